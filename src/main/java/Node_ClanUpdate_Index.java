/**
 * Holds one clan setting read as an unsigned short and forwards it to ClanChat.applyIndex, and
 * carries static helpers beside it: loading an archive file, testing a RectangleFiller against
 * five shared instances, choosing the text of the nth marker line, resetting view counters on a
 * mode change, and drawing an elliptical ring into AudioSettingsMax.intGrid. isKnownType may call
 * resetOnModeChange first. cacheHolder and scratchBuffer are built once when the class loads and
 * are released by clearCaches or updateSelectedText.
 */
public class Node_ClanUpdate_Index extends Node_ClanUpdate {
   /**
    * Stays -1 if applyToClan runs before decodeFromBuffer.
    */
   private int settingValue = -1;
   static int applyCount;
   static int readCount;
   static boolean enabledFlag;
   static int[] scratchBuffer;
   static int typeCheckCount;
   static int modeCount;
   static int ellipseCount;
   static float scaleFactor;
   static int resetCount;
   static CacheHolder cacheHolder;
   static int decodeCount;

   static {
      enabledFlag = true;
      scratchBuffer = new int[6];
      cacheHolder = new CacheHolder();
   }

   static final FileData loadFile(byte mode, int fileId, ArchiveCache2 archive) {
      int unused = -75 / ((-34 - mode) / 52);
      ++decodeCount;
      byte[] data = archive.getFile(0, fileId);
      // A null byte array from the archive gives null rather than an empty FileData.
      if(data == null) {
         return null;
      }

      return new FileData(data);
   }

   static final boolean isKnownType(RectangleFiller type, byte mode) {
      // A mode of 80 or less first runs resetOnModeChange with mode 0, which may clear the view
      // counters as a side effect.
      if(mode <= 80) {
         resetOnModeChange((byte)0);
      }

      ++typeCheckCount;
      // Compares by reference, so a RectangleFiller that is equal to one of the five but is a
      // distinct object returns false.
      return type != EntityNode.calendarHolder && type != EntityTypeB.rectangleFiller && type != GLTextureBuilderImpl.filler && GLProgram.fillerE != type && type != ProjectileCachedNode.rectangle?false:true;
   }

   static final void updateSelectedText(boolean clear) {
      // ~x < -1 holds only when x > 0. A positive selectedLine picks the nth line containing the
      // marker, counting from 1, and zero or less clears the text.
      if(~ModelFaceState.selectedLine < -1) {
         int matched = 0;

         for(int index = 0; ~Node_TextLines.lines.length < ~index; ++index) {
            // only lines containing the "--> " marker are counted
            if(~Node_TextLines.lines[index].indexOf("--> ") != 0) {
               ++matched;
               if(matched == ModelFaceState.selectedLine) {
                  // Keeps the text starting two characters past the first '>'. For "a--> b" that
                  // '>' is at index 3, so the result is "b". If there is no nth match,
                  // selectedText keeps its old value.
                  ThreadedStreamBuffer.selectedText = Node_TextLines.lines[index].substring(Node_TextLines.lines[index].indexOf(">") - -2);
                  break;
               }
            }
         }
      } else {
         ThreadedStreamBuffer.selectedText = "";
      }

      ++resetCount;
      if(clear) {
         cacheHolder = null;
      }

   }

   @Override
   final void decodeFromBuffer(Buffer buffer, byte mode) {
      ++readCount;
      this.settingValue = buffer.readUnsignedShort();
      int unused = -86 % ((mode - -84) / 34);
   }

   static final void resetOnModeChange(byte mode) {
      // -1 == ~x means x == 0. A reset runs when the mode is 1 or 3, or when the mode changed
      // since the last call and either the old or the new mode is 0. For example, last 2 and now 0
      // resets, but last 2 and now 4 does not.
      if(Node_Mode.currentMode == 1 || Node_Mode.currentMode == 3 || CameraSettingsState.typeFlags != Node_Mode.currentMode && (-1 == ~Node_Mode.currentMode || -1 == ~CameraSettingsState.typeFlags)) {
         ViewportLayout.viewCounter = 0;
         LayoutState2.layoutCounter = 0;
         ActorControllerTable.hashTable.clear(mode ^ 110);
      }

      if(mode != -1) {
         scaleFactor = -1.0418731F;
      }

      ++modeCount;
      // Stored whether or not a reset ran, so the next call compares against this mode.
      CameraSettingsState.typeFlags = Node_Mode.currentMode;
   }

   public static void clearCaches(byte mode) {
      cacheHolder = null;
      if(mode < -52) {
         scratchBuffer = null;
      }

   }

