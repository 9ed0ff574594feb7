class oa extends GraphicsToolkit {
}
