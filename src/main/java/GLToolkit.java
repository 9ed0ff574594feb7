class GLToolkit extends GraphicsToolkit {
}
