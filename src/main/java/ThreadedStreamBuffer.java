/*
 * The constructor starts a daemon thread that runs run as the producer, copying stream bytes into
 * a ring of capacity + 1 slots. read and available are the consumers. Both sides lock the
 * instance, and the producer waits when the ring is full until a consumer calls notifyAll. A
 * stream error or end of stream is stored in ioException, which ends the thread and is rethrown to
 * consumers once they run short of buffered bytes. close stores an exception to force that same
 * shutdown. The class also holds static rendering, minimap, chat-packet and calendar helpers.
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;

/**
 * Fills a ring buffer from an input stream on a background daemon thread.
 */
public class ThreadedStreamBuffer implements Runnable {
	// Item or spell targeting is active: the next click on a player, object or item is the target.
	static boolean targeting;
	// Text of the selected line of the last text block (Node_ClanUpdate_Index).
	static String selectedText;
	// Files of the native libraries loaded, by library name (released with NativeAnimable.libraryClasses).
	static Hashtable libraryFiles = new Hashtable();
	/**
	 * Producer index: run stores incoming bytes starting here, so it is the next slot to fill.
	 */
	private int readPosition = 0;
	private InputStream inputStream;
	private byte[] buffer;
	private int bufferSize;
	/**
	 * Consumer index: read copies out from here. When it equals readPosition the ring is empty.
	 */
	private int writePosition = 0;
	private Thread thread;
	/**
	 * Set by a failed read, by end of stream or by close, and never cleared again.
	 */
	private IOException ioException;

	@Override
	public final void run() {
		runCallCount++;
		while (true) {
			int n;
			synchronized (this) {
				while (true) {
					if (ioException != null) {
						return;
					}
					// free space in the ring, keeping one slot empty
					if (writePosition != 0) {
						// If the consumer is ahead, fill up to one slot before it. For example,
						// writePosition 4 and readPosition 1 give n = 2 (slots 1 and 2), which
						// leaves slot 3 empty so a full ring never looks empty.
						if (writePosition > readPosition) {
							n = writePosition - readPosition - 1;
						} else {
							// Otherwise fill up to the array end and leave the wrap to the next
							// pass. With bufferSize 11, writePosition 4 and readPosition 9, n = 2.
							n = bufferSize - readPosition;
						}
					} else {
						// With writePosition at 0 the last slot must stay empty, because wrapping
						// readPosition to 0 would make the ring look empty.
						n = bufferSize - (readPosition + 1);
					}
					if (n > 0) {
						break;
					}
					try {
						// The ring is full, so sleep until read, available or close calls
						// notifyAll.
						this.wait();
					} catch (InterruptedException interruptedexception) {
						/* empty */
					}
				}
			}
			int count;
			try {
				// The blocking read runs outside the lock so consumers can drain meanwhile. Only
				// this thread assigns readPosition.
				count = inputStream.read(buffer, readPosition, n);
				if (count == -1) {
					// End of stream becomes an EOFException so it takes the same exit path as a
					// stream error.
					throw new EOFException();
				}
			} catch (IOException ioexception) {
				synchronized (this) {
					ioException = ioexception;
				}
				return;
			}
			synchronized (this) {
				// The modulo wraps to 0 when a fill reaches the array end, for example 9 + 2 = 11
				// becomes 0 with bufferSize 11.
				readPosition = (readPosition + count) % bufferSize;
			}
		}
	}

	static final void updateViewDistance(byte b) {
		RenderLogic.packetResetCalls = 200;
		viewDistanceCallCount++;
		ModelFace.unusedCount = (int) (NativeResource.regionParamX * 34.46);
		if (b <= -15) {
			// For b <= -15 the value is multiplied by four and raised by 512 when k() is true. For
			// example, regionParamX 10 gives 344, then 1376, then 1888.
			ModelFace.unusedCount <<= 2;
			if (WorldUtils.graphicsToolkit.k()) {
				ModelFace.unusedCount += 512;
			}
			GraphicsSettings.refresh(-26506, false);
		}
    }