   // Fills an elliptical ring: the border in colorA, the inner area in colorB.
   static final void drawFilledEllipse(int x1, int colorA, int rowIndex, int radiusY, int centerX, int x2, byte mode, int colorB) {
      ++ellipseCount;
      int offsetX = 0;
      int rowCounter = radiusY;
      int offsetY = 0;
      // Two midpoint ellipses are centred at (centerX, rowIndex). The outer one has radii x2
      // across and radiusY down. The inner one has radii deltaA = x2 - x1 and deltaB = radiusY -
      // x1, so x1 is the ring thickness.
      int deltaA = x2 - x1;
      int deltaB = -x1 + radiusY;
      int sqA = x2 * x2;
      int sqB = radiusY * radiusY;
      int sqDeltaA = deltaA * deltaA;
      int sqDeltaB = deltaB * deltaB;
      int twoSqB = sqB << 1;
      int twoSqA = sqA << 1;
      int twoSqDeltaB = sqDeltaB << 1;
      int twoSqDeltaA = sqDeltaA << 1;
      int twoRadiusY = radiusY << 1;
      if(mode < 57) {
         scaleFactor = 0.76083183F;
      }

      int twoDeltaB = deltaB << 1;
      // errA and errB drive the outer ellipse, and errC and errD drive the inner one. The step and
      // fourSq terms are their running increments, updated by addition so that no row needs a
      // multiply.
      int errA = sqA * (-twoRadiusY + 1) + twoSqB;
      int errB = sqB + -(twoSqA * (twoRadiusY - 1));
      int errC = sqDeltaA * (1 + -twoDeltaB) + twoSqDeltaB;
      int errD = sqDeltaB + -((twoDeltaB - 1) * twoSqDeltaA);
      int fourSqA = sqA << 2;
      int fourSqRy = sqB << 2;
      int fourSqDeltaA = sqDeltaA << 2;
      int fourSqDeltaB = sqDeltaB << 2;
      int step3A = twoSqB * 3;
      int step3B = twoSqA * (twoRadiusY - 3);
      int step3C = twoSqDeltaB * 3;
      int step3D = (twoDeltaB - 3) * twoSqDeltaA;
      int fourSqRy2 = fourSqRy;
      int rowStepA = (-1 + radiusY) * fourSqA;
      int fourSqDeltaB2 = fourSqDeltaB;
      int rowStepB = fourSqDeltaA * (-1 + deltaB);
      int[] rowA = AudioSettingsMax.intGrid[rowIndex];
      // The centre row gets colorA from centerX - x2 to centerX - deltaA, colorB across the inner
      // width, and colorA out to centerX + x2. Every drawSpan call here passes the right end
      // first.
      FrameDefinition.drawSpan(-deltaA + centerX, -x2 + centerX, (byte)57, rowA, colorA);
      FrameDefinition.drawSpan(deltaA + centerX, centerX + -deltaA, (byte)57, rowA, colorB);
      FrameDefinition.drawSpan(centerX - -x2, deltaA + centerX, (byte)57, rowA, colorA);

      while(rowCounter > 0) {
         // This is tested before rowCounter drops, so the row drawn at distance d gets a colorB
         // middle only when d < deltaB. With radiusY 10 and x1 3, deltaB is 7, so rows 7 to 9 from
         // the centre are solid colorA.
         boolean isEdgeRow = deltaB >= rowCounter;
         if(errA < 0) {
            // ~errA > -1 means errA < 0, so the outer span keeps widening while its error is
            // negative.
            while(~errA > -1) {
               errA += step3A;
               errB += fourSqRy2;
               ++offsetX;
               step3A += fourSqRy;
               fourSqRy2 += fourSqRy;
            }
         }

         if(isEdgeRow) {
            if(errC < 0) {
               while(~errC > -1) {
                  errC += step3C;
                  errD += fourSqDeltaB2;
                  step3C += fourSqDeltaB;
                  fourSqDeltaB2 += fourSqDeltaB;
                  ++offsetY;
               }
            }

            if(errD < 0) {
               errD += fourSqDeltaB2;
               errC += step3C;
               fourSqDeltaB2 += fourSqDeltaB;
               step3C += fourSqDeltaB;
               ++offsetY;
            }

            errD += -step3D;
            errC += -rowStepB;
            rowStepB -= fourSqDeltaA;
            step3D -= fourSqDeltaA;
         }

         if(errB < 0) {
            errA += step3A;
            errB += fourSqRy2;
            fourSqRy2 += fourSqRy;
            step3A += fourSqRy;
            ++offsetX;
         }

         errA += -rowStepA;
         errB += -step3B;
         step3B -= fourSqA;
         --rowCounter;
         rowStepA -= fourSqA;
         // Each pass fills the mirrored rows above and below rowIndex.
         int rowUp = -rowCounter + rowIndex;
         int rowDown = rowIndex + rowCounter;
         int xRight = centerX + offsetX;
         int xLeft = centerX + -offsetX;
         if(isEdgeRow) {
            int xRightB = centerX + offsetY;
            int xLeftB = -offsetY + centerX;
            FrameDefinition.drawSpan(xLeftB, xLeft, (byte)57, AudioSettingsMax.intGrid[rowUp], colorA);
            FrameDefinition.drawSpan(xRightB, xLeftB, (byte)57, AudioSettingsMax.intGrid[rowUp], colorB);
            FrameDefinition.drawSpan(xRight, xRightB, (byte)57, AudioSettingsMax.intGrid[rowUp], colorA);
            FrameDefinition.drawSpan(xLeftB, xLeft, (byte)57, AudioSettingsMax.intGrid[rowDown], colorA);
            FrameDefinition.drawSpan(xRightB, xLeftB, (byte)57, AudioSettingsMax.intGrid[rowDown], colorB);
            FrameDefinition.drawSpan(xRight, xRightB, (byte)57, AudioSettingsMax.intGrid[rowDown], colorA);
         } else {
            FrameDefinition.drawSpan(xRight, xLeft, (byte)57, AudioSettingsMax.intGrid[rowUp], colorA);
            FrameDefinition.drawSpan(xRight, xLeft, (byte)57, AudioSettingsMax.intGrid[rowDown], colorA);
         }
      }

   }

   @Override
   final void applyToClan(ClanChat clanchat, int mode) {
      int unused = 127 / ((-23 - mode) / 45);
      clanchat.applyIndex(this.settingValue, -108);
      ++applyCount;
   }

   Node_ClanUpdate_Index() {}
}
