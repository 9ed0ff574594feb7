/**
 * Holds one shared integer as a static that other code sets and reads.
 */
public class MenuOptions {
   // Sprite group of the text box's edge (IndexBuffer), set by ToolkitResource.init.
   static int lastOption;
}