	/**
	 * Copies up to length buffered bytes into dest without blocking and returns how many were
	 * copied, which may be 0. A stored stream error is thrown only when the clamped length is 0.
	 */
	final int read(byte[] dest, int offset, byte b, int length) throws IOException {
		readCallCount++;
		if (length < 0 || offset < 0 || offset + length > dest.length) {
			throw new IOException();
		}
		synchronized (this) {
			// throws ArithmeticException for some values of b
			int check = 57 / ((82 - b) / 39);
			int available;
			// Counts the bytes from writePosition up to readPosition with wrapping. For example,
			// bufferSize 11, writePosition 9 and readPosition 2 give 2 + 11 - 9 = 4.
			if (readPosition >= writePosition) {
				available = readPosition - writePosition;
			} else {
				available = readPosition + bufferSize - writePosition;
			}
			if (available < length) {
				length = available;
			}
			if (length == 0 && ioException != null) {
				throw new IOException(ioException.toString());
			}
			if (writePosition + length <= bufferSize) {
				ArrayUtils.copy(buffer, writePosition, dest, offset, length);
			} else {
				// A span crossing the array end is copied in two parts. With writePosition 9,
				// length 4 and bufferSize 11, slots 9 and 10 are copied first, then slots 0 and 1.
				int remainder = bufferSize - writePosition;
				ArrayUtils.copy(buffer, writePosition, dest, offset, remainder);
				ArrayUtils.copy(buffer, 0, dest, offset + remainder, length - remainder);
			}
			writePosition = (writePosition + length) % bufferSize;
			// Wakes the producer, which may be waiting for free space.
			this.notifyAll();
			return length;
		}
    }

	final void resetInputStream(byte b) {
		resetCallCount++;
		// Replaces the stream that run reads from.
		inputStream = new DummyInputStream();
		int i = -36;
		i /= (37 - b) / 62;
    }

	static final void sendMessagePacket(byte b, String string) {
		chatCallCount++;
		OutgoingPacketNode struct = LoginPackets.create(32347);
		if (b < -112) {
			struct.packetBuffer.writeByte(HashTable.messagePacket.opcode);
			// The zero short reserves a slot, and position marks the byte after it. The body
			// length written at the end is the distance from that mark.
			struct.packetBuffer.writeShort(0);
			int position = struct.packetBuffer.position;
			struct.packetBuffer.writeShort(659);
			int[] keys = KeyWriter.writeKeys(struct, 0);
			int start = struct.packetBuffer.position;
			struct.packetBuffer.writeString(string);
			struct.packetBuffer.writeByte(LanguageSettings.collator);
			// Skips seven bytes after the collator byte. xteaDecrypt then receives the current
			// position, start and the keys from KeyWriter, so the string and collator byte lie
			// inside that range.
			struct.packetBuffer.position += 7;
			struct.packetBuffer.xteaDecrypt(struct.packetBuffer.position, start, keys, 1);
			struct.packetBuffer.writeShortBackwards(struct.packetBuffer.position - position);
			SessionHandler.connection.queuePacket(struct, 122);
			Usable.ticks = 0;
			Model.zeroCounter = 1;
			SoundEffectQueue.defaultValue = 0;
			CacheLoader.statusCode = -3;
		}
    }

	/**
	 * Reports whether at least amount bytes are buffered, without consuming them. On a shortfall
	 * it rethrows a stored error, or else wakes the producer and returns false.
	 */
	final boolean available(int amount, int max) throws IOException {
		availableCallCount++;
		// ~amount >= max is amount <= -max - 1, so with max 0 any negative amount is rejected.
		// amount must also stay below bufferSize, since the ring holds at most bufferSize - 1
		// bytes.
		if (~amount >= max || bufferSize <= amount) {
			throw new IOException();
		}
		synchronized (this) {
			int avail;
			if (writePosition <= readPosition) {
				avail = readPosition - writePosition;
			} else {
				avail = bufferSize - writePosition + readPosition;
			}
			if (avail < amount) {
				if (ioException != null) {
					throw new IOException(ioException.toString());
				}
				this.notifyAll();
				return false;
			}
			return true;
		}
    }

