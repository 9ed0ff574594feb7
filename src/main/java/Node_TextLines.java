/**
 * Holds one shared String array, empty rather than null at class load.
 */
class Node_TextLines {
	// Lines of the developer console, newest first; typed commands are echoed with a "--> " prefix
	// (Node_ClanUpdate_Index.updateSelectedText).
	static String[] lines = new String[0];
}
