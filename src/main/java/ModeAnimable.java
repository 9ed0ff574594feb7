/**
 * Holds one shared environment setting, made once at class load.
 */
public class ModeAnimable {
   // The release candidate environment (site host "www-wtrc"); see RectangleFiller.
   static RectangleFiller rcMode = new RectangleFiller("WTRC", "office", "_rc", 1);
}
