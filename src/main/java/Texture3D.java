/*
 * Uploads a three-dimensional byte texture to OpenGL, and in static members runs the client's
 * per-tick network and input step plus a helper that opens URLs or calls page functions through
 * the applet. processNetworkTick first polls incoming packets. In game state 11 it then encodes
 * queued input (events, mouse moves, clicks, keys, camera angle, focus, client info) into outgoing
 * packets and applies queued variable and widget updates. On a full tick it then drains three
 * script queues, advances timers and flushes the connection. Every outgoing packet is built by
 * IndexCounts.createPacket with the connection's isaacCipher and queued before that flush.
 */
import jaggl.OpenGL;

import java.io.IOException;
import java.net.URL;

/**
 * Keeps the width, height and depth given at construction; the pixel bytes go to glTexImage3Dub
 * once and are not kept in a field.
 */
public class Texture3D extends Texture implements VolumeTexture {

	private int width;

	// The client's loop cycle, one per processNetworkTick: move, hitmark and animation times count in it.
	static int tickCounter;

	private int height;

	/**
	 * Set to null by resetPacket.
	 */
	static IncomingPacket incomingPacket = new IncomingPacket(88, 6);

	static int spareCounter;

	private int depth;

	/**
	 * Incremented on every entry to performBrowserAction, before any mode is checked, so calls
	 * that return null or throw are counted too.
	 */
	static int callCount;

	/**
	 * Passes the 3D target (32879, GL_TEXTURE_3D), the unsigned-byte format and a size of width ×
	 * height × depth to Texture, then uploads the pixel array as mip level 0 with no border.
	 * Example: a 16×16×16 volume gives a size of 4096.
	 */
	Texture3D(GLXToolkit glxtoolkit, TextureSource source, int texWidth, int texHeight, int texDepth, byte[] pixels) {
		super(glxtoolkit, 32879, source, TextureFormat.unsignedByte, texWidth * (texHeight * texDepth), false);
		width = texWidth;
		height = texHeight;
		depth = texDepth;
		// glTexImage3D acts on whichever texture is bound to the target, so this texture is made
		// current through the toolkit before the upload.
		toolkit.setTexture(this, (byte) -19);
		// Unpack alignment 1 (3317 is GL_UNPACK_ALIGNMENT) lets rows whose byte length is not a
		// multiple of 4 be read without padding. It is set back to 4, the OpenGL default, right
		// after the upload.
		OpenGL.glPixelStorei(3317, 1);
		// The client format comes from textureSource through getGlFormat. 5121 is
		// GL_UNSIGNED_BYTE, matching the byte array, which is read from offset 0.
		OpenGL.glTexImage3Dub(target, 0, getInternalFormat(-8760), width, height, depth, 0,
				ObjectDefinitionLoader.getGlFormat(50, textureSource), 5121, pixels, 0);
		OpenGL.glPixelStorei(3317, 4);
	}

	/**
	 * Clears incomingPacket. When flag is false it calls performBrowserAction with mode 110 and
	 * check -110. Mode 110 is neither 0 nor 1, -110 is not above -4, and 110 is not 2 or 3, so
	 * that call ends in IllegalArgumentException after the field is already null.
	 */
	public static void resetPacket(boolean flag) {
		incomingPacket = null;
		if (!flag)
			performBrowserAction(null, 110, -110, null, null);
	}

