/**
 * Holds one shared param loader reference, null until something assigns it.
 */
public class ParamStore {
   // Loader of the param definitions, aged with the other caches (TileAnimables).
   static ParamLoader paramLoader;
}
