/*
 * Animates a texture on texture unit 1 over a repeating cycle of 4000 time units. Without GPU
 * textures, updateState binds one of 16 prebuilt frames. With GPU textures, it binds a single
 * texture and stores the cycle position in blendFactor, which bindBuffer later applies as a
 * texture-matrix translation. setupState switches unit 1 to a combine mode, optionally prepares
 * unit 0 and then calls bindBuffer. flushState puts back modulate combining and unbinds unit 1's
 * texture. The static helpers read the JVM memory limit, look up widget items and scale float
 * grids into shorts.
 */
import java.lang.reflect.Method;

public class AbstractRenderer_Animated extends AbstractRenderer {
   private TextureLoader2 textureLoader;
   static int setupCount;
   static int flushCount;
   static int lastMode;
   /**
    * Fraction of the 4000-unit cycle that bindBuffer uses as the texture translation; it starts at
    * 0 and, when currentTime is non-negative, stays in [0, 1).
    */
   private float blendFactor = 0.0F;
   static int resetCount;
   static int readyCount;
   static Class runtimeClass;
   static int submitCount;
   static int updateCount;
   static int checkCount;
   static int shadeCount;
   static String cachedString = null;
   static int widgetCount;
   static int memoryQueryCount;
   static int[] cachedIntArray;

   @Override
   final void setupState(boolean enabled, byte check) {
      this.toolkit.setTextureUnit(1, 14);
      setupCount++;
      this.toolkit.setCombineFunctions((byte)119, CombineModes.combine, NetworkedEntity.replace);
      this.toolkit.setColorOperand(0, true, 0, Archive.defaultSource, false);
      this.toolkit.setAlphaSource(0, (byte)51, Node_Source.previousSource);
      // Unit 0 setup and the matrix update run only when check is -44 or lower.
      if (check <= -44) {
         this.toolkit.setTextureStage((byte)-119, 0);
         this.toolkit.setTextureUnit(0, 14);
         this.toolkit.setEnvironmentColor(-16777216, 22121);
         this.toolkit.setAlphaSource(0, (byte)51, Archive.textureSource);
         // Passing -2 makes bindBuffer end on setTextureUnit(0, 14) and keeps cachedIntArray.
         this.bindBuffer(-2);
      }

   }

   @Override
   final void bindBuffer(int check) {
      checkCount++;
      // The texture matrix is rebuilt only when the toolkit reports transform mode 0.
      if (this.toolkit.getTransformMode(-127) == 0) {
         TransformMatrix texTransform = this.toolkit.getCurrentMatrix((byte)33);
         this.toolkit.setTextureUnit(1, 14);
         TransformMatrix texTransform2 = this.toolkit.getTextureMatrix(0);
         // The texture matrix starts as a copy of the current matrix, is scaled by the 0.125
         // factors and is then shifted by blendFactor. For example, a blendFactor of 0.25 moves
         // the texture a quarter of a unit.
         texTransform2.copy(texTransform);
         texTransform2.scale(0.125F, true, 1.0F, 0.125F);
         texTransform2.translate(this.blendFactor, 0.0F, 0.0F, true);
         this.toolkit.setTextureMatrixMode(11901, WorldListLoader.textureMatrixMode);
         // With the usual check of -2, this resolves to unit setting 14, the same value used
         // everywhere else.
         this.toolkit.setTextureUnit(0, check + 16);
      }

      // Any check other than -2 drops the cached int array.
      if (check != -2) {
         cachedIntArray = null;
      }

   }

   static final void updateMaxMemory(int dummy) {
      memoryQueryCount++;
      int unused = -46 % ((50 - dummy) / 34);
      // Memory-limited environments get a fixed 96 MB and never query the runtime.
      if(SignLinkNode.signLink.memoryLimited) {
         Node_Memory.maxMemoryMb = 96;
      } else {
         try {
            // Runtime.maxMemory is looked up reflectively; the result is stored in megabytes
            Method method = (runtimeClass == null?(runtimeClass = loadClass("java.lang.Runtime")):runtimeClass).getMethod("maxMemory");
            if(method != null) {
               try {
                  Runtime runtime = Runtime.getRuntime();
                  Long maxMemoryBytes = (Long)method.invoke(runtime, (Object[])null);
                  // Integer division truncates, and the 1 is added afterwards. For example,
                  // 268435456 bytes gives 256 + 1 = 257.
                  Node_Memory.maxMemoryMb = 1 + (int)(maxMemoryBytes / 1048576L);
               } catch (Throwable t) {
                  // A failed lookup or call leaves maxMemoryMb at its previous value.
                  ;
               }
            }
         } catch (Exception ex) {
            ;
         }

      }
   }

   public static void clearCache(byte check) {
      // Both caches are cleared only when check is -83 or lower.
      if (check <= -83) {
         cachedIntArray = null;
         cachedString = null;
      }
   }