	public static void reset(int i) {
		if (i != 2) {
			string = null;
		}
		hashtable = null;
		// string is cleared whatever i is.
		string = null;
    }

	ThreadedStreamBuffer(InputStream inputstream, int capacity) {
		inputStream = inputstream;
		// The extra slot lets a ring holding capacity bytes still keep one slot empty. Because the
		// thread is a daemon, it does not keep the JVM alive.
		bufferSize = capacity + 1;
		buffer = new byte[bufferSize];
		thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
    }

	final void close(int unused) {
		closeCallCount++;
		synchronized (this) {
			// An error already stored is kept, so readers still see the original cause.
			if (ioException == null) {
				ioException = new IOException("");
			}
			this.notifyAll();
		}
		try {
			// The thread exits at its next check of ioException. If it is blocked inside
			// inputStream.read, join waits until that read returns.
			thread.join();
		} catch (InterruptedException interruptedexception) {
			/* empty */
		}
		if (unused != 16776960) {
			writePosition = -85;
		}
    }

	static final void renderFrame(int opacity, GraphicsToolkit graphicstoolkit, int alpha) {
		updateCallCount++;
		// Unless both flags are set, only quadCount is zeroed. Otherwise the three quad lists are
		// projected, and when any quads were recorded the depth buffer is cleared and each quad is
		// tested against it.
		if (!MobileState.enabled || !FlagResolver.active) {
			CrcTables.quadCount = 0;
		} else {
			if (ProfilingFlags.timingEnabled) {
				RenderStateUtil.startTime = Archive.clock.currentTime(-14239);
			}
			DrawStats.drawCount = 0;
			AnimableObject.drawCount = 0;
			SceneNode.drawCount = 0;
			int[] areas = graphicstoolkit.Y();
			ShaderBuffer.unusedCount = (int) (areas[2] / 3.0F);
			TextureBase.scaledHeight = (int) (areas[3] / 3.0F);
			graphicstoolkit.a(ViewportBounds.bounds);
			// The depth array is reallocated only when the viewport's one-third size changes. For
			// example, bounds 765 x 503 give 255 x 167, which is 42585 entries, with halves 127
			// and 83.
			if ((int) (ViewportBounds.bounds[0] / 3.0F) != ClipStride.stride || SmoothParams.lastSmoothParam != (int) (ViewportBounds.bounds[1] / 3.0F)) {
				SmoothParams.lastSmoothParam = (int) (ViewportBounds.bounds[1] / 3.0F);
				ClipStride.stride = (int) (ViewportBounds.bounds[0] / 3.0F);
				OcclusionBuffer.depths = new int[ClipStride.stride * SmoothParams.lastSmoothParam];
				CacheLoader.halfWidth = ClipStride.stride >> 1;
				ViewCenter.halfHeight = SmoothParams.lastSmoothParam >> 1;
			}
			Animable.cameraTransform = graphicstoolkit.v();
			// quadCount is zeroed before projection and tested after it.
			CrcTables.quadCount = 0;
			// throws ArithmeticException for some values of opacity
			int check = 57 % ((opacity + 45) / 45);
			for (int initialX = 0; initialX < ServerConfig.counter; initialX++) {
				QuadProjector.project(QuadBuffer.quads[initialX], graphicstoolkit, false, alpha);
			}
			for (int j = 0; j < ProgressBarRenderer.barOpacity; j++) {
				QuadProjector.project(Animator.quads[j], graphicstoolkit, false, alpha);
			}
			for (int k = 0; k < SceneData.count; k++) {
				QuadProjector.project(SceneAnimator.quads[k], graphicstoolkit, false, alpha);
			}
			FrameState.counter = 0;
			if (CrcTables.quadCount > 0) {
				// Every depth slot is set to Integer.MAX_VALUE before the occlusion tests.
				int length = OcclusionBuffer.depths.length;
				int blockEnd = -length + length & 7;
				int pos = 0;
				while (blockEnd > pos) {
					OcclusionBuffer.depths[pos++] = 2147483647;
					OcclusionBuffer.depths[pos++] = 2147483647;
					OcclusionBuffer.depths[pos++] = 2147483647;
					OcclusionBuffer.depths[pos++] = 2147483647;
					OcclusionBuffer.depths[pos++] = 2147483647;
					OcclusionBuffer.depths[pos++] = 2147483647;
					OcclusionBuffer.depths[pos++] = 2147483647;
					OcclusionBuffer.depths[pos++] = 2147483647;
				}
				while (length > pos) {
					OcclusionBuffer.depths[pos++] = 2147483647;
				}
				ItemModelBuilder.getCalls = 1;
				for (int q = 0; CrcTables.quadCount > q; q++) {
					TileQuad quad = QuadPool.quads[q];
					// Each quad is tested as two triangles sharing corner 3: corners 1, 0, 3 and
					// then 2, 1, 3.
					CameraState.isTriangleOccluded(quad.screenX[1], quad.screenX[0], 116, quad.screenY[1], quad.screenZ[1], quad.screenZ[3], quad.screenY[3], quad.screenY[0], quad.screenX[3], quad.screenZ[0]);
					CameraState.isTriangleOccluded(quad.screenX[2], quad.screenX[1], -26, quad.screenY[2], quad.screenZ[2], quad.screenZ[3], quad.screenY[3], quad.screenY[1], quad.screenX[3], quad.screenZ[1]);
				}
				ItemModelBuilder.getCalls = 2;
			}
			if (ProfilingFlags.timingEnabled) {
				TimingResult.elapsedTime = Archive.clock.currentTime(-14239) - RenderStateUtil.startTime;
			}
		}
    }

