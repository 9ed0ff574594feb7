class D3DToolkit extends GraphicsToolkit {
}
