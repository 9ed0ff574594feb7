/**
 * Builds right-click menu entries for NPCs and for whatever lies under the mouse in the game view,
 * and tests single bits of the per-instance stateBits field. addViewEntries takes the pointer or
 * pending click position and finds the nearest tile whose projected corners contain it. It passes
 * each NPC standing there to addNpcMenuEntries, then adds the actions of scene objects on that
 * tile. addNpcMenuEntries resolves the NPC's definition, adds a coloured combat level to its name,
 * and adds a targeting entry plus one entry per option through MenuGroup.addEntry.
 */
abstract class InteractionBase {

    protected int stateBits;
    protected int spareB;
    protected int spareA;

    /**
     * Returns whether bit value 1 of stateBits is set; ~(x) == -1 holds only when x is 0. Any
     * argument but 8380 first runs startLogin(false, 118).
     */
    final boolean isBit1Set(int i) {
        if (i != 8380)
            startLogin(false, 118);
        bit1Count++;
        if (~(stateBits & 1) == -1)
            return false;
        return true;
    }
    static int bit1Count;

    /**
     * Sets FloatBuffer.activeStage from the current login stage, clipDepth to 2 and
     * EntityNodeState.lastIndex to i. It then begins a login for the stored username with an empty
     * second string; the last argument is true exactly when that username is empty.
     */
    static final void startLogin(boolean bool, int i) {
        FloatBuffer.activeStage = LoginStages.loginStage;
        RectangleFiller.clipDepth = 2;
        loginCount++;
        EntityNodeState.lastIndex = i;
        LoginHandler.beginLogin(LoginIdentity.username, bool, (byte) 125, "", LoginIdentity.username.equals(""));
    }
    static int loginCount;

    /**
     * Returns whether bit value 8 of stateBits is set; any argument but -1 also sets lastOption to
     * -27.
     */
    final boolean isBit8Set(int i) {
        bit8Count++;
        if (i != -1)
            lastOption = -27;
        if (~(stateBits & 8) == -1)
            return false;
        return true;
    }
    static int bit8Count;
    static int lastOption;

    /**
     * Returns whether bit value 2 of stateBits is set; any argument but 2 also sets lastOption to
     * -105.
     */
    final boolean isBit2Set(int i) {
        bit2Count++;
        if (i != 2)
            lastOption = -105;
        if ((stateBits & 2) == 0)
            return false;
        return true;
    }
    static int bit2Count;

    /**
     * Returns whether bit value 4 of stateBits is set.
     */
    final boolean isBit4Set(byte b) {
        bit4Count++;
        int quotient = 48 / ((b - 47) / 60);
        if (~(stateBits & 4) == -1)
            return false;
        return true;
    }
    static int bit4Count;

    /**
     * Returns 0 when the tile has flag 8 on its own level. Otherwise, above level 0 (~level < -1
     * means level > 0), it returns level - 1 when the same x, y on level 1 has flag 2, else level.
     * Example: level 2 with flag 2 set on level 1 gives 1.
     */
    static final int getSupportedLevel(int x, int level, int y, byte b) {
        if (b <= 105)
            clearStatics((byte) -35);
        tileCount++;
        if ((TileFlagStore.tileFlags[level][x][y] & 8) != 0) {
            return 0;
        } else if (~level < -1 && (TileFlagStore.tileFlags[1][x][y] & 2) != 0) {
            return level - 1;
        } else {
            return level;
        }
    }
    static int tileCount;

    public static void clearStatics(byte b) {
        outgoingPacket = null;
        int quotient = -79 / ((50 - b) / 33);
    }

