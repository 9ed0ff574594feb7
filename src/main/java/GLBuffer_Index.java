class GLBuffer_Index {
}
