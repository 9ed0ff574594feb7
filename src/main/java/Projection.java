final class Projection {
	// Half the scene view's perspective scale (GLRenderableTileHandler passes scale << 1). The
	// code writes none: 256, the scale of 512 that item icons are drawn with (ItemDefinition), is
	// this project's.
	static int scale = 256;
}
