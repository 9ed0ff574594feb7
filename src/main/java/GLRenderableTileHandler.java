import jaggl.OpenGL;

public class GLRenderableTileHandler extends RenderableTileHandler {
    public static void clearSpriteCache(int guard) {
	if (guard == 2)
	    spriteCache = null;
    }

    @Override
    final void flush(byte guard) {
	renderCalls++;
	displayList.callDisplayList((byte) -76, '\u0001');
	glToolkit.setTextureEnabled(-46, 1);
	glToolkit.bindTexture(-26367, null);
	if (guard == 77)
	    glToolkit.setTextureEnabled(-127, 0);
    }

    @Override
    final void render(TextureBase textureBase, int unit, byte guard) {
	scrollCalls++;
	glToolkit.bindTexture(-26367, textureBase);
	if (guard >= -29)
	    sceneFlag = -69;
	glToolkit.setActiveTextureUnit(unit, (byte) -3);
    }

    @Override
    final void setBlend(boolean active, boolean blend) {
	setupCalls++;
	if (active)
	    flush((byte) -78);
    }

    @Override
    final void setViewport(int layer, int guard, int flags) {
	bindCalls++;
	float scrollRate = ((flags & 3) + 1) * -0.0005F;
	float animRate = ((flags >> 3 & 3) + 1) * 0.0005F;
	if (guard > -90)
	    displayList = null;
	float scale = (flags & 64) == 0 ? 0.00048828125F : 0.0009765625F;
	glToolkit.setTextureEnabled(-91, 1);
	boolean swapAxes = (flags & 128) != 0;
	// the S coordinate follows either the x or the z axis
	if (!swapAxes) {
	    TexGenBuffer.texGenParams[0] = 0.0F;
	    TexGenBuffer.texGenParams[1] = 0.0F;
	    TexGenBuffer.texGenParams[2] = scale;
	    TexGenBuffer.texGenParams[3] = 0.0F;
	} else {
	    TexGenBuffer.texGenParams[0] = scale;
	    TexGenBuffer.texGenParams[1] = 0.0F;
	    TexGenBuffer.texGenParams[2] = 0.0F;
	    TexGenBuffer.texGenParams[3] = 0.0F;
	}
	OpenGL.glTexGenfv(8192, 9474, TexGenBuffer.texGenParams, 0);
	TexGenBuffer.texGenParams[0] = 0.0F;
	TexGenBuffer.texGenParams[1] = scale;
	TexGenBuffer.texGenParams[2] = 0.0F;
	TexGenBuffer.texGenParams[3] = 1.0F * (glToolkit.elapsedTicks * scrollRate) % 1.0F;
	OpenGL.glTexGenfv(8193, 9474, TexGenBuffer.texGenParams, 0);
	if (config.useSphereMap) {
	    TexGenBuffer.texGenParams[0] = 0.0F;
	    TexGenBuffer.texGenParams[1] = 0.0F;
	    TexGenBuffer.texGenParams[2] = 0.0F;
	    TexGenBuffer.texGenParams[3] = 1.0F * (glToolkit.elapsedTicks * animRate) % 1.0F;
	    OpenGL.glTexGenfv(8194, 9473, TexGenBuffer.texGenParams, 0);
	} else {
	    int frame = ((int) (16.0F * (glToolkit.elapsedTicks * animRate)));
	    glToolkit.bindTexture(-26367, config.animTextures[frame % 16]);
	}
	glToolkit.setTextureEnabled(-35, 0);
    }

    @Override
    final void setCulling(boolean enabled, int guard) {
	if (guard != 3211)
	    clearSpriteCache(77);
	disableCalls++;
	displayList.callDisplayList((byte) -76, '\0');
	if (config.useSphereMap) {
	    glToolkit.setTextureEnabled(guard ^ 0xfffff337, 1);
	    glToolkit.bindTexture(-26367, config.sphereTexture);
	    glToolkit.setTextureEnabled(-80, 0);
	}
    }

