class GLProgram {
}
