class GLXToolkit extends GraphicsToolkit {
}
