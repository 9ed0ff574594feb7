/*
 * Stores one menu entry's strings, sizes, flags and times, all set by the constructor, beside
 * static helpers. loadClass resolves classes by name, and the results are cached in static fields
 * on first use. One helper counts the declared fields of one class whose type fits another, and
 * another shifts an int right by seven bits.
 */
import java.lang.reflect.Field;

public class MenuEntryCachedNode extends CachedNode {
   protected long expiry;
   protected int sizeB;
   static GLTextureBuilder textureBuilder;
   protected int sizeA;
   protected String label;
   static int loadCalls;
   protected boolean visible;
   protected int id;
   protected String name;
   protected int widthValue;
   protected int heightValue;
   static int shiftCalls;
   protected long timeStamp;
   protected boolean enabled;
   static int fieldCalls;
   protected String description;
   protected boolean hidden;
   static boolean fieldsLoaded;
   static Class nodeClass;
   static Class actorControllerClass;

   static final int countFieldsOfType(byte check) {
      fieldCalls++;
      int count = 0;
      // Both classes are looked up once and then kept; a missing class throws NoClassDefFoundError
      // out of loadClass.
      Field[] fields = (nodeClass == null?(nodeClass = loadClass("Node_Settings")):nodeClass).getDeclaredFields();
      Field[] fieldArray = fields;

      for(int j = 0; j < fieldArray.length; ++j) {
         Field field = fieldArray[j];
         if((actorControllerClass == null?(actorControllerClass = loadClass("ActorController")):actorControllerClass).isAssignableFrom(field.getType())) {
            ++count;
         }
      }

      // The count is computed either way. Only check -23 returns it plus one, so two matching
      // fields give 3, and any other check gives -18.
      if(check != -23) {
         return -18;
      } else {
         return count + 1;
      }
   }

   static final int shiftRight7(int n, int check) {
	  // Any other check returns -41 and is not counted. The unsigned shift turns -128 into
	  // 33554431, not -1.
	  if(check != -20728) {
 		 return -41;
 	  }
      
      shiftCalls++;
      return n >>> 7;
   }

   public static void clearStatics(int check) {
      textureBuilder = null;
      if(check != 0) {
         countFieldsOfType((byte) 61);
      }
   }

   static {
      loadCalls = 0;
      fieldsLoaded = false;
   }

   MenuEntryCachedNode(String name, String description, int id, int sizeB, int height, long timeStamp, int sizeA, int width, boolean visible, boolean enabled, long expiry, boolean hidden) {
      this.timeStamp = timeStamp;
      this.visible = visible;
      this.widthValue = width;
      this.sizeA = sizeA;
      this.name = name;
      this.sizeB = sizeB;
      this.id = id;
      this.enabled = enabled;
      this.heightValue = height;
      this.description = description;
      this.hidden = hidden;
      this.expiry = expiry;
   }
   
   static Class loadClass(String className) {
      try {
         Class loadedClass = Class.forName(className);
         return loadedClass;
      } catch (ClassNotFoundException e) {
         // The checked exception becomes an unchecked error, with the original kept as its cause.
         throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
      }
   }
}
