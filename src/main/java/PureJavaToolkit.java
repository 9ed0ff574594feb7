class PureJavaToolkit extends GraphicsToolkit {
}