    /**
     * Adds nothing while PlayerSync.lastAnimation is 400 or more, or when a transforming npc
     * resolves to null.
     */
    static final void addNpcMenuEntries(int option, boolean examine, Npc npc) {
        npcMenuCount++;
        if (PlayerSync.lastAnimation < 400) {
            if (option != 2) {
                lastOption = -80;
            }
            NpcDefinition definition = npc.definition;
            String name = npc.name;
            // With morphIds the definition is replaced by the one chosen through
            // GameState.varProvider, and the menu shows that definition's name instead of the
            // NPC's.
            if (definition.morphIds != null) {
                definition = definition.getMorphedDefinition((byte) 14, GameState.varProvider);
                if (definition == null)
                    return;
                name = definition.name;
            }
            if (definition.interactable) {
                if (npc.combatLevel != 0) {
                    // The label differs by whether ServerConfig.activeGame is
                    // CharKeyMapper.settings. The level follows in parentheses after a colour tag
                    // from HealthBar.getLevelColor, which compares the NPC's level with the local
                    // player's.
                    String label = ServerConfig.activeGame != CharKeyMapper.settings ? LocalizedText.levelLabelAlt.get(LanguageSettings.collator, 121) : LocalizedText.levelLabel.get(LanguageSettings.collator, option ^ 0x59);
                    name = new StringBuilder(String.valueOf(name)).append(HealthBar.getLevelColor(npc.combatLevel, Texture.localPlayer.combatLevel, 8)).append(" (").append(label).append(npc.combatLevel).append(")").toString();
                }
                if (ThreadedStreamBuffer.targeting && !examine) {
                    SearchFilter param = SelectionState.selectedParamId != -1 ? ParamStore.paramLoader.get(-1572, SelectionState.selectedParamId) : null;
                    // The targeting entry needs bit value 2 in FileOnDisk.targetFlags. With a
                    // param selected, the NPC's getParam result must also differ from the param's
                    // slotIndex. It is added with type 25 as the selected name, an arrow and the
                    // NPC name.
                    if (~(FileOnDisk.targetFlags & 2) != -1 && (param == null || definition.getParam((byte) -104, param.slotIndex, SelectionState.selectedParamId) != param.slotIndex)) {
                        MenuGroup.addEntry(-1, true, npc.index, 0, true, false, false, CacheLoader.pendingFlag, MatrixState.selectedAction, new StringBuilder(String.valueOf(SelectionText.selectedName)).append(" -> <col=ffff00>").append(name).toString(), 0, npc.index, 25);
                        NodeList.entryCount++;
                    }
                }
                if (!examine) {
                    String[] strings = definition.options;
                    // When DefinitionCache.flag is set, the array comes from
                    // BufferObject.formatLabels; a null array then adds no option entries.
                    if (DefinitionCache.flag) {
                        strings = BufferObject.formatLabels(option ^ 0x75, strings);
                    }
                    if (strings != null) {
                        // Options run from the last slot down to 0 (~index <= -1 means index >=
                        // 0), so the highest slot is added first.
                        for (int index = strings.length - 1; ~index <= -1; index--) {
                            // With attackOptionMode 0 every non-null option is added here. With
                            // any other mode the two attack labels are skipped here; the second
                            // loop adds them only when the mode is 1, so any other mode drops
                            // them.
                            if (strings[index] != null && (~definition.attackOptionMode == -1 || !strings[index].equalsIgnoreCase(LocalizedText.attackOption.get(LanguageSettings.collator, 79)) && !strings[index].equalsIgnoreCase(LocalizedText.attackOptionAlt.get(LanguageSettings.collator, option ^ 0x5e)))) {
                                int menuType = 0;
                                // Slots 0 to 5 give menu types 19, 3, 21, 53, 22 and 1002; any
                                // later slot keeps type 0.
                                if (index == 0) {
                                    menuType = 19;
                                }
                                int colour = DrawableModel.defaultCursor;
                                if (index == 1) {
                                    menuType = 3;
                                }
                                if (index == 2) {
                                    menuType = 21;
                                }
                                if (index == 3) {
                                    menuType = 53;
                                }
                                if (index == 4) {
                                    menuType = 22;
                                }
                                if (index == 5) {
                                    menuType = 1002;
                                }
                                // ~a == ~b is a == b. Slot cursorOption2 overrides cursorOption1
                                // if both match, and an attack label uses attackCursor whatever
                                // the slot.
                                if (~definition.cursorOption1 == ~index) {
                                    colour = definition.cursor1;
                                }
                                if (definition.cursorOption2 == index) {
                                    colour = definition.cursor2;
                                }
                                LanguageNode.menuEntryCount++;
                                MenuGroup.addEntry(-1, true, npc.index, 0, true, false, false, strings[index].equalsIgnoreCase(LocalizedText.attackOption.get(LanguageSettings.collator, 123)) ? definition.attackCursor : colour, strings[index], new StringBuilder("<col=ffff00>").append(name).toString(), 0, npc.index, menuType);
                            }
                        }
                        if (definition.attackOptionMode == 1) {
                            // ~index > ~length means index < length, so this pass runs forward
                            // over the attack labels.
                            for (int index = 0; ~index > ~strings.length; index++) {
                                if (strings[index] != null && (strings[index].equalsIgnoreCase(LocalizedText.attackOption.get(LanguageSettings.collator, 100)) || strings[index].equalsIgnoreCase(LocalizedText.attackOptionAlt.get(LanguageSettings.collator, 85)))) {
                                    // Options on a higher-level npc are pushed down the menu.
                                    short offset = 0;
                                    if (~Texture.localPlayer.combatLevel > ~npc.combatLevel) {
                                        offset = 2000;
                                    }
                                    short menuType = 0;
                                    int colour = DrawableModel.defaultCursor;
                                    if (~index == -1) {
                                        menuType = 19;
                                    }
                                    if (index == 1) {
                                        menuType = 3;
                                    }
                                    if (index == 2) {
                                        menuType = 21;
                                    }
                                    if (index == 3) {
                                        menuType = 53;
                                    }
                                    if (index == 4) {
                                        menuType = 22;
                                    }
                                    if (index == 5) {
                                        menuType = 1002;
                                    }
                                    if (menuType != 0) {
                                        // Example: the attack option in slot 1 on an NPC above the
                                        // player's level gets 3 + 2000 = 2003; type 0 gets no
                                        // offset.
                                        menuType += offset;
                                    }
                                    if (index == definition.cursorOption1) {
                                        colour = definition.cursor1;
                                    }
                                    if (index == definition.cursorOption2) {
                                        colour = definition.cursor2;
                                    }
                                    MenuGroup.addEntry(-1, true, npc.index, 0, true, false, false, !strings[index].equalsIgnoreCase(LocalizedText.attackOption.get(LanguageSettings.collator, 99)) ? colour : definition.attackCursor, strings[index], new StringBuilder("<col=ffff00>").append(name).toString(), 0, npc.index, menuType);
                                    MenuCounters.attackEntryCount++;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    static int npcMenuCount;

    /**
     * Adds the entries of what is under the mouse in the game view (at this tick's click, else at
     * the pointer): of the tiles of the local player's plane, the nearest whose corners, projected
     * through the toolkit's camera and view (GraphicsToolkit.v and Y), hold the point; the NPCs standing on it (addNpcMenuEntries) and the options
     * of the objects on it (codes 60 to 64 for options 0 to 4, MenuActions). The code names no
     * caller of addNpcMenuEntries and adds no object entries: this is the shortest start.
     */
    static final void addViewEntries() {
        int mouseX = RendererState.canvasRenderer.getState(92);
        int mouseY = RendererState.canvasRenderer.getCount(true);
        MouseEvent click = (MouseEvent) MouseClickQueue.clicks.getNextNode((byte) -84);
        if (click != null) {
            mouseX = click.getX(8);
            mouseY = click.getY(1);
        }
        if (SceneData.locTiles == null || Texture.localPlayer == null || mouseX < 0)
            return;
        int plane = Texture.localPlayer.plane;
        AudioRotation camera = WorldUtils.graphicsToolkit.v();
        int[] view = WorldUtils.graphicsToolkit.Y();
        // corners is reused for every tile and holds, per corner, the screen x, screen y and depth
        // after projection.
        int[][] corners = new int[4][3];
        int tileX = -1;
        int tileY = -1;
        int nearest = Integer.MAX_VALUE;
        for (int x = 0; x < NativeResource.regionParamX - 1; x++) {
            for (int y = 0; y < CameraConstants.regionParamY - 1; y++) {
                for (int corner = 0; corner < 4; corner++) {
                    // Corners run (x, y), (x+1, y), (x+1, y+1), (x, y+1), shifted left by 9; +
                    // binds before <<, so tile 3's corner 1 has x (3 + 1) << 9 = 2048.
                    int cornerX = x + (corner == 1 || corner == 2 ? 1 : 0) << 9;
                    int cornerZ = y + (corner >= 2 ? 1 : 0) << 9;
                    int[] point = corners[corner];
                    camera.transformPoint(cornerX, HeightCalculator.getHeight(plane, cornerX, (byte) 0, cornerZ), cornerZ, point);
                    // Only corners with positive depth are divided: screen x = view[0] + x *
                    // view[2] / depth, e.g. 256 + 100 * 512 / 400 = 384. Other corners keep camera
                    // coordinates and fail the depth test below.
                    if (point[2] > 0) {
                        point[0] = view[0] + point[0] * view[2] / point[2];
                        point[1] = view[1] + point[1] * view[3] / point[2];
                    }
                }
                // A tile counts only if all four corners have positive depth and the point lies in
                // triangle 0-1-2 or 0-2-3. Corner 0's depth ranks the tiles, and the strict <
                // keeps the first of equal depths.
                int depth = corners[0][2];
                if (depth > 0 && depth < nearest && corners[1][2] > 0 && corners[2][2] > 0 && corners[3][2] > 0
                        && (holds(corners[0], corners[1], corners[2], mouseX, mouseY) || holds(corners[0], corners[2], corners[3], mouseX, mouseY))) {
                    nearest = depth;
                    tileX = x;
                    tileY = y;
                }
            }
        }
        if (tileX == -1)
            return;
        for (int i = 0; i < LayoutState2.localNpcCount; i++) {
            NpcNode node = (NpcNode) NpcTableHolder.npcTable.get(SocketConnector.localNpcIndices[i], true);
            Npc npc = node == null ? null : node.linkedNpc;
            // An NPC matches when it is on the same plane and the tile falls in the size-by-size
            // square starting at its first path entry.
            if (npc != null && npc.plane == plane && tileX >= npc.pathX[0] && tileX < npc.pathX[0] + npc.size && tileY >= npc.pathY[0] && tileY < npc.pathY[0] + npc.size)
                addNpcMenuEntries(2, false, npc);
        }
        LocTile tile = SceneData.locTiles[plane][tileX][tileY];
        if (tile == null)
            return;
        for (PooledMobileLink link = tile.mobileLinks; link != null; link = link.next) {
            if (!(link.mobile instanceof SceneObject))
                continue;
            ObjectDefinition definition = PacketBuffer.objectDefinitionLoader.getObjectDefinition(((SceneObject) link.mobile).getDefinitionKey((byte) -11), -66);
            // Actions run 4 down to 0 with codes 64 to 60, the tile coordinates as arguments and
            // the definition key as identifier. A null definition or action array adds nothing.
            for (int index = 4; definition != null && definition.actions != null && index >= 0; index--)
                if (definition.actions[index] != null)
                    MenuGroup.addEntry(-1, true, tileX, tileY, true, false, false, -1, definition.actions[index], "<col=00ffff>" + definition.name, 0, definition.definitionKey, 60 + index);
        }
    }

    // Whether (x, y) lies in the screen triangle a, b, c (either winding).
    private static boolean holds(int[] a, int[] b, int[] c, int x, int y) {
        // Each value is the cross product of one edge with the vector to the point, taken in long.
        // The point is inside when all three share a sign, with zero counting for both. Example:
        // triangle (0,0), (10,0), (0,10) and point (2,2) give ab = 20, bc = 60 and ca = 20, so it
        // is inside.
        long ab = (long) (b[0] - a[0]) * (y - a[1]) - (long) (b[1] - a[1]) * (x - a[0]);
        long bc = (long) (c[0] - b[0]) * (y - b[1]) - (long) (c[1] - b[1]) * (x - b[0]);
        long ca = (long) (a[0] - c[0]) * (y - c[1]) - (long) (a[1] - c[1]) * (x - c[0]);
        return ab >= 0 && bc >= 0 && ca >= 0 || ab <= 0 && bc <= 0 && ca <= 0;
    }

    static OutgoingPacket outgoingPacket = new OutgoingPacket(85, 3);
    static long spareLong;

    public InteractionBase() {}
}