    GLRenderableTileHandler(GLToolkit glToolkit, TextureConfig textureConfig) {
	super(glToolkit);
	config = textureConfig;
	displayList = new DisplayListHandle(glToolkit, 2);
	displayList.beginDisplayList(0, -6177);
	glToolkit.setTextureEnabled(-49, 1);
	if (config.useSphereMap) {
	    OpenGL.glTexGeni(8194, 9472, 9217);
	    OpenGL.glEnable(3170);
	}
	OpenGL.glTexGeni(8192, 9472, 9216);
	OpenGL.glTexGeni(8193, 9472, 9216);
	OpenGL.glEnable(3168);
	OpenGL.glEnable(3169);
	glToolkit.setTextureEnabled(-93, 0);
	displayList.endDisplayList(-3623);
	displayList.beginDisplayList(1, -6177);
	glToolkit.setTextureEnabled(-109, 1);
	if (config.useSphereMap)
	    OpenGL.glDisable(3170);
	OpenGL.glDisable(3168);
	OpenGL.glDisable(3169);
	glToolkit.setTextureEnabled(-105, 0);
	displayList.endDisplayList(-3623);
    }

    static final void drawObjectDecorations(int x, GraphicsToolkit graphicsToolkit,
					    int wallColor, int guard,
					    int y, int tileY,
					    int interactiveColor, int tileX,
					    int level) {
	drawCalls++;
	SceneObject locatedObject = ((SceneObject)
				       ProducingGraphicsBuffer.getAnimableAt
				       (level, tileX, tileY));
	if (locatedObject != null) {
	    ObjectDefinition objectDefinition
		= PacketBuffer.objectDefinitionLoader.getObjectDefinition((locatedObject
								.getDefinitionKey
								((byte) -11)),
							       -124);
	    int orientation = 3 & locatedObject.getVariant((byte) -42);
	    int type = locatedObject.getType(28440);
	    if (objectDefinition.mapIconId == -1) {
		int color = wallColor;
		if (~objectDefinition.interactionType < -1)
		    color = interactiveColor;
		if (type == 0 || type == 2) {
		    if (~orientation != -1) {
			if (orientation == 1)
			    graphicsToolkit.drawHLine(y, x, color, 123,
						      4);
			else if (orientation != 2) {
			    if (orientation == 3) {
				graphicsToolkit.drawHLine(y + 3, x,
							  color, 124, 4);
			    }
			} else
			    graphicsToolkit.drawVLine(x + 3, y, 4, color,
						      (byte) -36);
		    } else
			graphicsToolkit.drawVLine(x, y, 4, color,
						  (byte) -36);
		}
		if (type == 3) {
		    if (orientation != 0) {
			if (orientation == 1)
			    graphicsToolkit.fillRect(x - -3, 0, color, 1,
						     y, 1);
			else if (orientation == 2)
			    graphicsToolkit.fillRect(x + 3, 0, color, 1,
						     y + 3, 1);
			else if (orientation == 3)
			    graphicsToolkit.fillRect(x, 0, color, 1,
						     y - -3, 1);
		    } else
			graphicsToolkit.fillRect(x, guard - 1, color, 1,
						 y, 1);
		}
		if (type == 2) {
		    if (orientation == 0)
			graphicsToolkit.drawHLine(y, x, color, 123, 4);
		    else if (orientation == 1)
			graphicsToolkit.drawVLine(x - -3, y, 4, color,
						  (byte) -36);
		    else if (orientation != 2) {
			if (orientation == 3)
			    graphicsToolkit.drawVLine(x, y, 4, color,
						      (byte) -36);
		    } else
			graphicsToolkit.drawHLine(y + 3, x, color, 127,
						  4);
		}
	    } else
		ObjectDecorDrawer.drawObjectDecor(y, objectDefinition,
						  guard - 97, x, orientation,
						  graphicsToolkit);
	}
	locatedObject
	    = ((SceneObject)
	       AnimationCache.get(level, tileX, tileY,
				  (interfaceClass == null
				   ? (interfaceClass
				      = (classForName
					 ("SceneObject"))) : interfaceClass)));
	if (locatedObject != null) {
	    ObjectDefinition objectDefinition
		= PacketBuffer.objectDefinitionLoader.getObjectDefinition((locatedObject
								.getDefinitionKey
								((byte) -11)),
							       guard ^ 0xffffffae);
	    int orientation = 3 & locatedObject.getVariant((byte) -42);
	    int type = locatedObject.getType(28440);
	    if (~objectDefinition.mapIconId == 0) {
		if (type == 9) {
		    int color = -1118482;
		    if (~objectDefinition.interactionType < -1)
			color = -1179648;
		    if (~orientation == -1 || orientation == 2)
			graphicsToolkit.drawRect(color, x + 3, 1, y,
						 y + 3, x);
		    else
			graphicsToolkit.drawRect(color, x + 3, guard, y + 3,
						 y, x);
		}
	    } else
		ObjectDecorDrawer.drawObjectDecor(y, objectDefinition,
						  guard - 20, x, orientation,
						  graphicsToolkit);
	}
	locatedObject
	    = ((SceneObject)
	       AnimationUtils.getAnimableAt(level, tileX, tileY));
	if (locatedObject != null) {
	    ObjectDefinition objectDefinition
		= PacketBuffer.objectDefinitionLoader.getObjectDefinition((locatedObject
								.getDefinitionKey
								((byte) -11)),
							       -110);
	    int orientation = 3 & locatedObject.getVariant((byte) -42);
	    if (objectDefinition.mapIconId != -1)
		ObjectDecorDrawer.drawObjectDecor(y, objectDefinition, -60,
						  x, orientation,
						  graphicsToolkit);
	}
	if (guard != 1)
	    flagPending = false;
    }

