/**
 * Wraps one Mobile_Animated and carries static helpers for the context menu. drawMenu reads the
 * menu's placement from MenuGroup and DefinitionCache and draws the title bar. Unless titleOnly is
 * set, it then passes hovered rows to aa, draws the frame sprite and labels every row. It does
 * this either for the flat entry list or for the grouped list and its open submenu, and ends by
 * marking overlapping clips. The other helpers pass a message to ErrorHolder and mask an int to
 * its low byte.
 */
public class MobileCachedNode extends CachedNode {
   static int menuCalls;

   protected Mobile_Animated mobile;
   static int redrawCount;
   static int lastFlag;
   static int flagCalls;

   MobileCachedNode(Mobile_Animated mobile) {
      this.mobile = mobile;
   }

   static final void drawMenu(GraphicsToolkit graphicsToolkit, boolean titleOnly) {
      redrawCount++;
      int offsetX = 0;
      int offsetY = 0;
      // With status on, the menu and the pointer are both shifted by offsets from GameStateManager
      // and IndexCounts; otherwise both offsets stay 0.
      if(ConfigFlags.useStatus) {
         offsetX = GameStateManager.getStatus(0);
         offsetY = IndexCounts.getOffsetY(0);
      }

      // menuX, menuWidth and innerHeight feed only the flat label pass, which is given a height 3
      // less than the frame; menuY also places the flat highlight rows.
      int menuX = DefinitionCache.sharedCount + offsetX;
      int menuY = MenuGroup.menuY + offsetY;
      int menuWidth = MenuGroup.menuWidth;
      int innerHeight = MenuGroup.menuHeight - 3;
      // Rows are 16 pixels tall below this 20-pixel title. Each row's baseline rowY sits 13 past
      // the title, and the pointer is over a row when rowY - 13 < mouseY < rowY + 4.
      int titleHeight = 20;
      DrawableModel
            .drawTitleBar(MenuGroup.menuHeight, graphicsToolkit, MenuGroup.menuWidth, titleHeight, MenuGroup.menuY + offsetY, DefinitionCache.sharedCount - -offsetX, (byte) -100, LocalizedText.menuTitle.get(LanguageSettings.collator, 97));
      // The pointer gets the same offsets as the menu, so hit tests compare within one shifted
      // space.
      int mouseX = offsetX + RendererState.canvasRenderer.getState(80);
      if (!titleOnly) {
         int mouseY = RendererState.canvasRenderer.getCount(true) + offsetY;
         int row;
         if (!MenuGroup.grouped) {
            row = 0;
            MenuEntryCachedNode entry = (MenuEntryCachedNode) MenuGroup.menuEntries.getNextNode((byte) -84);

            while (entry != null) {
               // entries are listed bottom-up in this layout
               int rowY = 16 * (PlayerSync.lastAnimation - (1 + row)) + (menuY - -titleHeight - -13);
               // A hit needs the pointer strictly inside the menu's x span and the row band, and
               // the entry's visible flag set.
               if (mouseX > DefinitionCache.sharedCount + offsetX && MenuGroup.menuWidth + offsetX + DefinitionCache.sharedCount > mouseX && mouseY > rowY - 13 && mouseY < rowY + 4 && entry.visible) {
                  // Shift binds after - and before |, so 255 - alphaOffset becomes the top byte
                  // over highlightColor; alphaOffset 0 gives a top byte of 0xFF.
                  graphicsToolkit.aa(offsetX + DefinitionCache.sharedCount, rowY - 12, MenuGroup.menuWidth, 16, SpriteContext.highlightColor | 255 - RequestCachedNode.alphaOffset << 24, 1);
               }

               row++;
               entry = (MenuEntryCachedNode) MenuGroup.menuEntries.getPreviousCursor((byte) 124);
            }
         } else {
            row = 0;
            MenuGroup group = (MenuGroup) MenuGroup.menuGroups.head(true);

            while (group != null) {
               // Grouped rows run top-down: group 0 sits at menuY + 33 and group 1 at menuY + 49.
               int rowY = titleHeight + menuY - -13 - -(row * 16);
               // A group qualifies if it holds more than one entry, or if its single entry, read
               // from the sentinel's next link, is visible.
               if (DefinitionCache.sharedCount + offsetX < mouseX && mouseX < offsetX + DefinitionCache.sharedCount + MenuGroup.menuWidth && -13 + rowY < mouseY && mouseY < 4 + rowY && (group.entryCount > 1 || (((MenuEntryCachedNode) group.entries.sentinel.next).visible))) {
                  graphicsToolkit.aa(offsetX + DefinitionCache.sharedCount, rowY - 12, MenuGroup.menuWidth, 16, 255 - RequestCachedNode.alphaOffset << 24 | SpriteContext.highlightColor, 1);
               }

               row++;
               group = (MenuGroup) MenuGroup.menuGroups.next(20);
            }

            // The open submenu is a second box at subX and tickCounter, titled with the group's
            // name, with its rows stacked top-down like the groups.
            if (MenuGroup.openGroup != null) {
               row = 0;
               DrawableModel.drawTitleBar(MenuGroup.subHeight, graphicsToolkit, MenuGroup.subWidth, titleHeight, CompressionDecoder.tickCounter, MenuGroup.subX, (byte) -79, MenuGroup.openGroup.name);

               for (MenuEntryCachedNode entry = (MenuEntryCachedNode) MenuGroup.openGroup.entries.head(true); entry != null; entry = (MenuEntryCachedNode) MenuGroup.openGroup.entries.next(20)) {
                  int rowY = titleHeight + CompressionDecoder.tickCounter + 16 * row + 13;
                  if (MenuGroup.subX < mouseX && MenuGroup.subWidth + MenuGroup.subX > mouseX && -13 + rowY < mouseY && rowY + 4 > mouseY && entry.visible) {
                     graphicsToolkit.aa(MenuGroup.subX, rowY - 12, MenuGroup.subWidth, 16, 255 - RequestCachedNode.alphaOffset << 24 | SpriteContext.highlightColor, 1);
                  }

                  row++;
               }

               SpriteLoader2.drawSprite(MenuGroup.subX, graphicsToolkit, MenuGroup.subHeight, 0, titleHeight, CompressionDecoder.tickCounter, MenuGroup.subWidth);
            }
         }

         // The main frame sprite is drawn after all highlights and before any label.
         SpriteLoader2.drawSprite(DefinitionCache.sharedCount + offsetX, graphicsToolkit, MenuGroup.menuHeight, 0, titleHeight, MenuGroup.menuY + offsetY, MenuGroup.menuWidth);
         if (MenuGroup.grouped) {
            row = 0;
            MenuGroup group = (MenuGroup) MenuGroup.menuGroups.head(true);

            while (group != null) {
               int rowY = 16 * row + MenuGroup.menuY - (-offsetY - titleHeight - 13);
               // A group of exactly one entry is labelled as that entry; any other count, zero
               // included, goes to the group label routine.
               if (group.entryCount != 1) {
                  // Both colours are made opaque by OR-ing -16777216, which is 0xFF000000.
                  ToneSynthesizerSimpleSamples.drawLabel(CacheLoader.pendingFlag | -16777216, mouseY, MenuGroup.menuY + offsetY, -122, rowY, MenuGroup.menuWidth, -16777216 | ColorPalette.accentColor, graphicsToolkit, mouseX, DefinitionCache.sharedCount + offsetX, group, MenuGroup.menuHeight);
               } else {
                  TheoraStreamNode.drawLabel(mouseX, CacheLoader.pendingFlag | -16777216, MenuGroup.menuHeight, -16777216 | ColorPalette.accentColor, 71, graphicsToolkit, offsetY + MenuGroup.menuY, rowY, MenuGroup.menuWidth, (MenuEntryCachedNode) group.entries.sentinel.next, offsetX + DefinitionCache.sharedCount, mouseY);
               }

               row++;
               group = (MenuGroup) MenuGroup.menuGroups.next(20);
            }

            if (MenuGroup.openGroup != null) {
               row = 0;

               for (MenuEntryCachedNode entry = (MenuEntryCachedNode) MenuGroup.openGroup.entries.head(true); entry != null; entry = (MenuEntryCachedNode) MenuGroup.openGroup.entries.next(20)) {
                  int rowY = 16 * row + CompressionDecoder.tickCounter - -titleHeight + 13;
                  TheoraStreamNode.drawLabel(mouseX, -16777216 | CacheLoader.pendingFlag, MenuGroup.subHeight, -16777216 | ColorPalette.accentColor, 67, graphicsToolkit, CompressionDecoder.tickCounter, rowY, MenuGroup.subWidth, entry, MenuGroup.subX, mouseY);
                  row++;
               }

               SpriteClipper.markOverlappingClips(CompressionDecoder.tickCounter, MenuGroup.subX, 0, MenuGroup.subWidth, MenuGroup.subHeight);
            }
         } else {
            row = 0;
            MenuEntryCachedNode entry = (MenuEntryCachedNode) MenuGroup.menuEntries.getNextNode((byte) -84);

            while (entry != null) {
               // rowY uses row before the increment on the next line, so labels match the
               // highlight rows above.
               int rowY = 13 + (titleHeight + menuY) + 16 * (PlayerSync.lastAnimation - 1 - row);
               row++;
               TheoraStreamNode.drawLabel(mouseX, -16777216 | CacheLoader.pendingFlag, innerHeight, -16777216 | ColorPalette.accentColor, 95, graphicsToolkit, menuY, rowY, menuWidth, entry, menuX, mouseY);
               entry = (MenuEntryCachedNode) MenuGroup.menuEntries.getPreviousCursor((byte) 102);
            }
         }

         SpriteClipper.markOverlappingClips(MenuGroup.menuY + offsetY, DefinitionCache.sharedCount + offsetX, 0, MenuGroup.menuWidth, MenuGroup.menuHeight);
      }
   }

   static final void addMessage(int type, int id, String string) {
      // Passes type, id and text on with empty strings and -1 in the other slots, then counts the
      // call.
      ErrorHolder.reportError("", id, "", string, -1, "", type);
      ++menuCalls;
   }

   static final int toUnsignedByte(int n, byte check) {
      // Keeps the low 8 bits: -1 gives 255 and 300 gives 44. A check other than 90 also sets
      // lastFlag to -49.
      if (check != 90) {
         lastFlag = -49;
      }

      ++flagCalls;
      return 255 & n;
   }
}
