public class IgnoreRecords {
   // Former display names of the ignored players, in ignore list order.
   static String[] ignoreFormerDisplayNames = new String[100];
}
