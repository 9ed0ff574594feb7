/** A GL shader program of the GLX toolkit: its target and the name it was made under. */
class GLProgram {

	GLXToolkit toolkit;
	int target;
	int programId;

	GLProgram(GLXToolkit toolkit, int target, int programId) {
		this.toolkit = toolkit;
		this.target = target;
		this.programId = programId;
	}
}
