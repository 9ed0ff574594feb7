public class MenuOptions {
   // Sprite group of the option icons (IndexBuffer).
   static int lastOption;
}
