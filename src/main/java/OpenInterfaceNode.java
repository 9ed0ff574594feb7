/**
 * An interface opened inside a component, kept in the table of open interfaces under the
 * component's id: the interface (group) id and how it was opened (kind).
 */
public class OpenInterfaceNode extends Node {
	protected int interfaceId;
	protected int kind;

	/**
	 * readOpenInterface builds one for each opening and stores it in ModelLoader2.sharedTable
	 * under the component id.
	 */
	OpenInterfaceNode(int interfaceId, int kind) {
		this.interfaceId = interfaceId;
		this.kind = kind;
	}
}
