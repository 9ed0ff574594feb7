/**
 * Per-group holder of override components, sized by WidgetArrays.initWidgetArrays.
 */
class WidgetCache {
	// Components of an interface group that replace the loaded ones, by group (RequestCachedNode).
	static Widget[][] overrideWidgets;
}
