/**
 * Supplies a texture operation whose mask averages three colour inputs per pixel, and static
 * helpers that draw a fixed-point curve and the per-frame overhead elements of visible players and
 * NPCs. drawActorOverlays works in three stages. First, for each actor it stacks a health bar,
 * timer bar, icons, markers and hitmarks upward from a projected anchor, and queues overhead text
 * into the shared OverheadText arrays. Next it hands each registered actor pair to
 * ResourceNodeRender. Last, it moves the queued labels so they don't overlap and draws them with
 * their colour and motion style, reporting each sprite group and label it draws to
 * DirtyRegions.mark. drawCurve runs that overlay pass as well whenever its mode is not -94.
 */
public class TextureOpGrayscale extends TextureOperation {

    /**
     * Incremented on every computeMask call, whether or not the row is recomputed.
     */
    static int smoothCallCount = 0;
    static int smoothMode = 2;
    /**
     * Incremented once at the start of each drawActorOverlays call.
     */
    static int overlayCallCount = 0;
    /**
     * Starts at -1 and is set to -38 by computeMask whenever its flag is anything other than 87.
     */
    static int lastSmoothParam = -1;
    /**
     * Incremented once per drawCurve call, after the curve or single segment is drawn and before
     * the optional overlay pass.
     */
    static int curveCallCount = 0;
    /**
     * Incremented on every copyPrefix call, including calls that return null without copying.
     */
    static int copyCallCount = 0;
    static int lastCurveParam = -1;

    // Averages the three colour channels of the row into one value per pixel.
    @Override
    final int[] computeMask(byte flag, int count) {
        ++smoothCallCount;
        // The same array comes back whether or not it is refilled, so when monoRows.changed is
        // false the caller receives the row's earlier contents untouched.
        int[] values = monoRows.getRow(-2, count);
        if (flag != 87) {
            lastSmoothParam = -38;
        }

        if (monoRows.changed) {
            // Only indices 0, 1 and 2 of the returned channel set are read, and they are summed
            // with equal weight.
            int[][] channels = this.getColourInput(true, count, 0);
            int[] first = channels[0];
            int[] second = channels[1];
            int[] third = channels[2];

            // The bound is ArchiveCache2.lastSetFlag rather than any array length, so the output
            // row and all three channel arrays must hold at least that many entries.
            for (int x = 0; ArchiveCache2.lastSetFlag > x; ++x) {
                // Subtracting a negated value is addition; integer division truncates, e.g.
                // channels 30, 60 and 91 sum to 181 and give 60.
                values[x] = (third[x] + first[x] - -second[x]) / 3;
            }

            return values;
        } else {
            return values;
        }
    }

    /**
     * Copies the first length bytes of source into a new array of exactly that size via
     * ArrayUtils.copy from offset 0 of both arrays, but only when mode is below -64. A mode of -64
     * or higher returns null and copies nothing. When copying, source must hold at least length
     * bytes.
     */
    static final byte[] copyPrefix(byte[] source, int length, int mode) {
        ++copyCallCount;
        if (mode >= -64) {
            return null;
        } else {
            byte[] copy = new byte[length];
            ArrayUtils.copy(source, 0, copy, 0, length);
            return copy;
        }
    }

    // Cubic Bezier curve drawn as 32 line segments in 12-bit fixed point.
    static final void drawCurve(int ax, int ay, int colour, int bx, int by, int cx, byte mode, int dx, int dy, int controlY) {
        int tripleBy;
        // Comparing complements is the same as comparing the values. The polynomial path runs
        // unless cx equals bx, by equals controlY, ax equals dx and ay equals dy all hold; in that
        // case one straight segment is drawn from (cx, by) to (dx, ay).
        if (cx != bx || ~by != ~controlY || ~ax != ~dx || ~ay != ~dy) {
            // Tripled control values are combined into cubic, square and linear coefficients for x
            // and y; at seg 0 every term is zero, so the polynomial starts at (cx, by).
            final int tripleCx = cx * 3;
            tripleBy = by * 3;
            final int tripleBx = bx * 3;
            final int tripleControlY = controlY * 3;
            final int tripleAx = ax * 3;
            final int tripleDy = dy * 3;
            final int cubicX = -cx + (-tripleAx + dx) - -tripleBx;
            final int cubicY = -by + tripleControlY + (ay + -tripleDy);
            final int squareX = tripleCx + (-tripleBx + tripleAx + -tripleBx);
            final int squareY = -tripleControlY + -tripleControlY + (tripleDy - -tripleBy);
            final int linearX = tripleBx + -tripleCx;
            final int linearY = -tripleBy + tripleControlY;
            // The previous point starts at the polynomial's t=0 position, so the first segment
            // begins there.
            int lastX = cx;
            int lastY = by;

            // seg is t scaled by 4096; steps of 128 give 32 segments, and the last step lands
            // exactly on 4096, meaning t=1.
            for (int seg = 128; seg <= 4096; seg += 128) {
                // Each product is shifted right by 12 to stay in 12-bit fixed point, e.g. seg 2048
                // (t=0.5) gives t2=1024 (0.25) and t3=512 (0.125).
                final int t2 = seg * seg >> 12;
                final int t3 = t2 * seg >> 12;
                final int cubicTermX = cubicX * t3;
                final int cubicTermY = cubicY * t3;
                final int squareTermX = squareX * t2;
                final int squareTermY = squareY * t2;
                final int linearTermX = linearX * seg;
                final int linearTermY = seg * linearY;
                // The weighted sum is shifted right by 12 to get back to pixels. Because t3 and t2
                // reach 4096, a coefficient near or above 524288 in magnitude makes these int
                // products overflow.
                final int nx = cx + (squareTermX + (cubicTermX - -linearTermX) >> 12);
                final int ny = by + (cubicTermY - (-squareTermY - linearTermY) >> 12);
                // Each segment joins the previous point to the new one; the new point then becomes
                // the start of the next segment.
                LineOp.drawSegment(lastY, lastX, (byte) 116, colour, nx, ny);
                lastX = nx;
                lastY = ny;
            }
        } else {
            LineOp.drawSegment(by, cx, (byte) 116, colour, dx, ay);
        }

        ++curveCallCount;
        // Any mode other than -94 also runs the full overlay pass with fixed arguments once the
        // curve is drawn.
        if (mode != -94) {
            drawActorOverlays(61, 124, 121, -15, 30, 41, -54);
        }
    }

    public TextureOpGrayscale() {
        super(1, true);
    }

