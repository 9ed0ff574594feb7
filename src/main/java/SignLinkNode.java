/**
 * Holds the SignLink through which SettingsSaver.save requests its file.
 */
final class SignLinkNode {
	static SignLink signLink;
}
