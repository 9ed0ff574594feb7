/*
 * Rebuilds a gamma lookup table, resolves menu input for the current call, answers a texture flag
 * query and links OpenGL shader objects into a program. handleMenuInput is the core: it sorts
 * pending menu entries into two queues and returns them to the entry list, picks the left-click
 * entry, then hit-tests the first queued mouse click, or the current pointer on calls with no
 * click, against the main menu, its groups or an open submenu. All of these read and write static
 * state held by other classes, such as MenuGroup's geometry, the entry count in
 * PlayerSync.lastAnimation and the scratch ints in ToneScratch. The counters below are bumped once
 * on each call of their method.
 */
import jaggl.OpenGL;

public class RenderStateUtil {
	static long startTime;
	static SoundMixerHolder mixerHolder;
    /**
     * Incremented on each handleMenuInput call.
     */
    static int updateCount = 0;
    static long cacheTime = 0;
    static int gammaUpdateCount = 0;
    static int programLinkCount = 0;
    /**
     * Set to null by clearCachedState only when its mode is below -91.
     */
    static RenderStateCache cachedState;
    static int flagCheckCount = 0;

    /**
     * Entry i becomes 255*(i/255)^gamma truncated toward zero; e.g. gamma 2.0 maps 128 to
     * 0.252*255 = 64.25, stored as 64. A negative gamma makes entry 0 pow(0,neg) = Infinity, which
     * the int cast turns into Integer.MAX_VALUE and the clamp cuts to 255.
     */
    static final void applyGamma(double gamma, int seed) {
        // Rebuild the gamma lookup table only when the gamma value changes
        if (gamma != MobileSettings.gamma) {
            for (int i = 0; i < 256; i++) {
                int value = (int)(Math.pow((double)i / 255.0, gamma) * 255.0);
                if (value > 255) value = 255;
                GammaTables.gammaTable[i] = value;
            }
            // Stored after the table is filled, so a later call with the same gamma skips the
            // rebuild.
            MobileSettings.gamma = gamma;
        }
        // Counts every call, including those that skip the rebuild.
        gammaUpdateCount++;
        int unused = -51 / ((-24 - seed) / 56);
    }