    /**
     * Draws overhead elements for one frame. originY and centerX offset the projected anchors into
     * screen space, and with width and height they form the rectangle passed to the toolkit's KA
     * call. validator is mixed into several call arguments and into the label row height.
     * LabelState.initCount is reset first, so this pass refills the OverheadText arrays from index
     * 0 and drops earlier labels.
     */
    static final void drawActorOverlays(int originY, int originX, int width, int viewportX, int height, int validator, int centerX) {
        ++overlayCallCount;
        final int playerCount = ScreenCounter.screenCount;
        final int[] playerIndices = ScreenList.screenIndicies;
        LabelState.initCount = 0;

        // Comparing complements reverses the order, so this means i < playerCount + localNpcCount;
        // indices below playerCount are players, the rest are NPCs offset by playerCount into
        // localNpcIndices.
        for (int i = 0; ~(playerCount + LayoutState2.localNpcCount) < ~i; i++) {
            NpcDefinition npcConf = null;
            Actor actor;
            // Complemented comparison: this branch is taken for i >= playerCount, the NPC part of
            // the range.
            if (~i <= ~playerCount) {
                NpcNode npcNode = (NpcNode) NpcTableHolder.npcTable.get(SocketConnector.localNpcIndices[i + -playerCount], true);
                actor = npcNode.linkedNpc;
                npcConf = ((Npc) actor).definition;
                // A morphing NPC is drawn with the definition picked through the var provider;
                // when none applies, the NPC is skipped entirely, hitmarks included.
                if (npcConf.morphIds != null) {
                    npcConf = npcConf.getMorphedDefinition((byte) 114, GameState.varProvider);
                    if (npcConf == null) {
                        continue;
                    }
                }
            } else {
                actor = PlayerStore.players[playerIndices[i]];
            }

            // Only actors with a non-negative spawnState that were active on this tick or stand on
            // the local player's plane get overlays.
            if (actor.spawnState >= 0 && (actor.lastActiveCycle == Texture3D.tickCounter || ~actor.plane == ~Texture.localPlayer.plane)) {
                // The code below reads ViewportState.offsets right after this call; a negative
                // offsets[0] skips every overlay of this actor.
                HealthBar.renderActorLabel(viewportX, (byte) -69, width >> 1, originX, actor.getFacing(validator + 8189), height >> 1, actor);
                if (ViewportState.offsets[0] >= 0) {
                    // && binds tighter than ||, so the filter test applies only with menu mode 1.
                    // NPCs (i >= playerCount) pass before the Player cast is reached, which keeps
                    // the cast on players only. Labels beyond OverheadText.maxLabels are dropped.
                    if (actor.overheadText != null && (playerCount <= i || ActiveMenuHolder.activeMenuMode == 0
                            || ActiveMenuHolder.activeMenuMode == 3 || ActiveMenuHolder.activeMenuMode == 1
                            && StandardDrawableModel.matchesFilter(((Player) actor).displayName, (byte) 105))
                            && LabelState.initCount < OverheadText.maxLabels) {
                        // Queues the label in parallel arrays at index initCount: half its
                        // default-font width, the current anchor, and the actor's colour type,
                        // style and cycle count, which the final loop reads back.
                        OverheadText.labelHalfWidths[LabelState.initCount] = FontMetricsHolder.defaultFont.stringWidth(true, actor.overheadText) / 2;
                        OverheadText.labelX[LabelState.initCount] = ViewportState.offsets[0];
                        OverheadText.labelY[LabelState.initCount] = ViewportState.offsets[1];
                        OverheadText.labelColorType[LabelState.initCount] = actor.textColour;
                        OverheadText.labelStyle[LabelState.initCount] = actor.textEffect;
                        OverheadText.labelValue[LabelState.initCount] = actor.textCycles;
                        OverheadText.labelTexts[LabelState.initCount] = actor.overheadText;
                        LabelState.initCount++;
                    }
                    // labelY starts at the projected anchor and only decreases from here, so each
                    // element is stacked above the one before it.
                    int labelY = originY - -ViewportState.offsets[1];
                    // Complemented comparison: the bar shows while the tick is still below
                    // healthBarUntil.
                    if (!actor.hidden && ~Texture3D.tickCounter > ~actor.healthBarUntil) {
                        int headIconId = -1;
                        int barIndex = 1;
                        // Complemented comparison: true for NPCs. NPCs use their definition's
                        // headIcon and fall back to the body's idleAnimId; players always use
                        // idleAnimId.
                        if (~playerCount >= ~i) {
                            headIconId = npcConf.headIcon;
                            if (headIconId == -1) {
                                headIconId = actor.getBodyDefinition(true).idleAnimId;
                            }
                        } else {
                            Player playerActor = PlayerStore.players[playerIndices[i]];
                            headIconId = actor.getBodyDefinition(true).idleAnimId;
                            // Players flagged for the alternate bar use sprite index 2 as the
                            // background instead of 1.
                            if (playerActor.usesAltBar) {
                                barIndex = 2;
                            }
                        }

                        GLSprite[] barSprites = SpriteDefaults.defaultSprites;
                        if (headIconId != -1) {
                            // Sprite sets are looked up by id. On a miss, every loaded frame goes
                            // through the toolkit's a call and the set is stored under that id, so
                            // later frames skip the load.
                            GLSprite[] cachedSprites = (GLSprite[]) SpriteCacheHolder.glSpriteCache.getCached(false, headIconId);
                            if (cachedSprites == null) {
                                DataStore[] frames = DataStore.loadFrames(ArchiveHolder.archiveCache, headIconId, 0);
                                if (frames != null) {
                                    cachedSprites = new GLSprite[frames.length];

                                    for (int frame = 0; ~frames.length < ~frame; ++frame) {
                                        cachedSprites[frame] = WorldUtils.graphicsToolkit.a(frames[frame], true);
                                    }

                                    SpriteCacheHolder.glSpriteCache.put(headIconId, validator + 115, cachedSprites);
                                }
                            }

                            // A set needs at least two sprites, the fill at index 0 and a
                            // background, or the defaults stay in use.
                            if (cachedSprites != null && cachedSprites.length >= 2) {
                                barSprites = cachedSprites;
                            }
                        }

                        // Complemented comparison: if barIndex is not below the set's length it
                        // falls back to 1, e.g. alt index 2 with a two-sprite set.
                        if (~barIndex <= ~barSprites.length) {
                            barIndex = 1;
                        }

                        GLSprite healthSprite = barSprites[0];
                        GLSprite healthBackground = barSprites[barIndex];
                        // Room is reserved for whichever is taller, the font ascent or the bar
                        // sprite.
                        labelY -= Math.max(FontMetricsHolder.defaultFont.ascent, healthSprite.getHeight());
                        int healthX = ViewportState.offsets[0] + (centerX - (healthSprite.getWidth() >> 1));
                        // Fill width scales with healthRatio out of 255, e.g. a 30-pixel sprite at
                        // ratio 128 gives 3840/255 = 15.
                        int healthW = healthSprite.getWidth() * actor.healthRatio / 255;
                        int healthH = healthSprite.getHeight();
                        // Complemented comparison: healthRatio > 0. Any nonzero health shows at
                        // least 2 pixels, e.g. width 30 at ratio 8 gives 0 and becomes 2.
                        if (~actor.healthRatio < -1 && healthW < 2) {
                            healthW = 2;
                        }

                        // The fill sprite is drawn, then the toolkit's T call gets the filled
                        // rectangle, then the background sprite at the same spot, then KA gets the
                        // rectangle built from centerX, originY, width and height.
                        healthSprite.draw(healthX, labelY);
                        WorldUtils.graphicsToolkit.T(healthX, labelY, healthW + healthX, healthH + labelY);
                        healthBackground.draw(healthX, labelY);
                        WorldUtils.graphicsToolkit.KA(centerX, originY, centerX - -width, originY + height);
                        DirtyRegions.mark(healthX - -healthSprite.getDrawnWidth(), labelY + healthH, -99, labelY, healthX);
                    } else {
                        // With no bar shown the same height is still reserved, using the default
                        // sprite, so the elements above keep their place.
                        labelY -= Math.max(FontMetricsHolder.defaultFont.ascent, SpriteDefaults.defaultSprites[0].getHeight());
                    }

                    labelY -= 2;
                    if (!actor.hidden) {
                        // Timer bar drawn while healthEndTick is still ahead of the current tick.
                        if (actor.healthEndTick > Texture3D.tickCounter) {
                            // Default sprite pairs are 0 and 1, or 2 and 3 when altSprites is set.
                            GLSprite timerSprite = HitbarSprites.healthSprites[!actor.altSprites ? 0 : 2];
                            GLSprite timerBackground = HitbarSprites.healthSprites[actor.altSprites ? 3 : 1];
                            int spriteSetId = -1;
                            if (actor instanceof Npc) {
                                spriteSetId = npcConf.headIconAlt;
                                // Complemented comparison: -1 means the NPC has no alternate set
                                // and falls back to the body's moveAnimId.
                                if (~spriteSetId == 0) {
                                    spriteSetId = actor.getBodyDefinition(true).moveAnimId;
                                }
                            } else {
                                spriteSetId = actor.getBodyDefinition(true).moveAnimId;
                            }

                            if (spriteSetId != -1) {
                                GLSprite[] cachedSprites = (GLSprite[]) TextureLoader2.resourceCache.getCached(false, spriteSetId);
                                if (cachedSprites == null) {
                                    DataStore[] frames = DataStore.loadFrames(ArchiveHolder.archiveCache, spriteSetId, 0);
                                    if (frames != null) {
                                        cachedSprites = new GLSprite[frames.length];

                                        for (int frame = 0; frames.length > frame; ++frame) {
                                            cachedSprites[frame] = WorldUtils.graphicsToolkit.a(frames[frame], true);
                                        }

                                        TextureLoader2.resourceCache.put(spriteSetId, 115, cachedSprites);
                                    }
                                }

                                // A custom set is used only with exactly four sprites, since the
                                // indices chosen here go up to 3.
                                if (cachedSprites != null && cachedSprites.length == 4) {
                                    timerSprite = cachedSprites[actor.altSprites ? 2 : 0];
                                    timerBackground = cachedSprites[actor.altSprites ? 3 : 1];
                                }
                            }

                            // Ticks left before the timer ends; while healthDelay covers all of
                            // them, the bar is drawn full width.
                            int remaining = actor.healthEndTick - Texture3D.tickCounter;
                            int fillW;
                            if (actor.healthDelay >= remaining) {
                                fillW = timerSprite.getWidth();
                            } else {
                                remaining -= actor.healthDelay;
                                // After removing the delay, progress is elapsed ticks rounded down
                                // to a multiple of healthStep, e.g. total 100, remaining 37, step
                                // 10 gives 60, so a 30-pixel sprite fills 18. A step of zero gives
                                // zero progress rather than a division.
                                int progress = ~actor.healthStep != -1 ? (-remaining + actor.healthTotal) / actor.healthStep * actor.healthStep : 0;
                                fillW = timerSprite.getWidth() * progress / actor.healthTotal;
                            }

                            int timerH = timerSprite.getHeight();
                            labelY -= timerH;
                            // Bar is centred on the anchor by subtracting half the sprite width.
                            int timerX = ViewportState.offsets[0] + centerX - (timerSprite.getWidth() >> 1);
                            timerSprite.draw(timerX, labelY);
                            WorldUtils.graphicsToolkit.T(timerX, labelY, timerX - -fillW, timerH + labelY);
                            timerBackground.draw(timerX, labelY);
                            WorldUtils.graphicsToolkit.KA(centerX, originY, centerX - -width, originY - -height);
                            DirtyRegions.mark(timerSprite.getDrawnWidth() + timerX, labelY + timerH, validator ^ 0xffffff91, labelY, timerX);
                            labelY -= 2;
                        }

                        GLSprite prayerSprite;
                        // Only players carry prayer and head icons here; each shown icon reserves
                        // 25 pixels plus a 2-pixel gap and is drawn 12 pixels left of the anchor.
                        if (playerCount > i) {
                            Player playerActor = (Player) actor;
                            if (playerActor.prayerIconId != -1) {
                                labelY -= 25;
                                prayerSprite = PrayerIcons.prayerIconSprites[playerActor.prayerIconId];
                                prayerSprite.draw(centerX - (-ViewportState.offsets[0] + 12), labelY);
                                DirtyRegions.mark(-12 + (centerX - -ViewportState.offsets[0] + prayerSprite.getDrawnWidth()), prayerSprite.getDrawnHeight() + labelY, -69, labelY, -12 + (centerX + ViewportState.offsets[0]));
                                labelY -= 2;
                            }

                            // Complemented comparison: any headIconId except -1 draws an icon.
                            if (~playerActor.headIconId != 0) {
                                labelY -= 25;
                                prayerSprite = CachedHeadIcons.headIconSprites[playerActor.headIconId];
                                prayerSprite.draw(ViewportState.offsets[0] + (centerX - 12), labelY);
                                DirtyRegions.mark(centerX + ViewportState.offsets[0] + (-12 - -prayerSprite.getDrawnWidth()), labelY - -prayerSprite.getDrawnHeight(), -54, labelY, centerX + (ViewportState.offsets[0] - 12));
                                labelY -= 2;
                            }
                        } else if (~npcConf.headIconId <= -1 && npcConf.headIconId < CachedHeadIcons.headIconSprites.length) {
                            prayerSprite = CachedHeadIcons.headIconSprites[npcConf.headIconId];
                            labelY -= 25;
                            prayerSprite.draw(ViewportState.offsets[0] + centerX + -(prayerSprite.getWidth() >> 1), labelY);
                            DirtyRegions.mark(centerX + (ViewportState.offsets[0] - (prayerSprite.getWidth() >> 1)) - -prayerSprite.getDrawnWidth(), labelY + prayerSprite.getDrawnHeight(), validator - 47, labelY, centerX - (-ViewportState.offsets[0] - -(prayerSprite.getWidth() >> 1)));
                            labelY -= 2;
                        }
                    }

                    if (!(actor instanceof Player)) {
                        int markerHeight = 0;
                        Marker[] markers = MarkerList.markers;

                        for (int mk = 0; mk < markers.length; ++mk) {
                            Marker marker = markers[mk];
                            // NPC markers have type 1 and target the NPC's index in
                            // localNpcIndices.
                            if (marker != null && marker.markerType == 1 && ~SocketConnector.localNpcIndices[i - playerCount] == ~marker.targetId) {
                                GLSprite markerSprite = MarkerSprites.markerSprites[marker.spriteIndex];
                                if (markerHeight < markerSprite.getHeight()) {
                                    markerHeight = markerSprite.getHeight();
                                }

                                // Drawn only for 10 of every 20 ticks to blink, but its height is
                                // still counted, so the stack above does not jump.
                                if (Texture3D.tickCounter % 20 < 10) {
                                    markerSprite.draw(-12 + (ViewportState.offsets[0] + centerX), labelY + -markerSprite.getHeight());
                                    DirtyRegions.mark(ViewportState.offsets[0] + (centerX - 12) + markerSprite.getDrawnWidth(), labelY - markerSprite.getHeight() - -markerSprite.getDrawnHeight(), -123, labelY - markerSprite.getHeight(), centerX + (ViewportState.offsets[0] - 12));
                                }
                            }
                        }

                        // The tallest matching marker plus 2 pixels is reserved once, no matter
                        // how many markers match.
                        if (markerHeight > 0) {
                            labelY -= 2 + markerHeight;
                        }
                    } else if (i >= 0) {
                        int markerHeight = 0;
                        Marker[] markers = MarkerList.markers;

                        for (int mk = 0; markers.length > mk; ++mk) {
                            Marker marker = markers[mk];
                            // Player markers have type 10, target the player's index, and are
                            // drawn on every tick.
                            if (marker != null && marker.markerType == 10 && marker.targetId == playerIndices[i]) {
                                GLSprite markerSprite = MarkerSprites.markerSprites[marker.spriteIndex];
                                if (~markerHeight > ~markerSprite.getHeight()) {
                                    markerHeight = markerSprite.getHeight();
                                }

                                markerSprite.draw(centerX + ViewportState.offsets[0] - 12, labelY - markerSprite.getHeight());
                                DirtyRegions.mark(-12 + centerX - (-ViewportState.offsets[0] - markerSprite.getDrawnWidth()), labelY - (markerSprite.getHeight() + -markerSprite.getDrawnHeight()), -31, -markerSprite.getHeight() + labelY, centerX - -ViewportState.offsets[0] - 12);
                            }
                        }

                        if (markerHeight > 0) {
                            labelY -= 2 + markerHeight;
                        }
                    }

                    // Scans hitmark slots up to HitmarkConfig.lastMode; the actor's hitmark arrays
                    // must be at least that long.
                    for (int slot = 0; HitmarkConfig.lastMode > slot; ++slot) {
                        int hitmarkTime = actor.hitmarkTimes[slot];
                        int hitmarkId = actor.hitmarkIds[slot];
                        Hitmark hitmark = null;
                        int hitmarkDuration = 0;
                        // A slot with a hitmark id is skipped once its end time is not ahead of
                        // the current tick.
                        if (hitmarkId >= 0) {
                            if (hitmarkTime <= Texture3D.tickCounter) {
                                continue;
                            }

                            hitmark = HitmarkLoader.hitmarkTable.getDefinition(46, actor.hitmarkIds[slot]);
                            hitmarkDuration = hitmark.duration;
                        } else if (~hitmarkTime > -1) {
                            continue;
                        }

                        int secondaryId = actor.hitmarkIds2[slot];
                        Hitmark secondary = null;
                        if (~secondaryId <= -1) {
                            secondary = HitmarkLoader.hitmarkTable.getDefinition(46, secondaryId);
                        }

                        // The slot turns active duration ticks before its end time, e.g. end 150
                        // and duration 70 is active from tick 80 through 149.
                        if (Texture3D.tickCounter >= -hitmarkDuration + hitmarkTime) {
                            int newHealth = actor.hitmarkHealth[slot];
                            // Complemented comparison: a non-negative pending health is applied
                            // once, keeps the health bar up for 300 ticks, then is cleared to -1.
                            if (~newHealth <= -1) {
                                actor.healthRatio = newHealth;
                                actor.healthBarUntil = 300 + Texture3D.tickCounter;
                                actor.hitmarkHealth[slot] = -1;
                            }

                            // A slot with no hitmark definition has its time cleared, so on later
                            // passes it counts as empty.
                            if (hitmark == null) {
                                actor.hitmarkTimes[slot] = -1;
                            } else {
                                // Re-anchors with half the facing value and then shifts offsets by
                                // this slot's fixed offsets. These shared offsets are only used
                                // within this slot, since the next slot re-anchors first.
                                int facing = actor.getFacing(8191) / 2;
                                HealthBar.renderActorLabel(viewportX, (byte) -69, width >> 1, originX, facing, height >> 1, actor);
                                if (ViewportState.offsets[0] > -1) {
                                    ViewportState.offsets[0] += ViewState.hitmarkOffsetsX[slot];
                                    ViewportState.offsets[1] += OffsetState.hitmarkOffsetsY[slot];
                                    Object leftRef = null;
                                    Object rightRef = null;
                                    Object topRef = null;
                                    Object bottomRef = null;
                                    int leftW = 0;
                                    int rightW = 0;
                                    int topW = 0;
                                    int bottomW = 0;
                                    int leftOff = 0;
                                    int rightOff = 0;
                                    int topOff = 0;
                                    int bottomOff = 0;
                                    GLSprite secondaryLeft = null;
                                    GLSprite secondaryRight = null;
                                    GLSprite secondaryTop = null;
                                    GLSprite secondaryBottom = null;
                                    int secLeftW = 0;
                                    int secRightW = 0;
                                    int secTopW = 0;
                                    int secBottomW = 0;
                                    int secLeftOff = 0;
                                    int secRightOff = 0;
                                    int secTopOff = 0;
                                    int secBottomOff = 0;
                                    // Tallest icon across both hitmarks; it sets the bottom of the
                                    // region reported at the end.
                                    int maxIconHeight = 0;
                                    GLSprite primaryLeft = hitmark.getLeftIcon(validator - 122, WorldUtils.graphicsToolkit);
                                    if (primaryLeft != null) {
                                        leftW = primaryLeft.getWidth();
                                        int h = primaryLeft.getHeight();
                                        if (~maxIconHeight > ~h) {
                                            maxIconHeight = h;
                                        }

                                        // The shared offset buffer is read right after each
                                        // getOffsets call, before another sprite overwrites it;
                                        // element 0 is later subtracted from the icon's x.
                                        primaryLeft.getOffsets(SpriteOffsets.offsetBuffer);
                                        leftOff = SpriteOffsets.offsetBuffer[0];
                                    }

                                    GLSprite primaryRight = hitmark.getRightIcon(WorldUtils.graphicsToolkit, (byte) 74);
                                    if (primaryRight != null) {
                                        rightW = primaryRight.getWidth();
                                        int h = primaryRight.getHeight();
                                        if (~h < ~maxIconHeight) {
                                            maxIconHeight = h;
                                        }

                                        primaryRight.getOffsets(SpriteOffsets.offsetBuffer);
                                        rightOff = SpriteOffsets.offsetBuffer[0];
                                    }

                                    GLSprite primaryTop = hitmark.getTopIcon(WorldUtils.graphicsToolkit, false);
                                    if (primaryTop != null) {
                                        topW = primaryTop.getWidth();
                                        int h = primaryTop.getHeight();
                                        if (~maxIconHeight > ~h) {
                                            maxIconHeight = h;
                                        }

                                        primaryTop.getOffsets(SpriteOffsets.offsetBuffer);
                                        topOff = SpriteOffsets.offsetBuffer[0];
                                    }

                                    GLSprite primaryBottom = hitmark.getBottomIcon(WorldUtils.graphicsToolkit, -125);
                                    if (primaryBottom != null) {
                                        bottomW = primaryBottom.getWidth();
                                        int h = primaryBottom.getHeight();
                                        primaryBottom.getOffsets(SpriteOffsets.offsetBuffer);
                                        if (~h < ~maxIconHeight) {
                                            maxIconHeight = h;
                                        }

                                        bottomOff = SpriteOffsets.offsetBuffer[0];
                                    }

                                    if (secondary != null) {
                                        secondaryLeft = secondary.getLeftIcon(-120, WorldUtils.graphicsToolkit);
                                        if (secondaryLeft != null) {
                                            secLeftW = secondaryLeft.getWidth();
                                            int h = secondaryLeft.getHeight();
                                            if (maxIconHeight < h) {
                                                maxIconHeight = h;
                                            }

                                            secondaryLeft.getOffsets(SpriteOffsets.offsetBuffer);
                                            secLeftOff = SpriteOffsets.offsetBuffer[0];
                                        }

                                        secondaryRight = secondary.getRightIcon(WorldUtils.graphicsToolkit, (byte) 74);
                                        if (secondaryRight != null) {
                                            secRightW = secondaryRight.getWidth();
                                            int h = secondaryRight.getHeight();
                                            secondaryRight.getOffsets(SpriteOffsets.offsetBuffer);
                                            if (~h < ~maxIconHeight) {
                                                maxIconHeight = h;
                                            }

                                            secRightOff = SpriteOffsets.offsetBuffer[0];
                                        }

                                        secondaryTop = secondary.getTopIcon(WorldUtils.graphicsToolkit, false);
                                        if (secondaryTop != null) {
                                            secTopW = secondaryTop.getWidth();
                                            int h = secondaryTop.getHeight();
                                            secondaryTop.getOffsets(SpriteOffsets.offsetBuffer);
                                            if (~maxIconHeight > ~h) {
                                                maxIconHeight = h;
                                            }

                                            secTopOff = SpriteOffsets.offsetBuffer[0];
                                        }

                                        secondaryBottom = secondary.getBottomIcon(WorldUtils.graphicsToolkit, -124);
                                        if (secondaryBottom != null) {
                                            secBottomW = secondaryBottom.getWidth();
                                            int h = secondaryBottom.getHeight();
                                            secondaryBottom.getOffsets(SpriteOffsets.offsetBuffer);
                                            if (maxIconHeight < h) {
                                                maxIconHeight = h;
                                            }

                                            secBottomOff = SpriteOffsets.offsetBuffer[0];
                                        }
                                    }

                                    // Renderer and font metrics start as a matched default pair; a
                                    // hitmark's fontId replaces them only if both load, so
                                    // measuring and drawing use the same font.
                                    AnimationCache primaryRenderer = DefaultFonts.defaultCache;
                                    AnimationCache secondaryRenderer = DefaultFonts.defaultCache;
                                    CameraReset2 primaryFont = FontMetricsHolder.defaultFont;
                                    int fontId = hitmark.fontId;
                                    CameraReset2 secondaryFont = FontMetricsHolder.defaultFont;
                                    if (~fontId <= -1) {
                                        AnimationCache loadedRenderer = SceneDrawer.loadSprite(WorldUtils.graphicsToolkit, (byte) 121, fontId, true);
                                        CameraReset2 loadedFont = PatternOperation.getSprite(fontId, (byte) 24, WorldUtils.graphicsToolkit);
                                        if (loadedRenderer != null && loadedFont != null) {
                                            primaryRenderer = loadedRenderer;
                                            primaryFont = loadedFont;
                                        }
                                    }

                                    if (secondary != null) {
                                        fontId = secondary.fontId;
                                        if (fontId >= 0) {
                                            AnimationCache loadedRenderer = SceneDrawer.loadSprite(WorldUtils.graphicsToolkit, (byte) 104, fontId, true);
                                            CameraReset2 loadedFont = PatternOperation.getSprite(fontId, (byte) 24, WorldUtils.graphicsToolkit);
                                            if (loadedRenderer != null && loadedFont != null) {
                                                secondaryRenderer = loadedRenderer;
                                                secondaryFont = loadedFont;
                                            }
                                        }
                                    }

                                    Object textRef = null;
                                    String secondaryText = null;
                                    boolean textFlag = false;
                                    String primaryText = hitmark.getText(actor.hitmarkTextIdx1[slot], (byte) 84);
                                    int secondaryTextW = 0;
                                    int primaryTextW = primaryFont.stringWidth(true, primaryText);
                                    if (secondary != null) {
                                        secondaryText = secondary.getText(actor.hitmarkTextIdx2[slot], (byte) 97);
                                        secondaryTextW = secondaryFont.stringWidth(true, secondaryText);
                                    }

                                    // Enough tiles of the middle sprite to cover the text, e.g.
                                    // text 23 wide with 10-wide tiles gives 1 + 2 = 3 tiles, 30
                                    // pixels.
                                    int primaryRepeats = 0;
                                    if (rightW > 0) {
                                        primaryRepeats = 1 + primaryTextW / rightW;
                                    }

                                    int secondaryRepeats = 0;
                                    if (secondary != null && secRightW > 0) {
                                        secondaryRepeats = 1 + secondaryTextW / secRightW;
                                    }

                                    // Lays out left to right: left icon at 0, a 2-pixel gap, top
                                    // icon, middle tiles or bare text, bottom icon, then for a
                                    // secondary hitmark another gap and the same four parts, with
                                    // another gap after its left icon. Each x records where its
                                    // part starts.
                                    int totalW = 0;
                                    int leftX = totalW;
                                    if (leftW > 0) {
                                        totalW += leftW;
                                    }

                                    totalW += 2;
                                    int topX = totalW;
                                    if (~topW < -1) {
                                        totalW += topW;
                                    }

                                    int middleX = totalW;
                                    int primaryTextX = totalW;
                                    if (rightW > 0) {
                                        // Text is centred over the tiles, e.g. 30 pixels of tiles
                                        // and 23 of text move it 3 pixels right.
                                        int tiledW = primaryRepeats * rightW;
                                        primaryTextX += (tiledW + -primaryTextW) / 2;
                                        totalW += tiledW;
                                    } else {
                                        totalW += primaryTextW;
                                    }

                                    int bottomX = totalW;
                                    if (bottomW > 0) {
                                        totalW += bottomW;
                                    }

                                    int secLeftX = 0;
                                    int secTopX = 0;
                                    int secMiddleX = 0;
                                    int secBottomX = 0;
                                    int secTextX = 0;
                                    if (secondary != null) {
                                        totalW += 2;
                                        secLeftX = totalW;
                                        if (secLeftW > 0) {
                                            totalW += secLeftW;
                                        }

                                        totalW += 2;
                                        secTopX = totalW;
                                        if (~secTopW < -1) {
                                            totalW += secTopW;
                                        }

                                        secTextX = totalW;
                                        secMiddleX = totalW;
                                        if (~secRightW < -1) {
                                            int tiledW = secondaryRepeats * secRightW;
                                            totalW += tiledW;
                                            secTextX += (tiledW - secondaryTextW) / 2;
                                        } else {
                                            totalW += secondaryTextW;
                                        }

                                        secBottomX = totalW;
                                        if (secBottomW > 0) {
                                            totalW += secBottomW;
                                        }
                                    }

                                    // Despite its name, this counts ticks left until the slot's
                                    // end, running from duration down to 1 while active.
                                    int elapsed = -Texture3D.tickCounter + actor.hitmarkTimes[slot];
                                    // Movement runs from 0 at the start to the full moveX at the
                                    // end, e.g. moveX 20, duration 70, 35 ticks left gives 20 - 10
                                    // = 10; the y offset goes from 0 to -moveY in the same way.
                                    int moveX = hitmark.moveX - elapsed * hitmark.moveX / hitmark.duration;
                                    int moveY = hitmark.moveY * elapsed / hitmark.duration + -hitmark.moveY;
                                    // The whole strip is centred on the shifted anchor and raised
                                    // 12 pixels.
                                    int drawX = -(totalW >> 1) + centerX + (ViewportState.offsets[0] - -moveX);
                                    int drawY = moveY - 12 + originY + ViewportState.offsets[1];
                                    int boundsTop = drawY;
                                    int boundsBottom = drawY + maxIconHeight;
                                    // Text baseline sits 15 pixels plus the hitmark's own y offset
                                    // below the strip top; the reported bounds are widened to
                                    // include each text's ascent and descent.
                                    int primaryTextY = hitmark.textOffsetY + 15 + drawY;
                                    int textTop = primaryTextY + -primaryFont.ascent;
                                    // Complemented comparison: the top moves up when the text
                                    // reaches higher than the icons.
                                    if (~boundsTop < ~textTop) {
                                        boundsTop = textTop;
                                    }

                                    int textBottom = primaryFont.descent + primaryTextY;
                                    if (boundsBottom < textBottom) {
                                        boundsBottom = textBottom;
                                    }

                                    int secondaryTextY = 0;
                                    if (secondary != null) {
                                        secondaryTextY = drawY - (-15 + -secondary.textOffsetY);
                                        int secTextTop = -secondaryFont.ascent + secondaryTextY;
                                        if (boundsTop > secTextTop) {
                                            boundsTop = secTextTop;
                                        }

                                        int secTextBottom = secondaryTextY + secondaryFont.descent;
                                        // Complemented comparison: the bottom moves down when the
                                        // secondary text reaches lower than the current bottom.
                                        if (~boundsBottom > ~secTextBottom) {
                                            boundsBottom = secTextBottom;
                                        }
                                    }

                                    int alpha = 255;
                                    if (hitmark.fadeStart >= 0) {
                                        // Fading starts when the remaining ticks drop below
                                        // duration minus fadeStart, e.g. duration 70 and fadeStart
                                        // 50 give divisor 20, so 10 ticks left gives 2560/20 =
                                        // 128; 20 or more left gives 256 or more and the opaque
                                        // path.
                                        alpha = (elapsed << 8) / (hitmark.duration - hitmark.fadeStart);
                                    }

                                    // Alpha from 0 to 254 draws tinted with alpha in the top byte;
                                    // any other value draws opaque, with text colour forced to
                                    // full alpha.
                                    if (alpha >= 0 && alpha < 255) {
                                        int alphaMask = alpha << 24;
                                        int tint = 0xffffff | alphaMask;
                                        if (primaryLeft != null) {
                                            primaryLeft.drawColoredSprite(-leftOff + leftX + drawX, drawY, 0, tint, 1);
                                        }

                                        if (primaryTop != null) {
                                            primaryTop.drawColoredSprite(topX + (drawX - topOff), drawY, 0, tint, 1);
                                        }

                                        if (primaryRight != null) {
                                            for (int repeat = 0; primaryRepeats > repeat; ++repeat) {
                                                primaryRight.drawColoredSprite(repeat * rightW + (drawX + middleX) + -rightOff, drawY, 0, tint, 1);
                                            }
                                        }

                                        if (primaryBottom != null) {
                                            primaryBottom.drawColoredSprite(bottomX + drawX + -bottomOff, drawY, 0, tint, 1);
                                        }

                                        primaryRenderer.drawString(primaryTextY, drawX + primaryTextX, primaryText, true, hitmark.textColor | alphaMask, 0);
                                        if (secondary != null) {
                                            if (secondaryLeft != null) {
                                                secondaryLeft.drawColoredSprite(secLeftX + drawX + -secLeftOff, drawY, 0, tint, 1);
                                            }

                                            if (secondaryTop != null) {
                                                secondaryTop.drawColoredSprite(-secTopOff + drawX + secTopX, drawY, 0, tint, 1);
                                            }

                                            if (secondaryRight != null) {
                                                for (int repeat = 0; secondaryRepeats > repeat; ++repeat) {
                                                    secondaryRight.drawColoredSprite(secRightW * repeat + -secRightOff + (drawX + secMiddleX), drawY, 0, tint, 1);
                                                }
                                            }

                                            if (secondaryBottom != null) {
                                                secondaryBottom.drawColoredSprite(drawX + (secBottomX - secBottomOff), drawY, 0, tint, 1);
                                            }

                                            secondaryRenderer.drawString(secondaryTextY, secTextX + drawX, secondaryText, true, secondary.textColor | alphaMask, 0);
                                        }
                                    } else {
                                        if (primaryLeft != null) {
                                            primaryLeft.draw(-leftOff + (drawX + leftX), drawY);
                                        }

                                        if (primaryTop != null) {
                                            primaryTop.draw(topX + drawX - topOff, drawY);
                                        }

                                        if (primaryRight != null) {
                                            for (int repeat = 0; ~primaryRepeats < ~repeat; ++repeat) {
                                                primaryRight.draw(rightW * repeat + (drawX - -middleX) + -rightOff, drawY);
                                            }
                                        }

                                        if (primaryBottom != null) {
                                            primaryBottom.draw(-bottomOff + drawX + bottomX, drawY);
                                        }

                                        primaryRenderer.drawString(primaryTextY, primaryTextX + drawX, primaryText, true, 0xff000000 | hitmark.textColor, 0);
                                        if (secondary != null) {
                                            if (secondaryLeft != null) {
                                                secondaryLeft.draw(secLeftX + (drawX + -secLeftOff), drawY);
                                            }

                                            if (secondaryTop != null) {
                                                secondaryTop.draw(drawX - (-secTopX + secTopOff), drawY);
                                            }

                                            if (secondaryRight != null) {
                                                for (int repeat = 0; ~repeat > ~secondaryRepeats; ++repeat) {
                                                    secondaryRight.draw(-secRightOff + (secMiddleX + drawX - -(secRightW * repeat)), drawY);
                                                }
                                            }

                                            if (secondaryBottom != null) {
                                                secondaryBottom.draw(-secBottomOff + (drawX + secBottomX), drawY);
                                            }

                                            secondaryRenderer.drawString(secondaryTextY, drawX - -secTextX, secondaryText, true, secondary.textColor | 0xff000000, 0);
                                        }
                                    }

                                    // Reports the strip's full width and the widened vertical
                                    // bounds, one pixel taller at the bottom.
                                    DirtyRegions.mark(drawX - -totalW, 1 + boundsBottom, validator - 101, boundsTop, drawX);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Complemented comparison: pair < extraActorCount. Each index of 2048 or more names an NPC
        // by index minus 2048; lower values index PlayerStore.players.
        for (int pair = 0; ~ArchiveHolder.extraActorCount < ~pair; ++pair) {
            int sourceIndex = Actor.actorPairA[pair];
            Actor actor;
            if (sourceIndex >= 2048) {
                NpcNode sourceNode = (NpcNode) NpcTableHolder.npcTable.get(sourceIndex - 2048, true);
                actor = sourceNode.linkedNpc;
            } else {
                actor = PlayerStore.players[sourceIndex];
            }

            int targetIndex = ActorPairs.actorPairB[pair];
            Actor target;
            if (targetIndex < 2048) {
                target = PlayerStore.players[targetIndex];
            } else {
                NpcNode targetNode = (NpcNode) NpcTableHolder.npcTable.get(targetIndex - 2048, true);
                target = targetNode.linkedNpc;
            }

            // The pre-decrement stores the source actor's spareCounterA minus one and passes that
            // new value.
            ResourceNodeRender.drawInventoryItem(actor, target, originY, validator ^ 0xffffffec, height, centerX, width, --actor.spareCounterA, viewportX, originX);
        }

        // Rows are one default-font line tall plus validator; overlap tests and label moves both
        // use this height.
        int labelHeight = FontMetricsHolder.defaultFont.ascent + FontMetricsHolder.defaultFont.descent;
        int rowHeight = validator + labelHeight;

        for (int label = 0; label < LabelState.initCount; ++label) {
            int labelX = OverheadText.labelX[label];
            int labelY = OverheadText.labelY[label];
            int halfWidth = OverheadText.labelHalfWidths[label];
            boolean moved = true;

            // Push the label up until it no longer overlaps an earlier one.
            while (moved) {
                // Each move places the label exactly one row above the earlier label it hit, and
                // labelY only decreases, taking one of a limited set of values, so the loop ends.
                moved = false;

                for (int other = 0; label > other; ++other) {
                    // Read through the complements: a conflict means the two labels are within
                    // rowHeight plus 2 vertically, their half-width spans overlap horizontally,
                    // and the label still sits below the spot one row above the other label.
                    if (~(2 + labelY) < ~(-rowHeight + OverheadText.labelY[other]) && ~(OverheadText.labelY[other] + 2) < ~(labelY - rowHeight) && ~(OverheadText.labelX[other] - -OverheadText.labelHalfWidths[other]) < ~(labelX - halfWidth) && ~(-OverheadText.labelHalfWidths[other] + OverheadText.labelX[other]) > ~(labelX + halfWidth) && ~(-rowHeight + OverheadText.labelY[other]) > ~labelY) {
                        labelY = -rowHeight + OverheadText.labelY[other];
                        moved = true;
                    }
                }
            }

            // The final position is written back so later labels are tested against it.
            OverheadText.labelY[label] = labelY;
            String text = OverheadText.labelTexts[label];
            int textWidth = FontMetricsHolder.defaultFont.stringWidth(true, text);
            // Box starts as the text's left-anchored extent; each style below shifts or grows it
            // to match what it drew.
            int boxLeft = centerX - -labelX;
            int boxTop = -FontMetricsHolder.defaultFont.ascent + labelY + originY;
            int boxRight = textWidth + boxLeft;
            int boxBottom = FontMetricsHolder.defaultFont.descent + (originY + labelY);
            // When spareCounterB is nonzero, every label is drawn plain and centred in one fixed
            // colour, and all effects are skipped.
            if (OverlaySettings.spareCounterB == 0) {
                int labelColour = 16776960;
                // Types below 6 take a palette entry; 6, 7 and 8 alternate between two fixed
                // values every 10 ticks.
                if (OverheadText.labelColorType[label] < 6) {
                    labelColour = ClientException.colorPalette[OverheadText.labelColorType[label]];
                }

                if (OverheadText.labelColorType[label] == 6) {
                    labelColour = Texture3D.tickCounter % 20 < 10 ? 16711680 : 16776960;
                }

                if (OverheadText.labelColorType[label] == 7) {
                    labelColour = Texture3D.tickCounter % 20 < 10 ? 255 : '\uffff';
                }

                if (OverheadText.labelColorType[label] == 8) {
                    labelColour = Texture3D.tickCounter % 20 >= 10 ? 8454016 : 45056;
                }

                int phase;
                // Types 9 to 11 step through colour values by phase = 150 - the actor's cycle
                // count, e.g. type 9 at count 120 gives phase 30 and 16711680 + 38400 = 16750080.
                // A phase of 150 or more leaves the earlier colour.
                if (OverheadText.labelColorType[label] == 9) {
                    phase = 150 - OverheadText.labelValue[label];
                    if (phase < 50) {
                        labelColour = 16711680 + phase * 1280;
                    } else if (phase < 100) {
                        labelColour = 16776960 - (phase * 327680 + -16384000);
                    } else if (phase < 150) {
                        labelColour = 65280 + (phase - 100) * 5;
                    }
                }

                if (OverheadText.labelColorType[label] == 10) {
                    phase = 150 + -OverheadText.labelValue[label];
                    if (phase < 50) {
                        labelColour = phase * 5 + 16711680;
                    } else if (phase < 100) {
                        labelColour = 16384000 - phase * 327680 + 16711935;
                    } else if (phase < 150) {
                        labelColour = 255 + 327680 * (phase - 100) - 5 * (phase - 100);
                    }
                }

                if (OverheadText.labelColorType[label] == 11) {
                    phase = 150 + -OverheadText.labelValue[label];
                    if (phase < 50) {
                        labelColour = 16777215 + phase * -327685;
                    } else if (phase < 100) {
                        labelColour = 65280 + (phase - 50) * 327685;
                    } else if (phase < 150) {
                        labelColour = 16777215 + (-100 + phase) * -327680;
                    }
                }

                int argb = labelColour | 0xff000000;
                int scroll;
                // Complemented comparison: style 0 draws centred shadowed text, so the box shifts
                // left by half the width.
                if (~OverheadText.labelStyle[label] == -1) {
                    boxRight -= textWidth >> 1;
                    DefaultFonts.defaultCache.drawTextShadowed(labelY + originY, text, -16777216, labelX + centerX, argb, (byte) -23);
                    boxLeft -= textWidth >> 1;
                }

                // Style 1 draws wave text centred, with 5 pixels of extra height above and below.
                if (OverheadText.labelStyle[label] == 1) {
                    DefaultFonts.defaultCache.drawTextWave(-16777216, labelX + centerX, 5, labelY + originY, argb, text, Texture3D.tickCounter);
                    boxTop -= 5;
                    boxRight -= textWidth >> 1;
                    boxBottom += 5;
                    boxLeft -= textWidth >> 1;
                }

                // Style 2 draws outlined text centred, with the box grown by 5 pixels on every
                // side.
                if (OverheadText.labelStyle[label] == 2) {
                    boxTop -= 5;
                    DefaultFonts.defaultCache.drawTextOutlined(labelY + originY, argb, 0, text, labelX + centerX, -16777216, Texture3D.tickCounter);
                    boxBottom += 5;
                    boxRight -= (textWidth >> 1) - 5;
                    boxLeft -= 5 + (textWidth >> 1);
                }

                // Style 3 wobbles by phase, with 7 pixels added above and below.
                if (OverheadText.labelStyle[label] == 3) {
                    boxLeft -= textWidth >> 1;
                    DefaultFonts.defaultCache.drawTextWobble(150 + -OverheadText.labelValue[label], centerX - -labelX, text, Texture3D.tickCounter, -16777216, argb, (byte) -111, originY - -labelY);
                    boxBottom += 7;
                    boxTop -= 7;
                    boxRight -= textWidth >> 1;
                }

                if (OverheadText.labelStyle[label] == 4) {
                    // Style 4 scrolls the text left across a 100-pixel window as the phase rises,
                    // e.g. width 60 at phase 75 gives 75*160/150 = 80, so the text starts 30
                    // pixels left of the anchor. The box moves by the same amount rather than
                    // being centred.
                    scroll = (-OverheadText.labelValue[label] + 150) * (100 + FontMetricsHolder.defaultFont.stringWidth(true, text)) / 150;
                    WorldUtils.graphicsToolkit.T(centerX - (-labelX + 50), originY, centerX - -labelX - -50, height + originY);
                    DefaultFonts.defaultCache.drawString(labelY + originY, -scroll + 50 + (labelX + centerX), text, true, argb, -16777216);
                    boxLeft += 50 + -scroll;
                    boxRight += 50 - scroll;
                    WorldUtils.graphicsToolkit.KA(centerX, originY, width + centerX, originY + height);
                }

                if (OverheadText.labelStyle[label] == 5) {
                    // Style 5 slides the text in during the first 25 phase steps (offset -25 to
                    // -1) and out after step 125 (1 to 25), holding still between.
                    scroll = 150 + -OverheadText.labelValue[label];
                    int slide = 0;
                    if (scroll < 25) {
                        slide = scroll - 25;
                    } else if (scroll > 125) {
                        slide = -125 + scroll;
                    }

                    int lineHeight = FontMetricsHolder.defaultFont.descent + FontMetricsHolder.defaultFont.ascent;
                    WorldUtils.graphicsToolkit.T(centerX, -lineHeight + labelY + (originY - 1), centerX - -width, 5 + originY - -labelY);
                    boxTop += slide;
                    boxBottom += slide;
                    boxRight -= textWidth >> 1;
                    boxLeft -= textWidth >> 1;
                    DefaultFonts.defaultCache.drawTextShadowed(slide + originY - -labelY, text, -16777216, centerX - -labelX, argb, (byte) -23);
                    WorldUtils.graphicsToolkit.KA(centerX, originY, width + centerX, originY - -height);
                }
            } else {
                // Fixed-colour fallback, centred like style 0.
                boxRight -= textWidth >> 1;
                DefaultFonts.defaultCache.drawTextShadowed(originY - -labelY, text, -16777216, centerX + labelX, -256, (byte) -23);
                boxLeft -= textWidth >> 1;
            }

            // Box right and bottom are reported one pixel past the text extent.
            DirtyRegions.mark(1 + boxRight, 1 + boxBottom, -75, boxTop, boxLeft);
        }
    }
}
