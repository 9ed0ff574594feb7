/**
 * One static call that animates a sub-interface's widgets once its group has loaded, and does
 * nothing before then.
 */
final class AnimableInterface {
	/**
	 * Animates the widgets of an interface opened inside another (ItemDefinition.animateWidgets on
	 * its top-level widgets), once its group is loaded.
	 */
	static final void updateInterface(int interfaceId, byte check) {
		if (client.loadWidgetGroup(interfaceId, (byte) -119))
			ItemDefinition.animateWidgets(-1, check, ObjectLoader.widgetGrid[interfaceId]);
	}
}