    static final SpriteLoader2 createSpriteLoader(byte guard) {
	createCalls++;
	if (guard < 3)
	    drawObjectDecorations(-117, null, 103, 120, 94, 17, -53, 8, 94);
	try {
	    return
		((SpriteLoader2)
		 Class.forName("DefaultSpriteLoader2").newInstance());
	} catch (Throwable throwable) {
	    return null;
	}
    }

    @Override
    final boolean isReady(byte guard) {
	int remainder = -60 % ((-8 - guard) / 57);
	flushCalls++;
	return true;
    }

    static final void renderGameScene(int baseX, boolean fullRender, int fadeParam, int viewOriginY, int viewOriginX, int viewHeight) {
        sceneCalls++;
        if (SceneData.locTiles == null) {
            WorldUtils.graphicsToolkit.fillRect(baseX, 0, -16777216, viewHeight, viewOriginY, viewOriginX);
        } else {
            if (~Texture.localPlayer.x <= -1 && ~Texture.localPlayer.x >
                    ~(NativeResource.regionParamX * 512) && ~Texture.localPlayer.z <= -1 && ~Texture.localPlayer.z > ~(512 * CameraConstants.regionParamY)) {
                FillConstants.frameCounter++;

                if (Texture.localPlayer != null && ((Texture.localPlayer.x -
                        (256 * (Texture.localPlayer.getSize((byte) 70) - 1))) >>
                        9) == RegionTracker.lastRegionId &&
                        ~((Texture.localPlayer.z - (256 * (Texture.localPlayer.getSize((byte) 70) - 1))) >> 9)
                                == ~SystemProperties.pendingRegion) {
                    SystemProperties.pendingRegion = -1;
                    RegionTracker.lastRegionId = -1;
                    IndexCounts.resetCounters(true);
                }
                SceneUpdater.update(-106);

                if (!fullRender) {
                    AngleTableA.resetAngles(-27140);
                }
                AbstractRenderer_Basic.updateMobiles((byte) 121);
                SpriteSlot.drawLayer(baseX, true, 1180160 + fadeParam, viewHeight, viewOriginY, viewOriginX);

                AudioMixer.frameStamp = AudioMixer.latestStamp;
                int sceneX = ViewportOrigin.viewOriginY;
                int sceneY = ViewportState.flags;
                int sceneWidth = ViewSize.viewHeight;
                int sceneHeight = ViewportNode.viewOriginX;

                if (ToneSynthesizerSimple.stateMode != 1) {
                    if (ToneSynthesizerSimple.stateMode != 4) {
                        if (ToneSynthesizerSimple.stateMode == 5) {
                            FreeCamera.update(sceneWidth, (byte) 125);
                        }
                    } else {
                        int zoom = (int) RotationNode.pitch;
                        if (ScrollState.scrollX >> 8 > zoom) {
                            zoom = ScrollState.scrollX >> 8;
                        }
                        if (ActionQueue.shakeEnabled[4] && ~(128 + Node.shakeWaveAmplitudes[4]) < ~zoom) {
                            zoom = 128 + Node.shakeWaveAmplitudes[4];
                        }
                        int angle = 16383 & (int) CachedRotation.yaw;
                        TexturedGLSprite.updateAudioListener(angle, sceneWidth, (3 * (zoom >> 3) + 600) << 2, (byte) 96,
                                CameraModeState.lastMode, CameraNode.lastResetIndex, -200 + HeightCalculator.getHeight(ModelLoader3.terrainLevel, CameraNode.lastResetIndex, (byte) 0, CameraModeState.lastMode), zoom);
                    }
                } else {
                    int zoom = (int) RotationNode.pitch;
                    if (~(ScrollState.scrollX >> 8) < ~zoom) {
                        zoom = ScrollState.scrollX >> 8;
                    }
                    if (ActionQueue.shakeEnabled[4] && 128 + Node.shakeWaveAmplitudes[4] > zoom) {
                        zoom = 128 + Node.shakeWaveAmplitudes[4];
                    }
                    int angle = ((int) CachedRotation.yaw + MinimapDrift.angleOffset) & 16383;
                    TexturedGLSprite.updateAudioListener(angle, sceneWidth, (3 * (zoom >> 3) + 600) << 2, (byte) 96,
                            CameraModeState.lastMode, CameraNode.lastResetIndex, HeightCalculator.getHeight(ModelLoader3.terrainLevel, Texture.localPlayer.x, (byte) 0, Texture.localPlayer.z) - 200, zoom);
                }
                int oldTargetX = AudioRotation.targetX;

                if (fadeParam == -1179648) {
                    int oldTargetY = AudioListener.targetY;
                    int oldDestY = VisibilityOption.destY;
                    int oldPitchAngle = StandardDrawableModel.pitchAngle;
                    int oldYawAngle = AudioPan.yawAngle;

                    // camera shake: random jitter plus a sine wave per enabled axis, undone after drawing
                    for (int cameraAxis = 0; cameraAxis < 5; cameraAxis++) {
                        if (ActionQueue.shakeEnabled[cameraAxis]) {
                            int offset = (int) (Math.random() * (2 * ShakeSettings.axisAmplitudes[cameraAxis] + 1) - ShakeSettings.axisAmplitudes[cameraAxis] + Math.sin(RandomNoise.waveTimers[cameraAxis] * (FloatBuffer.axisPhases[cameraAxis] / 100.0)) * Node.shakeWaveAmplitudes[cameraAxis]);
                            if(cameraAxis == 4) {
                                StandardDrawableModel.pitchAngle += offset;
                                if (StandardDrawableModel.pitchAngle < 1024) {
                                    StandardDrawableModel.pitchAngle = 1024;
                                } else if (StandardDrawableModel.pitchAngle > 3072) {
                                    StandardDrawableModel.pitchAngle = 3072;
                                }
                            }
                            if (cameraAxis == 1) {
                                AudioListener.targetY += offset << 2;
                            }
                            if(cameraAxis == 3) {
                                AudioPan.yawAngle = 16383 & offset + AudioPan.yawAngle;
                            }
                            if (cameraAxis == 2) {
                                VisibilityOption.destY += offset << 2;
                            }
                            if(~cameraAxis == -1) {
                                AudioRotation.targetX += offset << 2;
                            }
                        }
                    }
                    if(AudioRotation.targetX < 0) {
                        AudioRotation.targetX = 0;
                    }
                    if(AudioRotation.targetX > -1 + (NativeResource.regionParamX << 9)) {
                        AudioRotation.targetX = (NativeResource.regionParamX << 9) - 1;
                    }
                    if(~VisibilityOption.destY > -1) {
                        VisibilityOption.destY = 0;
                    }
                    if(~((CameraConstants.regionParamY << 9) - 1) > ~VisibilityOption.destY) {
                        VisibilityOption.destY = -1 + (CameraConstants.regionParamY << 9);
                    }
                    VisibilityOption.updateDestination(fadeParam + 1195866);
                    WorldUtils.graphicsToolkit.KA(sceneX, sceneHeight, sceneX + sceneY, sceneHeight - -sceneWidth);
                    GraphicsSettings.refresh(-26506, true);
                    int clearColor = SceneBackground.spareCounter;

                    VisibilityOption.audioRotation
                            .setRotationXYZ(AudioRotation.targetX, AudioListener.targetY, VisibilityOption.destY,
                                    16383 & -StandardDrawableModel.pitchAngle, -AudioPan.yawAngle & 16383,
                                    -ResetNode.setCount & 16383);
                    WorldUtils.graphicsToolkit.a(VisibilityOption.audioRotation);
                    WorldUtils.graphicsToolkit.DA(sceneX + sceneY / 2, sceneWidth / 2 + sceneHeight, Projection.scale << 1, Projection.scale << 1);

                    if (CameraLock.cameraLocked) {
                        ClipLimits.setClipEnabled(SceneBackground.spareCounter, false);
                        if (~AnimableStamp.lastFrameStamp != ~AudioMixer.frameStamp) {
                            ActorController.needsRefresh = true;
                        }

                        AnimableStamp.lastFrameStamp = AudioMixer.frameStamp;
                        WorldUtils.graphicsToolkit.GA(clearColor);
                        WorldUtils.graphicsToolkit.ya();
                    } else if (Buffer.minimapRenderer == null) {
                        WorldUtils.graphicsToolkit.GA(clearColor);
                        WorldUtils.graphicsToolkit.ya();
                    } else {
                        WorldUtils.graphicsToolkit.xa(1.0F);
                        WorldUtils.graphicsToolkit.ZA(16777215, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
                        Buffer.minimapRenderer.renderMinimap(sceneY, sceneWidth, ResetNode.setCount, AudioPan.yawAngle, sceneX, StandardDrawableModel.pitchAngle,
                                sceneHeight, WorldUtils.graphicsToolkit, false, clearColor, CameraStateSorter.cacheTimeout << 3, true, -5549);
                    }
                    RenderPass.advance(1179573 + fadeParam);
                    ProjectionSetup.setViewCenter(Projection.scale << 1, sceneX + sceneY / 2,
                            Projection.scale << 1, sceneHeight + sceneWidth / 2, 0);
                    CameraOffsets.applyCameraOffsets(VisibilityOption.destY, AudioRotation.targetX, 16383 & -AudioPan.yawAngle,
                            AudioListener.targetY, 16383 & -ResetNode.setCount, 1179648 + fadeParam,
                            16383 & -StandardDrawableModel.pitchAngle);
                    LightingUpdater.updateLighting(-99);

                    byte renderState = PreferencesNode.preferences.flickerOption.getCurrentState(
                            481281959 + fadeParam) == 2 ? (byte) FillConstants.frameCounter : (byte) 1;
                    // SpriteClipper.minX and MaxYTable.maxY: the per-level x and y bounds of the roof flood
                    // fill (ProjectileDefinition), read as two of the bound arrays handed on (a choice).
                    // CachedNode_Lower.lowerDepths: the y minimum of those bounds, reset with maxY (a choice).
                    if(!CameraLock.cameraLocked) {
                        SceneRenderer.renderScene(Texture3D.tickCounter, AudioRotation.targetX,
                                AudioListener.targetY, VisibilityOption.destY, TileHeights.heights,
                                SpriteClipper.minX, SpriteClipper.tileYs, TileFlagStore.tileFlags,
                                CachedNode_Lower.lowerDepths, MaxYTable.maxY,
                                1 + Texture.localPlayer.plane, renderState, Texture.localPlayer.x >> 9,
                                Texture.localPlayer.z >> 9, PreferencesNode.preferences.pathOption.getPathLength()
                                        == 0, true, !SocketConnector.useSocketPath ? -1 : AudioMixer.frameStamp, 0, false);
                    } else {
                        FlagResolver.setCameraOffsets(16383 & -StandardDrawableModel.pitchAngle,
                                16383 & -AudioPan.yawAngle, (byte) 104, 16383 & -ResetNode.setCount);
                        ShadowRenderer.renderShadow(AudioListener.targetY, CachedNode_Lower.lowerDepths,
                                Texture.localPlayer.x >> 9, true, SpriteClipper.minX,
                                Texture.localPlayer.z >> 9, MaxYTable.maxY,
                                VisibilityOption.destY, AudioRotation.targetX, TileFlagStore.tileFlags, 0, AudioMixer.frameStamp,
                                Texture.localPlayer.plane - -1, Texture3D.tickCounter, SpriteClipper.tileYs,
                                TileHeights.heights, ~PreferencesNode.preferences.pathOption.getPathLength()
                                        == -1, renderState);
                    }
                    RenderPass.advance(-70);

                    if (ClientGlobals.gameState == 11) {
                        CameraConstants.drawStatusBars(256, sceneX, fadeParam - 221911487, sceneHeight, sceneY,
                                256, sceneWidth);
                        TextureOpGrayscale.drawActorOverlays(sceneHeight, 256, sceneY, 256, sceneWidth, 2, sceneX);
                        MinimapOverlay.drawMinimapOverlay(256, sceneX, sceneY, 124, 256, sceneWidth, sceneHeight);
                        AudioSettings.drawSceneOverlay(sceneX, 32601, sceneY, sceneHeight, sceneWidth);
                    }

                    OverlayController.flushOverlays();
                    StandardDrawableModel.pitchAngle = oldPitchAngle;
                    VisibilityOption.destY = oldDestY;
                    AudioRotation.targetX = oldTargetX;
                    AudioPan.yawAngle = oldYawAngle;
                    AudioListener.targetY = oldTargetY;

                    if (TransitionState.pendingTransition && ~ClientCaches.regionCache.getStatus(fadeParam + 1179731) == -1) {
                        TransitionState.pendingTransition = false;
                    }

                    if (TransitionState.pendingTransition) {
                        WorldUtils.graphicsToolkit.fillRect(sceneX, 0, -16777216, sceneY, sceneHeight, sceneWidth);
                        CompressionDecoder.drawTextBox(AnimationCacheHolder.current, 16, WorldUtils.graphicsToolkit, false,
                                LocalizedText.loadingText.get(LanguageSettings.collator, fadeParam ^ 0xffee0074),
                                ObjectDecorDrawer.textFont);
                    }
                    GraphicsSettings.refresh(-26506, false);
                }
            } else {
                WorldUtils.graphicsToolkit.fillRect(baseX, 0, -16777216, viewHeight, viewOriginY, viewOriginX);
            }
        }
    }

    static Class classForName(String className) {
        try
        {
            Class something = Class.forName(className);
            return something;
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    static int renderCalls = 0;
    private DisplayListHandle displayList;
    private TextureConfig config;
    static int scrollCalls = 0;
    static int drawCalls = 0;
    static boolean flagPending;
    static int sceneFlag = 0;
    static int disableCalls = 0;
    static GLSprite[] spriteCache;
    static int bindCalls = 0;
    static int setupCalls = 0;
    static int sceneCalls = 0;
    static int flushCalls = 0;
    static int createCalls = 0;
    static Class interfaceClass;
}
