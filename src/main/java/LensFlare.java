/**
 * Lens flare sprite tied to either a world position or, when directional, a direction vector. Call
 * updateTarget before ensureSprite and drawAt. updateTarget sets the distance, screen radius,
 * power-of-two sprite size and pitch/yaw toward a viewer, and it clears the cached sprite.
 * ensureSprite then rebuilds the sprite by type: 0 from a texture, 2 by rendering a cached model
 * offscreen, 1 from a procedural sphere plus radial ring. drawAt projects the position and draws
 * the sprite at screenRadius with a chosen alpha. The sphere drawable and the glow and ring
 * sprites are static, built lazily and shared by all flares.
 */
public class LensFlare {

	private boolean directional;
	private int posY;
	private static DrawableModel glowDrawable = null;
	private int modelAngleY;
	private static int[] savedViewport = new int[4];
	private int modelAngleZ;
	private int modelAngleX;
	private int posX;
	private int posZ;
	private int yaw;
	private int color;
	private int spriteSize;
	private GLSprite sprite;
	private int screenRadius;
	private int type;
	private static GLSprite glowSprite = null;
	private int pitch;
	private int brightness;
	private int modelId;
	private static GLSprite ringSprite = null;
	protected int distance;

	/**
	 * Returns false while no sprite could be made. For type 0 that happens when the texture source
	 * does not support modelId. Any type outside 0 to 2 never builds a sprite.
	 */
	private final boolean prepareSprite(GraphicsToolkit toolkit, LensFlare src) {
		if (sprite == null) {
			if (type == 0) {
				if (TextureController.textureSource.isSupported(-119, modelId)) {
					int[] pixels = TextureController.textureSource.buildIndices(-2395, spriteSize, false, modelId, 0.7F, spriteSize);
					sprite = toolkit.createSprite((byte) 46, spriteSize, spriteSize, spriteSize, 0, pixels);
				}
			} else if (type == 2) {
				renderModelSprite(toolkit, src);
			} else if (type == 1) {
				renderGlowSprite(toolkit, src);
			}
		}
		if (sprite == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns without a sprite if the model is not loaded yet, so a later ensureSprite tries
	 * again. The four entries of savedViewport filled by K are passed back to KA at the end.
	 */
	private final void renderModelSprite(GraphicsToolkit toolkit, LensFlare src) {
		Model cachedModel = ModelLoader.loadModel(CacheKey.archive, modelId, true, 0);
		if (cachedModel != null) {
			toolkit.K(savedViewport);
			toolkit.KA(0, 0, spriteSize, spriteSize);
			toolkit.ya();
			toolkit.aa(0, 0, spriteSize, spriteSize, 0, 0);
			int deltaX = 0;
			int deltaY = 0;
			int deltaZ = 256;
			// Light direction defaults to (0, 0, 256) without a source. A directional source
			// contributes its negated vector. Otherwise the offset is this position minus the
			// source's.
			if (src != null) {
				if (src.directional) {
					deltaX = -src.posX;
					deltaY = -src.posY;
					deltaZ = -src.posZ;
				} else {
					deltaX = posX - src.posX;
					deltaY = posY - src.posY;
					deltaZ = posZ - src.posZ;
				}
			}
			// Angles are 14-bit, 16384 per turn, hence the & 16383 wrap. The >> 14 removes the
			// fixed-point scale of the table products.
			if (pitch != 0) {
				int sin = -pitch & 16383;
				int sinValue = TrigTables.sine[sin];
				int cosValue = TrigTables.cosine[sin];
				int t = (deltaY * cosValue - sinValue * deltaZ) >> 14;
				deltaZ = (deltaY * sinValue + deltaZ * cosValue) >> 14;
				deltaY = t;
			}
			if (yaw != 0) {
				int sin = -yaw & 16383;
				int sinValue = TrigTables.sine[sin];
				int cosValue = TrigTables.cosine[sin];
				int t = (deltaX * cosValue + deltaZ * sinValue) >> 14;
				deltaZ = (deltaZ * cosValue - deltaX * sinValue) >> 14;
				deltaX = t;
			}
			toolkit.xa(1.0F);
			toolkit.ZA(color, 1.0F, 1.0F, deltaX, deltaY, deltaZ);
			cachedModel.rotate(modelAngleX & 16383, modelAngleY & 16383, 733, modelAngleZ & 16383);
			DrawableModel drawable = toolkit.a(cachedModel, 2048, 0, 64, 768);
			int width = drawable.RA() - drawable.V();
			int height = drawable.EA() - drawable.fa();
			int big = width > height ? width : height;
			// Scales the model so its larger span fills the sprite. For example, spriteSize 64
			// with span 256 gives 1024*64/256 = 256.
			int finalSize = 1024 * spriteSize / big;
			int[] finalVP = toolkit.Y();
			toolkit.DA(spriteSize / 2, spriteSize / 2, finalSize, finalSize);
			toolkit.a(toolkit.x());
			AudioRotation actorRotation = toolkit.t();
			actorRotation.translate(0, 0, toolkit.i() - drawable.HA());
			drawable.render(actorRotation, null, toolkit.i(), 1);
			sprite = toolkit.a(0, 0, spriteSize, spriteSize, true);
			sprite.draw(0, 0, 3);
			toolkit.DA(finalVP[0], finalVP[1], finalVP[2], finalVP[3]);
			toolkit.KA(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
		}
	}
	
	/**
	 * Returns false and drops the sprite when the flare would be under 8 pixels. Otherwise it
	 * updates size and angles and clears the sprite so ensureSprite rebuilds it.
	 */
	final boolean updateTarget(int targetX, int targetY, int targetZ, int itemCount) {
		int dx;
		int dy;
		int dz;
		if (!directional) {
			dx = posX - targetX;
			dy = posY - targetY;
			dz = posZ - targetZ;
			distance = (int) Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (distance == 0) {
				distance = 1;
			}
			// Normalizes to length 256. Offset (300, 0, 400) has distance 500 and becomes (153, 0,
			// 204).
			dx = (dx << 8) / distance;
			dy = (dy << 8) / distance;
			dz = (dz << 8) / distance;
		} else {
			distance = 1073741823;
			dx = posX;
			dy = posY;
			dz = posZ;
		}
		// length256 is the vector length times 256. Above 128, meaning length over 0.5, each
		// component becomes c*65536/length256 = c*256/length. This brings directional vectors,
		// which are not normalized above, to length 256 as well.
		int length256 = (int) (Math.sqrt(dx * dx + dy * dy + dz * dz) * 256.0);
		if (length256 > 128) {
			dx = (dx << 16) / length256;
			dy = (dy << 16) / length256;
			dz = (dz << 16) / length256;
			// Radius grows with brightness and itemCount and shrinks with distance. Directional
			// flares use a fixed divisor of 1024.
			screenRadius = brightness * itemCount / (directional ? 1024 : distance);
		} else {
			screenRadius = 0;
		}
		if (screenRadius < 8) {
			sprite = null;
			return false;
		}
		// Rounds up to a power of two, for example radius 100 gives 128. It is then limited
		// through fitSize when above itemCount, and capped at 512.
		int target = TextureSizes.roundUpToPowerOfTwo(screenRadius, (byte) 118);
		if (target > itemCount) {
			target = GLToolkit.fitSize(itemCount, (byte) -44);
		}
		if (target > 512) {
			target = 512;
		}
		if (target != spriteSize) {
			spriteSize = target;
		}
		// 16384 / (2 * PI): converts radians to 14-bit angle units
		pitch = (int) (2607.5945876176133 * Math.asin(dy / 256.0F)) & 16383;
		yaw = (int) (2607.5945876176133 * Math.atan2(dx, -dz)) & 16383;
		sprite = null;
		return true;
	}

	/**
	 * Builds both 128x128 sprites once, checked only on glowSprite. Each pixel of the top-left
	 * 64x64 quadrant is written to four mirrored positions.
	 */
	private static final void createGlowSprites(GraphicsToolkit toolkit) {
		if (glowSprite == null) {
			int[] ringPixels = new int[16384];
			int[] glowPixels = new int[16384];
			for (int y = 0; y < 64; y++) {
				int distY = 64 - y;
				distY *= distY;
				int mirrorY = 128 - y - 1;
				int rowNormal = y * 128;
				int rowMirror = mirrorY * 128;
				for (int x = 0; x < 64; x++) {
					int distX = 64 - x;
					distX *= distX;
					int mirrorX = 128 - x - 1;
					// Shift binds looser than +, so this is 256 - d²/16, and the next line doubles
					// it. At the centre (x = y = 63, d² = 2) that gives 512, clamped to 255. At
					// the corner (d² = 8192) it gives -512, clamped to 0.
					int intensity = 256 - (distX + distY << 8) / 4096;
					intensity = intensity * 16 * 192 / 1536;
					if (intensity < 0) {
						intensity = 0;
					} else if (intensity > 255) {
						intensity = 255;
					}
					int halfIntensity = intensity / 2;
					int baseColor = 0xFF000000 | intensity << 16;
					glowPixels[rowMirror + mirrorX] = baseColor;
					glowPixels[rowMirror + x] = baseColor;
					glowPixels[rowNormal + mirrorX] = baseColor;
					glowPixels[rowNormal + x] = baseColor;
					// White with alpha (127 - intensity/2), so the ring is transparent at the
					// centre and reaches alpha 127 where the glow fades out.
					int ringColor = 0xFFFFFF | 127 - halfIntensity << 24;
					ringPixels[rowMirror + mirrorX] = ringColor;
					ringPixels[rowMirror + x] = ringColor;
					ringPixels[rowNormal + mirrorX] = ringColor;
					ringPixels[rowNormal + x] = ringColor;
				}
			}
			glowSprite = toolkit.createSprite((byte) 31, 128, 128, 128, 0, glowPixels);
			ringSprite = toolkit.createSprite((byte) -66, 128, 128, 128, 0, ringPixels);
		}
	}
	
	/**
	 * Builds the shared sphere and sprites first. The target is filled with the opaque flare
	 * colour. The sphere is rendered lit from the source direction, and the ring is drawn over it.
	 * The result is captured as the sprite, then the target is cleared and the glow and captured
	 * sprite are drawn into it before the viewport values are restored.
	 */
	private final void renderGlowSprite(GraphicsToolkit toolkit, LensFlare src) {
		LensFlare.createGlowModel(toolkit);
		createGlowSprites(toolkit);
		toolkit.K(savedViewport);
		toolkit.KA(0, 0, spriteSize, spriteSize);
		toolkit.ya();
		toolkit.aa(0, 0, spriteSize, spriteSize, 0xFF000000 | color, 0);
		int deltaX = 0;
		int deltaY = 0;
		int deltaZ = 256;
		if (src != null) {
			if (src.directional) {
				deltaX = -src.posX;
				deltaY = -src.posY;
				deltaZ = -src.posZ;
			} else {
				// This offset is source minus flare, the reverse of renderModelSprite. pitch and
				// yaw index the tables directly because updateTarget already wrapped them to
				// 0..16383.
				deltaX = src.posX - posX;
				deltaY = src.posY - posY;
				deltaZ = src.posZ - posZ;
			}
		}
		if (pitch != 0) {
			int sinValue = TrigTables.sine[pitch];
			int cosValue = TrigTables.cosine[pitch];
			int t = (deltaY * cosValue - deltaZ * sinValue) >> 14;
			deltaZ = (deltaY * sinValue + deltaZ * cosValue) >> 14;
			deltaY = t;
		}
		if (yaw != 0) {
			int sinValue = TrigTables.sine[yaw];
			int cosValue = TrigTables.cosine[yaw];
			int t = (deltaX * cosValue + deltaZ * sinValue) >> 14;
			deltaZ = (deltaZ * cosValue - deltaX * sinValue) >> 14;
			deltaX = t;
		}
		DrawableModel drawable = glowDrawable.copy((byte) 0, 51200, true);
		drawable.aa((short) 0, (short) modelId);
		toolkit.xa(1.0F);
		toolkit.ZA(16777215, 1.0F, 1.0F, deltaX, deltaY, deltaZ);
		int finalSize = 1024 * spriteSize / (drawable.RA() - drawable.V());
		// A coloured flare shrinks the sphere to 13/16, matching the ring. For spriteSize 64 the
		// ring is 52 pixels at offset 6.
		if (color != 0) {
			finalSize = finalSize * 13 / 16;
		}
		int[] finalVP = toolkit.Y();
		toolkit.DA(spriteSize / 2, spriteSize / 2, finalSize, finalSize);
		toolkit.a(toolkit.x());
		AudioRotation actorRotation = toolkit.x();
		actorRotation.translate(0, 0, toolkit.i() - drawable.HA());
		drawable.render(actorRotation, null, 1024, 1);
		int ringSize = spriteSize * 13 / 16;
		int ringOffset = (spriteSize - ringSize) / 2;
		ringSprite.drawScaled(ringOffset, ringOffset, ringSize, ringSize, 0, 0xFF000000 | color, 1);
		sprite = toolkit.a(0, 0, spriteSize, spriteSize, true);
		toolkit.ya();
		toolkit.aa(0, 0, spriteSize, spriteSize, 0, 0);
		glowSprite.drawScaled(0, 0, spriteSize, spriteSize, 1, 0, 0);
		sprite.draw(0, 0, 3);
		toolkit.DA(finalVP[0], finalVP[1], finalVP[2], finalVP[3]);
		toolkit.KA(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
	}
	
	final boolean ensureSprite(GraphicsToolkit toolkit, LensFlare src) {
		if (sprite == null && !prepareSprite(toolkit, src)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the shared mesh once. Vertices 0 and 1 are poles at x = +128 and -128. Then come 25
	 * rings (steps over half a turn, 8192) of 23 vertices each, 577 vertices in all.
	 */
	private static final void createGlowModel(GraphicsToolkit toolkit) {
		if (glowDrawable == null) {
			final int segments = 24;
			final int outerSpan = 8192;
			final int innerSpan = 8192;
			final int radius = 128;
			final Model sphere = new Model(580, 1104, 1);
			sphere.addTexturedFace((short) 1024, (short) 0, (short) 1024, (byte) 0, false, (byte) 0, (short) 0, (short) 1024, (byte) 0, (short) 32767);
			sphere.addVertex(radius, 0, false, 0);
			sphere.addVertex(-radius, 0, false, 0);
			int tansamt;
			for (tansamt = 0; tansamt <= segments; ++tansamt) {
				final int sanamt = outerSpan * tansamt / segments;
				final int sinsamt = TrigTables.sine[sanamt];
				final int cossamt = TrigTables.cosine[sanamt];
				for (int inum = 1; inum < segments; ++inum) {
					final int sanamt2 = innerSpan * inum / segments;
					final int sinsamt2 = TrigTables.sine[sanamt2];
					final int cossamt2 = TrigTables.cosine[sanamt2];
					int xsamt = cossamt2 >> 7;
					// Addition binds tighter than shift, so this is >> 21. It removes both 14-bit
					// table scales and leaves a radius of 128, the same as cos >> 7 for x.
					int zsamt = sinsamt2 * sinsamt >> 7 + 14;
					int ysamt = sinsamt2 * cossamt >> 7 + 14;
					sphere.addVertex(xsamt, ysamt, false, -zsamt);
				}
				if (tansamt > 0) {
					// Ring k starts at vertex k*23 + 2, for example ring 1 at 25 with ring 0 at 2.
					// Each ring pair gets a fan to pole 0, 21 quads as two triangles each, and a
					// fan to pole 1: 44 faces.
					int currentRow = tansamt * (segments - 1) + 2;
					int previousRow = currentRow - (segments - 1);
					sphere.addFace((byte) 0, 0, (byte) 0, (byte) 127, (short) 0, (byte) 0, currentRow, previousRow, (short) 127);
					for (int snum = 1; snum < segments - 1; ++snum) {
						sphere.addFace((byte) 0, previousRow, (byte) 0, (byte) -21, (short) 0, (byte) 0, currentRow, previousRow + 1, (short) 127);
						sphere.addFace((byte) 0, previousRow + 1, (byte) 0, (byte) 120, (short) 0, (byte) 0, currentRow, currentRow + 1, (short) 127);
						++previousRow;
						++currentRow;
					}
					sphere.addFace((byte) 0, currentRow, (byte) 0, (byte) -126, (short) 0, (byte) 0, 1, previousRow, (short) 127);
				}
			}
			sphere.vertexLabelCount = sphere.vertexCount;
			sphere.vertexLabels = null;
			sphere.faceLabels = null;
			sphere.faceRenderTypes = null;
			glowDrawable = toolkit.a(sphere, 51200, 33, 64, 768);
		}
	}

	/**
	 * Unlike releaseGlow, this also drops the ring sprite and the savedViewport array, which no
	 * code here recreates.
	 */
	public static void releaseAll() {
		glowDrawable = null;
		ringSprite = null;
		glowSprite = null;
		savedViewport = null;
	}
	
	/**
	 * Leaves ringSprite in place. createGlowSprites checks only glowSprite, so it rebuilds both.
	 */
	static final void releaseGlow() {
		glowDrawable = null;
		glowSprite = null;
	}

	/**
	 * Draws nothing until ensureSprite has produced a sprite.
	 */
	final void drawAt(GraphicsToolkit toolkit, int clipX, int clipY, int clipW, int clipH, int offsetX, int offsetY, int viewX, int viewY, int viewZ, int alpha) {
		if (sprite != null) {
			int[] outVec = new int[3];
			// The offset from the viewer is in 16.16 fixed point, with x and z negated and y kept.
			// The transformed origin of the toolkit matrix is added before projecting.
			int dx = -(posX - viewX << 16);
			int dy = posY - viewY << 16;
			int dz = -(posZ - viewZ << 16);
			AudioRotation matrixRot = toolkit.v();
			matrixRot.transformPoint(0, 0, 0, outVec);
			dx += outVec[0];
			dy += outVec[1];
			dz += outVec[2];
			toolkit.H(dx, dy, dz, outVec);
			// Skips points that project with negative depth, and squares that lie wholly outside
			// 0..clipW or 0..clipH. Alpha 128 tints with 0x80FFFFFF.
			if (outVec[2] >= 0) {
				int drawX = outVec[0] - screenRadius / 2;
				int drawY = outVec[1] - screenRadius / 2;
				if (drawY < clipH && drawY + screenRadius > 0) {
					if (drawX < clipW && drawX + screenRadius > 0) {
						sprite.drawScaled(drawX, drawY, screenRadius, screenRadius, 0, 0xFFFFFF | alpha << 24, 1);
					}
				}
			}
		}
	}

	LensFlare(int type, int modelId, int x, int y, int z, int brightness, int color, boolean directional, int modelAngleZ, int modelAngleY, int modelAngleX) {
		posX = x;
		posY = y;
		posZ = z;
		this.directional = directional;
		this.modelId = modelId;
		this.color = color;
		this.brightness = brightness;
		this.type = type;
		this.modelAngleZ = modelAngleZ;
		this.modelAngleY = modelAngleY;
		this.modelAngleX = modelAngleX;
	}

}
