public class PixelSource {
   // Spare count handed over with the map region (MapRegionCache).
   static int spareCounter;
}