    /**
     * Sorts pending entries, picks the default entry, then either handles a click on a closed menu
     * (possibly opening it) or tracks hover and clicks on an open menu and its submenu.
     */
    static final void handleMenuInput(byte check) {
        updateCount++;
        if (!MenuGroup.open) {
            // Grouped when the pending index falls within the entry count, or when the list height
            // is above the view's (ViewportLayout); e.g. 5 entries with narrow rows give 5*16+22 = 102.
            MenuGroup.grouped = PendingAction.pendingIndex != -1 && PendingAction.pendingIndex <= PlayerSync.lastAnimation || PlayerSync.lastAnimation * 16 + (MenuGroup.wideRows ? 26 : 22) > ViewportHeightState.viewportHeight;
        }
        // Both queues are emptied first so entries from an earlier call are not pushed back twice.
        MaxYTable.primaryQueue.clearList((byte) -77);
        QueueHolder.secondaryQueue.clearList((byte) -74);
        MenuEntryCachedNode entry = (MenuEntryCachedNode) MenuGroup.menuEntries.getNextNode((byte) -84);
        if (check != 1) {
            // With mode 45, clearCachedState leaves cachedState as it is, since 45 is not below
            // -91.
            clearCachedState((byte) 45);
        }
        // Split the pending entries into the two queues by their type
        while (entry != null) {
            int type = entry.sizeB;
            // Entries of type 1000 or above stay in menuEntries untouched; lower types are
            // unlinked and queued, the seven listed types going to the secondary queue.
            if (type < 1000) {
                entry.unlink(1976);
                if (type == 6 || type == 30 || type == 25 || type == 48 || type == 23 || type == 10 || type == 46) {
                    QueueHolder.secondaryQueue.pushTail(entry, 0);
                } else {
                    MaxYTable.primaryQueue.pushTail(entry, 0);
                }
            }
            entry = (MenuEntryCachedNode) MenuGroup.menuEntries.getPreviousCursor((byte) 116);
        }
        // check ^ 0x7e is 127 when check is 1. The primary queue is moved back before the
        // secondary one, and this order sets which group lands first in the list.
        MaxYTable.primaryQueue.moveHeadTo(check ^ 0x7e, MenuGroup.menuEntries);
        QueueHolder.secondaryQueue.moveHeadTo(126, MenuGroup.menuEntries);
        // ~n >= -2 holds when n <= 1, so with zero or one entry no head or tail entry is chosen.
        if (~PlayerSync.lastAnimation >= -2) {
            TooltipState.headEntry = null;
            CachedTarget.tailEntry = null;
        } else {
            // The left-click entry is the menu's top row, the last entry (the one added last; the
            // ungrouped menu draws the first at the bottom). With more than two entries and key 81
            // held, it skips that one.
            if (ParamTable.assistEnabled && ListenerState.canvasListener.isKeyDown(81, (byte) -68) && PlayerSync.lastAnimation > 2) {
                CachedTarget.tailEntry = (MenuEntryCachedNode) MenuGroup.menuEntries.head.prev.prev;
            } else {
                CachedTarget.tailEntry = (MenuEntryCachedNode) MenuGroup.menuEntries.head.prev;
            }
            TooltipState.headEntry = (MenuEntryCachedNode) MenuGroup.menuEntries.head.prev;
        }
        // Stays -1 when no click is queued; otherwise it is the button of the first queued click.
        int action = -1;
        MouseEvent menuNode = (MouseEvent) MouseClickQueue.clicks.getNextNode((byte) -84);
        if (menuNode != null) {
            action = menuNode.getButton(-48);
        }
        if (!MenuGroup.open) {
            // A button-0 click becomes action 2 (open the menu) when mouseButton is 1 with more
            // than two entries, or when shouldOpenMenu agrees; check + 5 is 6 when check is 1.
            if (action == 0 && (MouseButtons.mouseButton == 1 && PlayerSync.lastAnimation > 2 || MenuCache.shouldOpenMenu(check + 5))) {
                action = 2;
            }
            // ~n < -1 means n > 0, so the menu is laid out at the click point only when there is
            // at least one entry.
            if (action == 2 && ~PlayerSync.lastAnimation < -1 && menuNode != null) {
                if (WidgetHolder.openWidget == null && ~WidgetState.widgetMode == -1) {
                    TextureLoader.layoutTooltip(menuNode.getX(8), menuNode.getY(1), 16);
                } else {
                    MenuDisplay.menuType = 2;
                }
            }
            // A plain click with no tail entry ends targeting if it is active; with a tail entry,
            // clearAll runs instead.
            if (action == 0) {
                if (CachedTarget.tailEntry == null) {
                    if (ThreadedStreamBuffer.targeting) {
                        ActorController_Targeting.endTargeting(2827);
                    }
                } else {
                    CameraConstants.clearAll((byte) 99);
                }
            }
            if (WidgetHolder.openWidget == null && WidgetState.widgetMode == 0) {
                MenuDisplay.menuType = 0;
                GLTextureState.pendingEntry = null;
            }
        } else {
            // ~action == 0 means action == -1: no click this call, so only the pointer's hover
            // position is checked.
            if (~action == 0) {
                int mouseX = RendererState.canvasRenderer.getState(check ^ 0x3e);
                int mouseY = RendererState.canvasRenderer.getCount(true);
                boolean insideTooltip = false;
                if (MenuGroup.openGroup != null) {
                    // Inside the submenu box widened by 10 pixels on every side, with
                    // CompressionDecoder.tickCounter as its top; leaving that margin closes the
                    // submenu.
                    if (MenuGroup.subX - 10 <= mouseX && ~(10 + MenuGroup.subWidth + MenuGroup.subX) <= ~mouseX && mouseY >= -10 + CompressionDecoder.tickCounter && 10 + (MenuGroup.subHeight + CompressionDecoder.tickCounter) >= mouseY) {
                        insideTooltip = true;
                    } else {
                        MenuGroup.closeSubMenu(-1);
                    }
                }
                if (!insideTooltip) {
                    // Main menu box with the same 10-pixel margin, DefinitionCache.sharedCount
                    // being its left edge; leaving it closes the whole menu.
                    if (mouseX >= DefinitionCache.sharedCount - 10 && mouseX <= DefinitionCache.sharedCount + (MenuGroup.menuWidth - -10) && MenuGroup.menuY - 10 <= mouseY && ~mouseY >= ~(10 + MenuGroup.menuHeight + MenuGroup.menuY)) {
                        if (MenuGroup.grouped) {
                            int rowIndex = -1;
                            int rowTop = -1;
                            // Rows are 16 pixels apart. With wide rows, row r's baseline is
                            // menuY+33+16r and it is hit when baseline-13 < y < baseline+4; narrow
                            // rows use menuY+31+16r and baseline+3. E.g. narrow, menuY 100, row 2:
                            // baseline 163, hit for 150 < y < 166, rowTop 150.
                            for (int row = 0; ~row > ~TextureLoader2.frameCount; row++) {
                                int rowY;
                                if (MenuGroup.wideRows) {
                                    rowY = row * 16 + MenuGroup.menuY - -33;
                                    if (~mouseY < ~(-13 + rowY) && ~mouseY > ~(4 + rowY)) {
                                        rowIndex = row;
                                        rowTop = rowY - 13;
                                        break;
                                    }
                                } else {
                                    rowY = 16 * row + MenuGroup.menuY - -31;
                                    if (~(-13 + rowY) > ~mouseY && mouseY < rowY + 3) {
                                        rowIndex = row;
                                        rowTop = -13 + rowY;
                                        break;
                                    }
                                }
                            }
                            // Walks the groups to the hovered one; only groups holding more than
                            // one entry open a submenu, placed at rowTop.
                            if (rowIndex != -1) {
                                int position = 0;
                                ConfigIterator iterator = new ConfigIterator(MenuGroup.menuGroups);
                                MenuGroup menu = (MenuGroup) iterator.first(21614);
                                while (menu != null) {
                                    if (rowIndex == position) {
                                        if (menu.entryCount > 1) {
                                            FileLoader.openTooltip((byte) 121, mouseY, menu, rowTop);
                                        }
                                        break;
                                    }
                                    position++;
                                    menu = (MenuGroup) iterator.next(true);
                                }
                            }
                        }
                    } else {
                        MenuGroup.closeMenu((byte) -105);
                    }
                }
            }
            // Action 0 only comes from a queued click, so menuNode is non-null here.
            if (action == 0) {
                int mouseX = menuNode.getX(8);
                int mouseY = menuNode.getY(1);
                // Strict submenu bounds with no margin: subX <= x <= subX+subWidth and tickCounter
                // <= y <= tickCounter+subHeight.
                if (MenuGroup.openGroup != null && ~mouseX <= ~MenuGroup.subX && ~(MenuGroup.subX + MenuGroup.subWidth) <= ~mouseX && CompressionDecoder.tickCounter <= mouseY && ~mouseY >= ~(MenuGroup.subHeight + CompressionDecoder.tickCounter)) {
                    int optionIndex = -1;
                    for (int option = 0; ~option > ~MenuGroup.openGroup.entryCount; option++) {
                        if (MenuGroup.wideRows) {
                            int optionY = 33 + CompressionDecoder.tickCounter - -(option * 16);
                            if (~(optionY - 13) > ~mouseY && optionY + 4 > mouseY) {
                                optionIndex = option;
                            }
                        } else {
                            int optionY = CompressionDecoder.tickCounter + (31 + 16 * option);
                            if (~(-13 + optionY) > ~mouseY && ~mouseY > ~(optionY + 3)) {
                                optionIndex = option;
                            }
                        }
                    }
                    if (optionIndex != -1) {
                        int position = 0;
                        ConfigIterator iterator = new ConfigIterator(MenuGroup.openGroup.entries);
                        MenuEntryCachedNode optionEntry = (MenuEntryCachedNode) iterator.first(21614);
                        while (optionEntry != null) {
                            if (~optionIndex == ~position) {
                                MenuActions.invokeEntry(mouseY, mouseX, -128, optionEntry);
                                break;
                            }
                            position++;
                            optionEntry = (MenuEntryCachedNode) iterator.next(true);
                        }
                    }
                    // A click inside the submenu closes the menu whether or not an option matched,
                    // and the return skips the main-menu check below.
                    MenuGroup.closeMenu((byte) -67);
                    return;
                }
                // Main menu bounds without margin; a click outside both boxes leaves the menu open
                // here.
                if (~DefinitionCache.sharedCount >= ~mouseX && mouseX <= MenuGroup.menuWidth + DefinitionCache.sharedCount && ~mouseY <= ~MenuGroup.menuY && mouseY <= MenuGroup.menuHeight + MenuGroup.menuY) {
                    int rowIndex = -1;
                    if (!MenuGroup.grouped) {
                        // Rows are listed bottom-up when the menu opens downward
                        for (int row = 0; ~row > ~PlayerSync.lastAnimation; row++) {
                            if (MenuGroup.wideRows) {
                                // The baseline uses count-1-row, so row 0 sits at the bottom; e.g.
                                // 3 wide rows with menuY 100 give baselines 165, 149 and 133 for
                                // rows 0, 1 and 2.
                                int rowY = (-row + (PlayerSync.lastAnimation - 1)) * 16 + 33 + MenuGroup.menuY;
                                if (mouseY > rowY - 13 && 4 + rowY > mouseY) {
                                    rowIndex = row;
                                }
                            } else {
                                int rowY = 16 * (-row - 1 + PlayerSync.lastAnimation) + 31 + MenuGroup.menuY;
                                if (-13 + rowY < mouseY && ~(3 + rowY) < ~mouseY) {
                                    rowIndex = row;
                                }
                            }
                        }
                        // ~rowIndex != 0 means rowIndex != -1.
                        if (~rowIndex != 0) {
                            int position = 0;
                            NodeCursor cursor = new NodeCursor(MenuGroup.menuEntries);
                            MenuEntryCachedNode rowEntry = (MenuEntryCachedNode) cursor.firstNode((byte) 127);
                            while (rowEntry != null) {
                                if (~rowIndex == ~position) {
                                    // check - 108 is -107 when check is 1.
                                    MenuActions.invokeEntry(mouseY, mouseX, check - 108, rowEntry);
                                    break;
                                }
                                position++;
                                rowEntry = (MenuEntryCachedNode) cursor.nextNode(true);
                            }
                        }
                        // The ungrouped menu closes after any click inside it, even one between
                        // rows.
                        MenuGroup.closeMenu((byte) -105);
                    } else {
                        // Grouped rows run top-down, one per group, with TextureLoader2.frameCount
                        // rows.
                        for (int row = 0; TextureLoader2.frameCount > row; row++) {
                            if (MenuGroup.wideRows) {
                                int rowY = MenuGroup.menuY + (33 + 16 * row);
                                if (~mouseY < ~(rowY - 13) && mouseY < rowY + 4) {
                                    rowIndex = row;
                                    break;
                                }
                            } else {
                                int rowY = row * 16 + 31 + MenuGroup.menuY;
                                if (mouseY > -13 + rowY && mouseY < rowY + 3) {
                                    rowIndex = row;
                                    break;
                                }
                            }
                        }
                        if (~rowIndex != 0) {
                            int position = 0;
                            ConfigIterator iterator = new ConfigIterator(MenuGroup.menuGroups);
                            MenuGroup menu = (MenuGroup) iterator.first(21614);
                            while (menu != null) {
                                if (~position == ~rowIndex) {
                                    // Invokes the group's first entry, the node right after its
                                    // list sentinel.
                                    MenuActions.invokeEntry(mouseY, mouseX, -127, (MenuEntryCachedNode) menu.entries.sentinel.next);
                                    // The menu closes only when a group row matched; otherwise it
                                    // stays open.
                                    MenuGroup.closeMenu((byte) -56);
                                    return;
                                }
                                position++;
                                menu = (MenuGroup) iterator.next(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a mode below -91 clears cachedState; any other mode does nothing.
     */
    public static void clearCachedState(byte mode) {
        if (mode < -91) {
            cachedState = null;
        }
    }

    static final boolean isFlagSupported(int value, int flags, int check) {
        flagCheckCount++;
        if (check != 13981) {
            linkShaderProgram(34, null, null);
        }
        // Returns true when isFlagged holds, when flags has any bit of 0x70000 set, or when
        // checkFlag holds; e.g. flags 0x10000 gives true. The non-short-circuit | means isFlagged
        // is called every time.
        return !(TextureFlags.isFlagged(value, (byte) 110, flags) | (flags & 0x70000) != 0) && !Cell.checkFlag(value, 0, flags) ? false : true;
    }

    /**
     * Returns null when any shader is null or has a pointer of zero or below (~p >= -1L means p <=
     * 0). An empty array passes that check and yields a program with nothing attached.
     */
    static final CameraTarget linkShaderProgram(int programIndex, GLXToolkit toolkit, NativeResource[] shaders) {
        programLinkCount++;
        for (int index = 0; ~index > ~shaders.length; index++) {
            if (shaders[index] == null || ~shaders[index].pointer >= -1L) {
                return null;
            }
        }
        long program = OpenGL.glCreateProgramObjectARB();
        for (int index = 0; ~index > ~shaders.length; index++) {
            OpenGL.glAttachObjectARB(program, shaders[index].pointer);
        }
        OpenGL.glLinkProgramARB(program);
        // 35714: link status, 35716: info log length
        OpenGL.glGetObjectParameterivARB(program, 35714, ToneScratch.scratchInts, programIndex);
        if (ToneScratch.scratchInts[0] == 0) {
            if (ToneScratch.scratchInts[0] == 0) System.out.println("Shader linking failed:");
            OpenGL.glGetObjectParameterivARB(program, 35716, ToneScratch.scratchInts, 1);
            // Under the GL convention the log length counts the terminating null, so a length of 1
            // means an empty log and nothing is printed.
            if (ToneScratch.scratchInts[1] > 1) {
                byte[] log = new byte[ToneScratch.scratchInts[1]];
                // Fills log with the message and writes the written length back into
                // scratchInts[1]; the string is decoded with the platform's default charset.
                OpenGL.glGetInfoLogARB(program, ToneScratch.scratchInts[1], ToneScratch.scratchInts, 1, log, 0);
                System.out.println(new String(log));
            }
            if (ToneScratch.scratchInts[0] == 0) {
                // On failure each shader is detached and the program deleted before returning
                // null, so no program object is left behind.
                for (int index = 0; index < shaders.length; index++) {
                    OpenGL.glDetachObjectARB(program, shaders[index].pointer);
                }
                OpenGL.glDeleteObjectARB(program);
                return null;
            }
        }
        // Wraps the toolkit, the linked program handle and the shader array.
        return new CameraTarget(toolkit, program, shaders);
    }
}