	/**
	 * Acts on a URL or page function chosen by mode and reports the outcome in a new CacheTable
	 * whose status is 1 on success and 2 on failure. Mode 0 delegates to signlink.openUrl. Mode 1
	 * calls functionName in the browser window with the URL resolved against the applet code base.
	 * Modes 2 and 3 show that URL in a new window ("_blank") or the whole page ("_top"). Modes 2
	 * and 3 are reached only when check is -4 or lower; otherwise null is returned.
	 */
	static final CacheTable performBrowserAction(String functionName, int mode, int check, SignLink signlink, String url) {
		callCount++;
		// ~mode == -1 holds only for mode 0.
		if (~mode == -1)
			return signlink.openUrl((byte) 119, url);
		if (mode == 1) {
			try {
				Object object = BrowserWindow.callWindowFunction(new Object[] {
								new URL(ModelCache.applet.getCodeBase(), url).toString() },
						functionName, ModelCache.applet);
				// A null return from the page function counts as failure: this throw is caught
				// just below and becomes status 2.
				if (object == null)
					throw new RuntimeException();
				CacheTable result = new CacheTable();
				result.status = 1;
				return result;
			} catch (Throwable throwable) {
				CacheTable result = new CacheTable();
				result.status = 2;
				return result;
			}
		}
		// Any check above -4, such as -3 or 0, returns null here before modes 2 and 3 are looked
		// at. With check -4 or lower, an unknown mode falls through to the exception.
		if (check > -4)
			return null;
		if (mode == 2) {
			try {
				ModelCache.applet.getAppletContext().showDocument(
						new URL(ModelCache.applet.getCodeBase(), url), "_blank");
				CacheTable result = new CacheTable();
				result.status = 1;
				return result;
			} catch (Exception exception) {
				CacheTable result = new CacheTable();
				result.status = 2;
				return result;
			}
		}
		if (mode == 3) {
			try {
				// The loggedout page function is tried first and any failure of it is ignored, so
				// the navigation below runs either way.
				BrowserWindow.callWindowFunctionWithoutArgs(ModelCache.applet, "loggedout");
			} catch (Throwable throwable) {
			}
			try {
				ModelCache.applet.getAppletContext().showDocument(
						new URL(ModelCache.applet.getCodeBase(), url), "_top");
				CacheTable result = new CacheTable();
				result.status = 1;
				return result;
			} catch (Exception exception) {
				CacheTable result = new CacheTable();
				result.status = 2;
				return result;
			}
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Runs one client tick. If the connection reports closed, the flag is cleared and the
	 * disconnect handler runs instead of everything else. The argument b is expected to be -99:
	 * with that value the arithmetic arguments match literals used elsewhere (b + 14179 = 14080, b
	 * + 15259 = 15160). The UI, script, timer and flush steps near the end run only when b == -99.
	 */
	static final void processNetworkTick(byte b) {
		// frameDelay counts down to 1, not 0; while it is above 1 the idle counter is reset to
		// ClientState.defaultMode each tick.
		if (TickState.frameDelay > 1) {
			TickState.frameDelay--;
			WorldUtils.idleCounter = ClientState.defaultMode;
		}
		tickCounter++;
		if (!SessionHandler.connection.closed) {
			if (!ResourceCache.resourcesLoaded)
				ResourceLoader.loadResources((byte) 125);
			// At most 100 poll attempts per tick; the loop stops as soon as pollConnection returns
			// false.
			for (int i = 0; i < 100; i++) {
				if (!AppearanceNode.pollConnection(SessionHandler.connection, (byte) 30))
					break;
			}
			if (ClientGlobals.gameState == 11) {
				// Builds one packet per pending event. A zero length byte is written as a
				// placeholder, the events follow, and the placeholder is then given the payload
				// size, position minus start.
				while (InputEvents.hasPendingEvent(0)) {
					OutgoingPacketNode packet = IndexCounts.createPacket(InputPackets.inputEventsOpcode, b + 217,
							SessionHandler.connection.isaacCipher);
					packet.packetBuffer.writeByte(0);
					int start = packet.packetBuffer.position;
					InputEventWriter.writeEvents(true, packet.packetBuffer);
					packet.packetBuffer.writeByteAt(b + 15259,
							-start + packet.packetBuffer.position);
					SessionHandler.connection.queuePacket(packet, 116);
				}
				if (HostLookupState.pendingLookup == null) {
					// The ~ on both sides flips the comparison, so a new lookup starts once
					// nextLookupTime is at or before Clock.now.
					if (~LookupTimer.nextLookupTime >= ~Clock.now(14080))
						HostLookupState.pendingLookup = SignLinkNode.signLink
								.lookup(WorldSettings.currentServer.lookupKey, (byte) -41);
				} else if (~HostLookupState.pendingLookup.result != 0) {
					// A result other than -1 means the lookup has finished. The result is sent as
					// a short, the slot is cleared and the next lookup is set 30000 later on
					// Clock.now's scale.
					OutgoingPacketNode packet = IndexCounts.createPacket(ClientDrift.lookupResultOpcode, 92,
							SessionHandler.connection.isaacCipher);
					packet.packetBuffer.writeShort(HostLookupState.pendingLookup.result);
					SessionHandler.connection.queuePacket(packet, 126);
					HostLookupState.pendingLookup = null;
					LookupTimer.nextLookupTime = Clock.now(14080) - -30000L;
				}
				// Moves are encoded first, so any move packet of this tick is queued ahead of the
				// click packet.
				MouseEvent click = (MouseEvent) MouseClickQueue.clicks.getNextNode((byte) -84);
				// Moves go out when a click is waiting, or when lastMoveTime is more than 2000
				// older than now (~a > ~b means a < b).
				if (click != null || ~MouseEvent.lastMoveTime > ~(-2000L + Clock.now(b + 14179))) {
					OutgoingPacketNode packet = null;
					int start = 0;
					// Stops once the payload reaches 240 bytes. The largest record is 6 bytes, so
					// the payload stays at most 245 and fits the single length byte patched at the
					// end. Moves not yet reached stay in the queue for a later tick.
					for (MouseEvent move = (MouseEvent) MouseMoveQueue.moves.getNextNode((byte) -84);
					     (move != null
							     && (packet == null || -start + packet.packetBuffer.position < 240));
					     move = (MouseEvent) MouseMoveQueue.moves.getPreviousCursor((byte) 94)) {
						move.unlink(1976);
						int y = move.getY(1);
						// Coordinates are clamped to -1..65534 (~y < -65535 means y > 65534). A
						// value of -1 makes the larger records write Integer.MIN_VALUE instead of
						// the packed position.
						if (y < -1)
							y = -1;
						else if (~y < -65535)
							y = 65534;
						int x = move.getX(b ^ 0xffffff95);
						if (~x > 0)
							x = -1;
						else if (~x < -65535)
							x = 65534;
						// An unchanged position writes nothing and leaves lastMoveTime alone, so
						// its time is folded into the next record's dt.
						if (MouseTrail.lastX != x || MouseTrailY.lastY != y) {
							if (packet == null) {
								packet = IndexCounts.createPacket(MousePackets.mouseMoveOpcode, 118,
										SessionHandler.connection.isaacCipher);
								MoveStats.movePacketCount++;
								packet.packetBuffer.writeByte(0);
								start = packet.packetBuffer.position;
							}
							int dx = x - MouseTrail.lastX;
							MouseTrail.lastX = x;
							int dy = y - MouseTrailY.lastY;
							MouseTrailY.lastY = y;
							// dt is the time since the last written move, in units of 20.
							int dt = (int) ((move.getTime((byte) -74) + -MouseEvent.lastMoveTime)
									/ 20L);
							// Movement is delta-encoded; the smaller the deltas, the shorter the record
							if (dt < 8 && dx >= -32 && dx <= 31 && dy >= -32 && dy <= 31) {
								// Small record of 2 bytes: bits 0-5 hold dy+32, bits 6-11 hold
								// dx+32, bits 12-14 hold dt, and the top bit is clear. Example: dx
								// 3, dy -2 and dt 1 give 30 + 35*64 + 4096 = 6366.
								dy += 32;
								dx += 32;
								packet.packetBuffer.writeShort(dy + (dx << 6) + (dt << 12));
							} else if (dt < 32 && dx >= -128 && dx <= 127 && dy >= -128 && dy <= 127) {
								// Medium record: a byte 128+dt (128 to 159), then a short with
								// dy+128 low and dx+128 high. Example: dx -100, dy 50 and dt 10
								// give byte 138 and short 178 + 28*256 = 7346.
								dx += 128;
								packet.packetBuffer.writeByte(128 + dt);
								dy += 128;
								packet.packetBuffer.writeShort(dy + (dx << 8));
							} else if (dt < 32) {
								// Large record, used when only dt is small: byte 192+dt (192 to
								// 223), then the absolute position with x in the low 16 bits and y
								// in the high 16.
								packet.packetBuffer.writeByte(dt + 192);
								if (x != -1 && y != -1)
									packet.packetBuffer.writeInt(x | y << 16);
								else
									packet.packetBuffer.writeInt(Integer.MIN_VALUE);
							} else {
								// Record for dt of 32 or more: a short 57344+dt, which sets its
								// top three bits, then the absolute position. The leading bits
								// tell the four forms apart: 0, 100, 110 and 111.
								packet.packetBuffer.writeShort(dt + 57344);
								if (x != -1 && y != -1)
									packet.packetBuffer.writeInt(y << 16 | x);
								else
									packet.packetBuffer.writeInt(Integer.MIN_VALUE);
							}
							// Only a written record moves lastMoveTime forward.
							MouseEvent.lastMoveTime = move.getTime((byte) -68);
						}
					}
					if (packet != null) {
						// Back-fills the length byte with the payload size, as for the event
						// packet.
						packet.packetBuffer.writeByteAt(b ^ 0xffffc4a5,
								-start + packet.packetBuffer.position);
						SessionHandler.connection.queuePacket(packet, 121);
					}
				}
				if (click != null) {
					// Time since the previous click in units of 50, capped at 32767 so it fits the
					// low 15 bits of the short below.
					long delta = (click.getTime((byte) -111) + -ClickTiming.lastClickTime) / 50L;
					if (delta > 32767L)
						delta = 32767L;
					ClickTiming.lastClickTime = click.getTime((byte) -99);
					int y = click.getY(1);
					// y is clamped to 0..65535 (~y < -65536 means y > 65535), and x the same way,
					// so each fits 16 bits of the packed int.
					if (y >= 0) {
						if (~y < -65536)
							y = 65535;
					} else
						y = 0;
					int x = click.getX(b ^ 0xffffff95);
					if (x >= 0) {
						if (~x < -65536)
							x = 65535;
					} else
						x = 0;
					int button = 0;
					// Only button 2 sets the flag bit; every other button value sends 0.
					if (click.getButton(b ^ 0x9) == 2)
						button = 1;
					int elapsed = (int) delta;
					Archive.reserved++;
					OutgoingPacketNode packet = IndexCounts.createPacket(ClickPackets.mouseClickOpcode, b + 191,
							SessionHandler.connection.isaacCipher);
					// The button flag goes in bit 15, above the 15-bit time. Example: button 2
					// after 2000 units gives a delta of 40 and 0x8000 | 40 = 32808.
					packet.packetBuffer.writeLEShortChecked(false, button << 15 | elapsed);
					packet.packetBuffer.writeInt(y << 16 | x);
					SessionHandler.connection.queuePacket(packet, 119);
				}
				// Runs when eventCount is above 0. Each key takes 3 bytes, a key code byte and a
				// short delta, hence the length byte 3 * eventCount.
				if (~KeyTiming.eventCount < -1) {
					KeyStats.keyPacketCount++;
					OutgoingPacketNode packet = IndexCounts.createPacket(Texture2D.keyTimingOpcode, 92,
							SessionHandler.connection.isaacCipher);
					packet.packetBuffer.writeByte(3 * KeyTiming.eventCount);
					for (int i = 0; KeyTiming.eventCount > i; i++) {
						TimedKey key = Buffer.timedKeys[i];
						// Delta is in units of 50 since the previous key, capped at 65535 (~delta
						// < -65536 means delta > 65535). Each key's time becomes the base for the
						// next one.
						long delta = (key.getTimestamp((byte) -27) - KeyTimingState.lastKeyTime) / 50L;
						if (~delta < -65536L)
							delta = 65535L;
						KeyTimingState.lastKeyTime = key.getTimestamp((byte) -27);
						packet.packetBuffer.writeByte(key.getKeyCode(4618));
						packet.packetBuffer.writeShort((int) delta);
					}
					SessionHandler.connection.queuePacket(packet, 116);
				}
				// The cooldown falls by one per tick down to 0 and is set to 20 after each angle
				// packet, so angle packets are at least 20 ticks apart.
				if (~CameraState.sendCooldown < -1)
					CameraState.sendCooldown--;
				if (CameraTracker.angleChanged && CameraState.sendCooldown <= 0) {
					CameraTracker.angleChanged = false;
					CameraState.sendCooldown = 20;
					CameraStats.cameraPacketCount++;
					OutgoingPacketNode packet = IndexCounts.createPacket(CameraOpcodes.cameraAngleOpcode, 123,
							SessionHandler.connection.isaacCipher);
					// Pitch and yaw are sent shifted right by 3, dropping their three low bits.
					packet.packetBuffer.writeLEShortChecked(false, (int) RotationNode.pitch >> 3);
					packet.packetBuffer.writeLEShortChecked(false, (int) CachedRotation.yaw >> 3);
					SessionHandler.connection.queuePacket(packet, b ^ 0xffffffe5);
				}
				// focused == !lastFocused holds only when the two differ, so a packet goes out on
				// each focus change and the new state is remembered.
				if (ClientEvents.focused == !FocusTracker.lastFocused) {
					FocusTracker.lastFocused = ClientEvents.focused;
					FocusStats.focusPacketCount++;
					OutgoingPacketNode packet = IndexCounts.createPacket(FocusOpcodes.focusOpcode, 119,
							SessionHandler.connection.isaacCipher);
					packet.packetBuffer.writeByte(ClientEvents.focused ? 1 : 0);
					SessionHandler.connection.queuePacket(packet, b ^ 0xffffffe9);
				}
				// Sent once; the sent flag stops later ticks from repeating it. The info buffer's
				// bytes up to its position are copied after a placeholder length byte, which is
				// then back-filled.
				if (!ClientInfoState.sent) {
					InfoStats.infoPacketCount++;
					OutgoingPacketNode packet = IndexCounts.createPacket(InfoOpcodes.clientInfoOpcode, 124,
							SessionHandler.connection.isaacCipher);
					packet.packetBuffer.writeByte(0);
					int start = packet.packetBuffer.position;
					Buffer info = ClientInfoHolder.clientInfo.toBuffer();
					packet.packetBuffer.writeBytes(info.position, 0, info.buffer);
					packet.packetBuffer.writeByteAt(15160, packet.packetBuffer.position + -start);
					SessionHandler.connection.queuePacket(packet, b + 224);
					ClientInfoState.sent = true;
				}
				// Only sceneMode 2 or 3 does work here, and only while locTiles is set.
				if (SceneData.locTiles != null) {
					if (SceneModeHolder.sceneMode == 2)
						SceneControl.refreshScene(3);
					else if (SceneModeHolder.sceneMode == 3)
						GLXIndexBuffer.updateCamera(3);
				}
				// A held key has to set the flag again each tick. On a tick without it the speed
				// halves, for example 8 to 4 to 2 to 1 over three idle ticks.
				if (YawInput.yawKeyHeld)
					YawInput.yawKeyHeld = false;
				else
					CameraYawBase.yawSpeed /= 2.0F;
				if (PitchInput.pitchKeyHeld)
					PitchInput.pitchKeyHeld = false;
				else
					ClientSession.cameraSpeed /= 2.0F;
				MovingEntityNode.processRegionChange((byte) -117);
				// gameState is tested again after processRegionChange; the rest runs only if it is
				// still 11.
				if (ClientGlobals.gameState == 11) {
					WorldEntities.process(-92);
					Messages.processQueued(true);
					SoundEffectQueue.updateSoundQueue(false);
					SessionHandler.connection.timeoutCounter++;
					// timeoutCounter rises by one per tick here. Once it passes 750, the tick
					// skips the work below and the disconnect handler runs instead.
					if (SessionHandler.connection.timeoutCounter <= 750) {
						AudioResampler.drawPlayers(b + 8313);
						ByteNoiseGenerator.refreshNpcs(-101);
						InputStreamPoller.poll(b ^ 0xffffffc0);
						// Each changed id is applied and written to changedVars; -1 ends the loop,
						// and the first call passes true while later calls pass false. The running
						// count goes through ArrayUtils.mask with 31 to pick the slot.
						for (int id = VarChangeQueue.changes.nextChanged(0, true); id != -1;
						     id = VarChangeQueue.changes.nextChanged(0, false)) {
							ModelFaceQuad.applyMenuSelection(6, id);
							ChangeLog.changedVars[ArrayUtils.mask(ChangeCounters.varCount++,
									31)] = id;
						}
						// Drains queued update nodes. getTypeId picks the kind, and the low 32
						// bits of getLowBits give the target id: a varp, a varc string or a
						// widget. Kinds 18 and 19 also take a slot from the high 32 bits. Kinds
						// with no branch, such as 13, are consumed with no effect.
						for (CachedNodeKeyed update = ClientEvents.fetchNode(
								(byte) -95); update != null;
						     update = ClientEvents.fetchNode((byte) -112)) {
							int kind = update.getTypeId((byte) -91);
							long hash = update.getLowBits((byte) 119);
							if (kind == 1) {
								// Kind 1 stores a varp value. settingsChanged is OR-ed with that
								// varp's persistentVarps flag, which the save check later in this
								// tick reads, and the id is logged.
								VarpValues.values[(int) hash] = update.flagsValue;
								SettingsState.settingsChanged |= ClientVars.persistentVarps[(int) hash];
								VarpLog.changedVarps[ArrayUtils.mask(
										TextureCube.varpChangeCount++, 31)] = (int) hash;
							} else if (kind != 2) {
								if (kind != 3) {
									if (kind == 4) {
										// Kind 4 sets the three offsets from flagsValue, typeId
										// and type. Like kinds 3 and 5 to 10, it calls flagRedraw
										// only when a value actually changes.
										Widget widget = client.getWidget((int) hash, 124);
										int newX = update.flagsValue;
										int newY = update.typeId;
										int newZ = update.type;
										if (widget.offsetX != newX
												|| ~widget.offsetY != ~newY
												|| ~newZ != ~widget.offsetZ) {
											widget.offsetZ = newZ;
											widget.offsetY = newY;
											widget.offsetX = newX;
											RangeOperation.flagRedraw((byte) -107, widget);
										}
									} else if (kind == 5) {
										Widget widget = client.getWidget((int) hash, 126);
										if (~widget.animationId != ~update.flagsValue) {
											// A flagsValue of -1 (~x == 0) removes the animator.
											// Any other value plays that animation, creating the
											// animator on first use.
											if (~update.flagsValue == 0)
												widget.animator = null;
											else {
												if (widget.animator == null)
													widget.animator = new FixedAnimator();
												widget.animator.play(update.flagsValue,
														b + 99);
											}
											widget.animationId = update.flagsValue;
											RangeOperation.flagRedraw((byte) -86, widget);
										}
									} else if (kind != 6) {
										if (kind == 7) {
											Widget widget = client.getWidget((int) hash, 127);
											// Kind 7: only a flagsValue of exactly 1 hides the
											// widget; any other value shows it.
											boolean hidden = update.flagsValue == 1;
											if (hidden != widget.hidden) {
												widget.hidden = hidden;
												RangeOperation.flagRedraw((byte) -62, widget);
											}
										} else if (kind == 8) {
											Widget widget = client.getWidget((int) hash, 116);
											if (update.flagsValue != widget.modelRotX
													|| update.typeId != widget.modelRotY
													|| widget.modelZoom != update.type) {
												widget.modelZoom = update.type;
												widget.modelRotX = update.flagsValue;
												widget.modelRotY = update.typeId;
												if (widget.modelId != -1) {
													// When a model is set, zoom is scaled by 32 over
													// scaleWidth, or over scaleHeight if width is not
													// positive and height is. For example, zoom 100 with
													// scaleWidth 64 becomes 50; integer division
													// truncates.
													if (widget.scaleWidth <= 0) {
														if (~widget.scaleHeight < -1)
															widget.modelZoom = (widget.modelZoom * 32
																	/ widget.scaleHeight);
													} else
														widget.modelZoom = (widget.modelZoom * 32
																/ widget.scaleWidth);
												}
												RangeOperation.flagRedraw((byte) -81, widget);
											}
										} else if (kind != 9) {
											if (kind == 10) {
												Widget widget = client.getWidget((int) hash, 116);
												if (~update.flagsValue != ~widget.rotationX
														|| widget.rotationY != update.typeId
														|| ~widget.rotationZ != ~update.type) {
													widget.rotationZ = update.type;
													widget.rotationY = update.typeId;
													widget.rotationX = update.flagsValue;
													RangeOperation.flagRedraw((byte) -13,
															widget);
												}
											} else if (kind != 11) {
												if (kind != 12) {
													if (kind != 14) {
														if (kind != 15) {
															if (kind == 16) {
																Widget widget = client.getWidget(
																		(int) hash, 120);
																widget.spriteId = update.flagsValue;
															} else if (kind == 17) {
																Widget widget = client.getWidget(
																		(int) hash, 121);
																widget.fontId = update.flagsValue;
															} else if (kind != 18) {
																if (kind == 19) {
																	Widget widget = client.getWidget(
																			(int) hash, b + 226);
																	// Kind 19 recolours: the high 32 bits of the id
																	// select the slot, and flagsValue and typeId are
																	// passed as shorts.
																	int slot = (int) (hash >> 32);
																	widget.replaceColor(
																			(short) (update.flagsValue),
																			slot, 18745,
																			(short) update.typeId);
																}
															} else {
																Widget widget = client.getWidget((int) hash,
																		122);
																// Kind 18 does the same for a texture in that slot.
																int slot = (int) (hash >> 32);
																widget.replaceTexture(b ^ 0xffffff98, slot,
																		(short) update.typeId,
																		(short) update.flagsValue);
															}
														} else {
															PendingPosition.pendingY = update.typeId;
															SettingsState.pendingX = update.flagsValue;
															NetworkServices.positionChanged = true;
														}
													} else {
														Widget widget = client.getWidget((int) hash,
																b ^ 0xffffffe2);
														widget.itemId = update.flagsValue;
													}
												} else {
													Widget widget = client.getWidget((int) hash, 115);
													int scroll = update.flagsValue;
													if (widget != null && widget.layoutType == 0) {
														// Kind 12 clamps scroll to the maximum scrollHeight
														// - visibleHeight first and then to 0, so content
														// shorter than the view always ends at 0. For
														// example, scrollHeight 100 and visibleHeight 150
														// give a maximum of -50, which the second clamp
														// raises to 0.
														if (scroll > (widget.scrollHeight - widget.visibleHeight))
															scroll = (widget.scrollHeight - widget.visibleHeight);
														if (~scroll > -1)
															scroll = 0;
														if (~widget.scrollY != ~scroll) {
															widget.scrollY = scroll;
															RangeOperation.flagRedraw((byte) -55,
																	widget);
														}
													}
												}
											} else {
												Widget widget = client.getWidget((int) hash, 126);
												// Kind 11 resets both position modes to 0 and sets
												// the current and original position together; it
												// flags a redraw without comparing.
												widget.xMode = 0;
												widget.yMode = 0;
												widget.x = widget.originalX = update.flagsValue;
												widget.y = widget.originalY = update.typeId;
												RangeOperation.flagRedraw((byte) -44, widget);
											}
										} else {
											Widget widget = client.getWidget((int) hash, b + 221);
											if (~widget.modelId != ~update.flagsValue
													|| update.typeId != widget.modelType) {
												widget.modelType = update.typeId;
												widget.modelId = update.flagsValue;
												RangeOperation.flagRedraw((byte) -98, widget);
											}
										}
									} else {
										// Expand a 15-bit colour into a 24-bit one
										int rgb15 = update.flagsValue;
										int red = (0x7f51 & rgb15) >> 10;
										int green = 0x1f & (rgb15 >> 5);
										int blue = 0x1f & rgb15;
										// Each 5-bit channel is shifted to the top of its 8-bit
										// byte, leaving the low three bits at 0. For example,
										// 0x7FFF gives 31 per channel and 0xF8F8F8.
										int rgb24 = ((green << 11) + (red << 19) + (blue << 3));
										Widget widget = client.getWidget((int) hash, 123);
										if (widget.color != rgb24) {
											widget.color = rgb24;
											RangeOperation.flagRedraw((byte) -77, widget);
										}
									}
								} else {
									Widget widget = client.getWidget((int) hash, b ^ 0xffffffea);
									if (!update.label.equals(widget.text)) {
										widget.text = update.label;
										RangeOperation.flagRedraw((byte) -75, widget);
									}
								}
							} else {
								// Kind 2 stores a varc string from the node's label and logs its
								// id the same way as varps.
								VarcStrings.values[(int) hash] = update.label;
								VarcStringLog.changed[ArrayUtils.mask(
										StringChangeCounter.count++, 31)] = (int) hash;
							}
						}
						TickStats.tickCount++;
						if (FlashState.active != 0) {
							// elapsed grows by 20 per tick and the flash ends at 400; starting
							// from 0 that takes 20 ticks.
							FlashTimer.elapsed += 20;
							if (FlashTimer.elapsed >= 400)
								FlashState.active = 0;
						}
						if (ClickedWidget.pendingWidget != null) {
							WidgetTimers.clickTicks++;
							// After 15 ticks the clicked widget is redrawn once and released.
							if (WidgetTimers.clickTicks >= 15) {
								RangeOperation.flagRedraw((byte) -65, ClickedWidget.pendingWidget);
								ClickedWidget.pendingWidget = null;
							}
						}
						DragState.dragWidget = null;
						MenuState.menuChanged = false;
						// Everything below runs only when b is -99, including scripts, the staff
						// teleport, timers, keep-alive and the flush. Any other b ends the tick
						// here.
						if (b == -99) {
							RegionWatcher.hoveredWidget = null;
							CameraStats.pendingAction = false;
							TargetState.setTarget(null, -1, -1, 1);
							IndexedClassResolver.setActiveWidget(true, -1, null, -1);
							if (!TooltipState.keepTooltip)
								HoverState.noneId = -1;
							MenuGroup.resetEntries();
							InteractionBase.addViewEntries();
							CacheLoader.drawTooltip((byte) 101);
							ClientState.defaultMode++;
							if (WindowState.resized) {
								SceneControl.windowPacketCount++;
								OutgoingPacketNode packet = IndexCounts.createPacket(WindowOpcodes.windowStatusOpcode, 114,
										SessionHandler.connection.isaacCipher);
								packet.packetBuffer
										.writeIntMixed(DisplaySettings.windowMode << 14 | SpriteClipper.spriteCount << 28
												| ScreenInfo.dimensions, true);
								SessionHandler.connection.queuePacket(packet, 118);
								WindowState.resized = false;
							}
							// Drain the three script queues in order, skipping events whose widget is gone
							while (true) {
								ScriptEvent immediate = (ScriptEvent) ImmediateScripts.queue.popHead(114);
								if (immediate == null) {
									while (true) {
										ScriptEvent normal = (ScriptEvent) NormalScripts.queue
												.popHead(b ^ 0xffffffc3);
										if (normal == null) {
											while (true) {
												ScriptEvent deferred = (ScriptEvent) DeferredScripts.queue.popHead(96);
												if (deferred == null) {
													// dragWidget was cleared before the scripts ran, so
													// dragTicks resets only when no script set it again.
													if (DragState.dragWidget == null)
														DragTimer.dragTicks = 0;
													if (ModalState.modalWidget != null)
														DrawableModel.handleModal(-3223);
													// Staff-only move: with rights above 0, keys 82 and
													// 81 held and selectedPlane not 0 (~x != -1 means x
													// != 0), the player goes to its first path tile on
													// plane minus selectedPlane, clamped to 0..3. For
													// example, plane 1 and selectedPlane 3 give -2,
													// which is raised to 0.
													if (StaffState.rights > 0
															&& (ListenerState.canvasListener.isKeyDown(82,
															(byte) -50))
															&& (ListenerState.canvasListener.isKeyDown(81,
															(byte) -62))
															&& ~MapState.selectedPlane != -1) {
														int level = (-MapState.selectedPlane
																+ Texture.localPlayer.plane);
														if (~level <= -1) {
															if (level > 3)
																level = 3;
														} else
															level = 0;
														Teleporter.teleport(
																Actor.regionBaseX
																		+ Texture.localPlayer.pathX[0],
																11301, (Actor.regionBaseY + (Texture.localPlayer
																		.pathY[0])),
																level);
													}
													RenderStateUtil.handleMenuInput((byte) 1);
													for (int i = 0; i < 5; i++)
														ClientVars.counters[i]++;
													// Settings are saved when changed and lastSaveTime
													// is more than 60000 behind now.
													if (SettingsState.settingsChanged
															&& ~WidgetTimers.lastSaveTime > ~(-60000L
															+ Clock.now(b + 14179)))
														SettingsSaver.save(-45);
													for (TimedMessage message = ((TimedMessage) TimedMessages.messages
															.getNextNode((byte) -84));
													     message != null; message = ((TimedMessage) TimedMessages.messages
															     .getPreviousCursor((byte) 95))) {
														// Clock.now is divided by 1000 before 5 is taken
														// off, so a message is due once expireTime is below
														// now/1000 - 5. For example, now 120000 gives 115,
														// so expireTime 114 is removed and 115 is kept.
														if ((~((-5L + Clock.now(14080)
																/ 1000L)) < (~(long) (message.expireTime)))) {
															// A positive onlineState reports the name with the
															// online suffix and 0 with the offline suffix;
															// negative states are removed without a report.
															if (~message.onlineState < -1)
																ErrorHolder.reportError("", 0, "",
																		(new StringBuilder(String.valueOf(message.name))
																				.append(
																						LocalizedText.onlineSuffix
																								.get(
																										LanguageSettings.collator,
																										b + 201))
																				.toString()),
																		-1, "", 5);
															if (~message.onlineState == -1)
																ErrorHolder.reportError("", 0, "",
																		(new StringBuilder(String.valueOf(message.name))
																				.append(
																						LocalizedText.offlineSuffix
																								.get(
																										LanguageSettings.collator,
																										81))
																				.toString()),
																		-1, "", 5);
															message.removeEntity(true);
														}
													}
													// Periodically nudge the camera drift offsets, reversing at the bounds
													DriftTimer.driftTicks++;
													// Every 501 ticks (the counter resets to 0 after
													// passing 500) three random bits choose which drift
													// axes take a step: bit 1 moves X, bit 2 moves Y,
													// bit 4 moves Z.
													if (DriftTimer.driftTicks > 500) {
														DriftTimer.driftTicks = 0;
														int bits = (int) (8.0 * Math.random());
														if ((bits & 0x2) == 2)
															CameraDriftHolder.cameraDriftY += ClientVars.driftStepY;
														if ((0x1 & bits) == 1)
															ClientDrift.cameraDriftX += DriftSpeeds.smoothMode;
														if ((0x4 & bits) == 4)
															FloatBuffer.cameraDriftZ += DragState.defaultMode;
													}
													// Step signs flip at the bounds: X turns at ±50 with
													// step ±2, Y at ±55 with ±2, and Z at ±40 with ±1.
													if (ClientDrift.cameraDriftX < -50)
														DriftSpeeds.smoothMode = 2;
													if (ClientDrift.cameraDriftX > 50)
														DriftSpeeds.smoothMode = -2;
													if (CameraDriftHolder.cameraDriftY < -55)
														ClientVars.driftStepY = 2;
													if (FloatBuffer.cameraDriftZ < -40)
														DragState.defaultMode = 1;
													if (CameraDriftHolder.cameraDriftY > 55)
														ClientVars.driftStepY = -2;
													if (FloatBuffer.cameraDriftZ > 40)
														DragState.defaultMode = -1;
													SecondaryDrift.secondaryTicks++;
													// Same scheme every 501 ticks for angleOffset, which
													// turns at ±60 with step ±2, and zoomOffset, which
													// turns at -20 and 10 with step ±1.
													if (SecondaryDrift.secondaryTicks > 500) {
														SecondaryDrift.secondaryTicks = 0;
														int bits = (int) (8.0 * Math.random());
														if ((bits & 0x1) == 1)
															MinimapDrift.angleOffset += CameraMotion.lodLevel;
														if ((bits & 0x2) == 2)
															MinimapZoom.zoomOffset += MinimapZoomStep.step;
													}
													if (MinimapDrift.angleOffset < -60)
														CameraMotion.lodLevel = 2;
													if (MinimapZoom.zoomOffset < -20)
														MinimapZoomStep.step = 1;
													if (MinimapDrift.angleOffset > 60)
														CameraMotion.lodLevel = -2;
													SessionHandler.connection.keepAliveCounter++;
													if (MinimapZoom.zoomOffset > 10)
														MinimapZoomStep.step = -1;
													// Once keepAliveCounter exceeds 50, a packet with no
													// payload is queued.
													if (SessionHandler.connection.keepAliveCounter > 50) {
														DrawableModel.keepAlivePacketCount++;
														OutgoingPacketNode packet
																= IndexCounts.createPacket(
																MouseTrail.keepAliveOpcode,
																94,
																SessionHandler
																		.connection.isaacCipher);
														SessionHandler.connection
																.queuePacket(packet,
																		122);
													}
													if (ResizeState.pending) {
														TextureRectangle
																.refresh((byte) -19);
														ResizeState.pending = false;
													}
													// Packets queued during the tick are flushed here;
													// an IOException is handled as a disconnect.
													try {
														SessionHandler.connection
																.flush(12765);
													} catch (IOException ioexception) {
														Disconnector.handleDisconnect((byte) -45);
													}
													return;
												}
												Widget widget = deferred.widget;
												if (widget.childIndex >= 0) {
													Widget parent = client.getWidget(widget.parentId,
															b + 209);
													if (parent == null || parent.children == null
															|| parent.children.length <= widget.childIndex
															|| widget != parent.children[widget.childIndex])
														continue;
												}
												ScriptRunner.run(deferred);
											}
										}
										Widget widget = normal.widget;
										if (widget.childIndex >= 0) {
											Widget parent = client.getWidget(widget.parentId,
													116);
											if (parent == null || parent.children == null
													|| widget.childIndex >= parent.children.length
													|| parent.children[widget.childIndex] != widget)
												continue;
										}
										ScriptRunner.run(normal);
									}
								}
								Widget widget = immediate.widget;
								if (widget.childIndex >= 0) {
									Widget parent = client.getWidget(widget.parentId, 126);
									if (parent == null || parent.children == null
											|| widget.childIndex >= parent.children.length
											|| widget != parent.children[widget.childIndex])
										continue;
								}
								ScriptRunner.run(immediate);
							}
						}
					} else
						Disconnector.handleDisconnect((byte) -45);
				}
			}
		} else {
			// A closed connection skips every step above: the flag is reset to false and the
			// disconnect handler takes over.
			SessionHandler.connection.closed = false;
			Disconnector.handleDisconnect((byte) -45);
		}
	}
}
