class Fonts {
	// Font of the right-click menu (ViewportLayout).
	static AnimationCache menuFont;
	// Font of the labels drawn by TheoraStreamNode.
	static AnimationCache labelFont;
}
