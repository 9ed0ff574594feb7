abstract class GraphicsToolkit {
}
