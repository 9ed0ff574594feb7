/**
 * Keeps the last applied brightness as one shared static value.
 */
public class MobileSettings {
   // Brightness last applied to the toolkit (RenderStateUtil).
   static double gamma;
}