	/**
	 * Clips to the rectangle, fills it, and once loading reaches 100 percent draws the cached map
	 * sprite fitted to the map's aspect ratio, then the view box and flashing markers. Note that
	 * height1 holds a drawn width and width1 holds a drawn height.
	 */
	static final void drawMinimap(int x, GraphicsToolkit graphicstoolkit, int width, int height, byte variant, int y) {
		drawCallCount++;
		graphicstoolkit.KA(x, y, width + x, y + height);
		graphicstoolkit.fillRect(x, 0, -16777216, width, y, height);
		if (LoadProgress.percent >= 100) {
			float scale = (float) CameraSettings.mapHeight / (float) CameraSettings.mapWidth;
			int height1 = width;
			int width1 = height;
			// For example, a 200 x 100 map in a 300 x 300 box gives scale 0.5, width1 = 150 and
			// height1 = 300, so y moves down by 75 to center the map.
			if (scale < 1.0f) {
				width1 = (int) (scale * (float) width);
			} else {
				height1 = (int) ((float) height / scale);
			}
			x += (width - height1) / 2;
			y += (height - width1) / 2;
			// The sprite is rebuilt when it is absent or when its size differs from width x
			// height.
			if (GraphicsSettings.minimapSprite == null || width != GraphicsSettings.minimapSprite.getWidth() || GraphicsSettings.minimapSprite.getHeight() != height) {
				CameraSettings.setBounds(CameraSettings.mapX, CameraSettings.mapY + CameraSettings.mapHeight, CameraSettings.mapX + CameraSettings.mapWidth, CameraSettings.mapY, x, y, x + height1, y + width1);
				CameraSettings.render(graphicstoolkit);
				GraphicsSettings.minimapSprite = graphicstoolkit.a(x, y, height1, width1, false);
			}
			GraphicsSettings.minimapSprite.draw(x, y);

			// Converts map units to pixels. For example, spareCounter 50 on a map 200 units wide
			// drawn 300 wide gives 75.
			int boxWidth = BoxSettings.spareCounter * height1 / CameraSettings.mapWidth;
			if (variant == 84) {
				int boxHeight = width1 * AaSettings.spareCounter / CameraSettings.mapHeight;
				int boxX = MinimapView.originX * height1 / CameraSettings.mapWidth + x;
				// originY is counted up from the bottom edge of the drawn map, and boxHeight is
				// then subtracted so the box extends upward from that point.
				int boxY = y + (width1 - Actor.originY * width1 / CameraSettings.mapHeight) - boxHeight;
				int boxColor = -1996554240;
				if (ServerConfig.mapMode == MapModes.alternateMode) {
					boxColor = -1996488705;
				}
				graphicstoolkit.aa(boxX, boxY, boxWidth, boxHeight, boxColor, 1);
				graphicstoolkit.e(boxX, boxY, boxWidth, boxHeight, boxColor, 0);
				if (CameraConstants.cameraMode > 0) {
					// marker alpha rises and falls over a 0..100 cycle
					int flashAlpha;
					// For example, a counter of 30 gives alpha 150 and 80 gives 100. The peak,
					// 250, is at 50.
					if (ItemDefinitionLoader.unusedCountB <= 50) {
						flashAlpha = ItemDefinitionLoader.unusedCountB * 5;
					} else {
						flashAlpha = (-ItemDefinitionLoader.unusedCountB + 100) * 5;
					}
					for (MapMarkerNode map = (MapMarkerNode) CameraSettings.markers.getNextNode((byte) -84); map != null; map = (MapMarkerNode) CameraSettings.markers.getPreviousCursor((byte) 127)) {
						FetchCacheB item = CameraSettings.definitions.getDefinition(map.slot, 36);
						if (ServerConnection.isEnabled(item, (byte) 65)) {
							// The marker whose slot equals CameraTarget.cameraY, or else one whose
							// groupId matches MapSelection.lastIndex, gets a 4 x 4 square centered
							// on its scaled position.
							if (CameraTarget.cameraY == map.slot) {
								int dogX = map.depth * height1 / CameraSettings.mapWidth + x;
								int dogY = CameraSettings.mapHeight - map.heightOffset;
								dogY = width1 * dogY / CameraSettings.mapHeight;
								int dogColor = 16776960;
								// The alpha goes into the top byte, above the color's low 24 bits.
								dogColor |= flashAlpha << 24;
								int dogHeight = 4;
								int dogWidth = 4;
								graphicstoolkit.fillRect(-2 + dogX, 0, dogColor, dogWidth, y + dogY - 2, dogHeight);
							} else if (MapSelection.lastIndex != -1 && MapSelection.lastIndex == item.groupId) {
								int markerX = height1 * map.depth / CameraSettings.mapWidth + x;
								int markerY = width1 * (-map.heightOffset + CameraSettings.mapHeight) / CameraSettings.mapHeight;
								int markerColor = 16776960;
								markerColor |= flashAlpha << 24;
								int markerHeight = 4;
								int markerWidth = 4;
								graphicstoolkit.fillRect(markerX - 2, 0, markerColor, markerWidth, -2 + (y + markerY), markerHeight);
							}
						}
					}
				}
			}
		}
    }

	static final void setCalendarTime(int i, long time) {
		setTimeCallCount++;
		// The calendar is set from epoch milliseconds. Any i other than 27444 also clears string.
		CalendarHolder.calendar.setTime(new Date(time));
		if (i != 27444) {
			string = null;
		}
    }

	static int readCallCount;
	static int drawCallCount;
	static int viewDistanceCallCount;
	static int chatCallCount;
	static int closeCallCount;
	static int setTimeCallCount;
	static int availableCallCount;
	static int updateCallCount;
	static int runCallCount;
	static int resetCallCount;
	static String string;
	static boolean flag;
	static Hashtable hashtable;

	static {
		readCallCount = 0;
		drawCallCount = 0;
		chatCallCount = 0;
		closeCallCount = 0;
		viewDistanceCallCount = 0;
		availableCallCount = 0;
		updateCallCount = 0;
		runCallCount = 0;
		resetCallCount = 0;
		setTimeCallCount = 0;
		string = "";
		flag = false;
		hashtable = new Hashtable();
	}
}
