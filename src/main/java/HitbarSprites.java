/**
 * Holds a shared four-slot array of health bar sprites, all null until loaded.
 */
public class HitbarSprites {
   // Health bar sprites: 0 and 2 the fill, 1 and 3 the background (plain and alternative).
   static GLSprite[] healthSprites = new GLSprite[4];
}