   @Override
   final void submitTarget(int mode, byte check, TextureInterface target) {
      int dummy = -8 % ((check - 18) / 60);
      ++submitCount;
      this.toolkit.setTexture(target, (byte)-19);
   }

   static boolean orBooleans(boolean bool1, boolean bool2) {
      return bool1 | bool2;
   }

   static final int getWidgetItem(int keyCode, int arrayIndex, Widget widget) {
      ++widgetCount;
      // The item is hidden (-1) when the widget's settings bit for this slot is clear and the
      // widget has no objectArgs.
      if (!client.getSettings(widget).isBitSetAt(arrayIndex, (byte)-61) && widget.objectArgs == null) {
         return -1;
      }
      if (keyCode != 4000) {
         lastMode = 87;
      }
      // Indexes past the end of itemIds, or a null itemIds, also give -1.
      return widget.itemIds != null && arrayIndex < widget.itemIds.length?widget.itemIds[arrayIndex]:-1;
   }

   @Override
   final boolean isReady(byte check) {
      readyCount++;
      // Any check other than 120 clears cachedString as a side effect.
      if(check != 120) {
         cachedString = null;
      }

      // Readiness depends only on whether the loader has its textures.
      return this.textureLoader.hasTextures((byte)-113);
   }

   @Override
   final void flushState(int check) {
      this.toolkit.setTextureUnit(1, 14);
      flushCount++;
      this.toolkit.setCombineFunctions((byte)119, BlendModes.modulate, BlendModes.modulate);
      this.toolkit.setColorSource((byte)-98, 0, Archive.defaultSource);
      // For checks other than -2, isReady(126) runs only for its side effect of clearing
      // cachedString; its result is discarded.
      if (check != -2) {
         this.isReady((byte)126);
      }

      this.toolkit.setAlphaSource(0, (byte)51, Archive.defaultSource);
      this.toolkit.setTextureStage((byte)-117, 1);
      this.toolkit.setTexture((TextureInterface)null, (byte)-19);
      this.toolkit.setTextureUnit(0, check + 16);
      this.toolkit.setAlphaSource(0, (byte)51, Archive.defaultSource);
   }

   AbstractRenderer_Animated(GLXToolkit toolkit, TextureLoader2 textureLoader) {
      super(toolkit);
      this.textureLoader = textureLoader;
   }

   @Override
   final void updateState(byte check, int texture, int flags) {
      // Only a check of 90 does anything, including counting the call.
      if (check == 90) {
         this.toolkit.setTextureUnit(1, 14);
         ++updateCount;
         // Flag bit 128 leaves unit 1 with no texture.
         if ((flags & 128) == 0) {
            // Odd texture values are animated; even values get a still image, either frame 0 or
            // normalMapB.
            if ((texture & 1) == 1) {
               int bufferIndex;
               if (!this.textureLoader.useGpuTextures) {
                  // one of 16 frames, cycling every 4000 time units
                  bufferIndex = this.toolkit.currentTime % 4000 * 16 / 4000;
                  this.toolkit.setTexture(this.textureLoader.textures[bufferIndex], (byte)-19);
               } else {
                  // For example, a currentTime of 9000 gives 1000 / 4000 = 0.25. bindBuffer then
                  // applies this value as the shift.
                  this.blendFactor = (float)(this.toolkit.currentTime % 4000) / 4000.0F;
                  this.toolkit.setTexture(this.textureLoader.normalMapB, (byte)-19);
               }
            } else if (!this.textureLoader.useGpuTextures) {
               this.toolkit.setTexture(this.textureLoader.textures[0], (byte)-19);
            } else {
               this.toolkit.setTexture(this.textureLoader.normalMapB, (byte)-19);
            }
         } else {
            this.toolkit.setTexture((TextureInterface)null, (byte)-19);
         }

         this.toolkit.setTextureUnit(0, 14);
      }

   }

   @Override
   final void resetState(byte check, boolean enabled) {
      // Only checks below 82 set lastMode.
      if (check < 82) {
         lastMode = 80;
      }

      resetCount++;
      this.toolkit.setCombineFunctions((byte)119, BlendModes.modulate, NetworkedEntity.replace);
   }

   static final short[][] scaleFloats(short[][] shorts, float[][] floats, byte b) {
      ++shadeCount;
      if(b < 17) {
         getWidgetItem(-99, 57, (Widget)null);
      }

      // Rows are bounded by floats.length and columns by each shorts row; ~a < ~x is the same test
      // as x < a. Values are written in place, so the returned array is the argument itself. For
      // example, 0.5 becomes 8191 because 8191.5 is truncated.
      for(int y = 0; floats.length > y; ++y) {
         for(int x = 0; ~shorts[y].length < ~x; ++x) {
            shorts[y][x] = (short)((int)(16383.0F * floats[y][x]));
         }
      }

      return shorts;
   }

   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException ex) {
         // The ClassNotFoundException is kept as the cause of the NoClassDefFoundError.
         throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(ex);
      }
   }
}
