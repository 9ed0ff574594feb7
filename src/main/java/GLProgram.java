/** A GL shader program of the GLX toolkit: its target and the name it was made under. */
class GLProgram {
	// The environment descriptor with index 4, the one FrameSequence.getTypes lists between WTWIP 3
	// and WTI 5; its name strings are not in the tree, so none are given (the constructor keeps
	// only the index).
	static RectangleFiller fillerE = new RectangleFiller(null, null, null, 4);

	GLXToolkit toolkit;
	int target;
	/**
	 * Id of the program object, held only so that other code can read it back.
	 */
	int programId;

	/**
	 * Keeps the toolkit, target and program id exactly as passed; nothing is checked, created or
	 * bound here.
	 */
	GLProgram(GLXToolkit toolkit, int target, int programId) {
		this.toolkit = toolkit;
		this.target = target;
		this.programId = programId;
	}
}
