/**
 * Per-group component arrays, sized by WidgetArrays.initWidgetArrays together with the others.
 */
class WidgetMirror {
	// Per-group component arrays kept beside ObjectLoader.widgetGrid; dropped with the group.
	static Widget[][] components;
}
