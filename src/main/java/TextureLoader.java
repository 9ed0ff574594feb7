/**
 * Builds and caches GL textures by content id. getTexture reads each texture's metadata and
 * chooses integer or float pixel data and the texture size. The static helpers lay out the
 * right-click menu box, find components by id, start a login and load texture data from an
 * archive. resourceCache keeps built textures between calls, and resetTextureCache ages its
 * entries.
 */
public class TextureLoader {

	private NativeBufferSource textureSource;
	
	private ResourceCache resourceCache = new ResourceCache(256);
	
	private GLToolkit glToolkit;
	
	static FrameRenderer frameRenderer = new FrameRenderer(14, 0, 4, 1);
	
	static IncomingPacket incomingPacket = new IncomingPacket(75, 8);
	
	/* Basic statistics */
	static int loadTextureCalls;
	
	static int findComponentCalls;
	
	static int clearTextureCacheCalls;
	
	static int resetTextureCalls;
	
	static int getTextureCalls;
	
	static int createTooltipCalls;
	static int tooltipYOffset;
	
	static int layoutTooltipCalls;
	
	static int submitLoginCalls;
	
	/* Bits n pieces */
	static int spareCounter = 0;
	
	final void clearTextureCache(boolean dummy) {
	
		/* Statistics tracking */
		clearTextureCacheCalls++;
		
		resourceCache.clear(dummy);
	}

	static final void createTooltipNode(int x) {
		
		if (x >= -24)
			tooltipYOffset = -110;
		
		
		createTooltipCalls++;
		// The default entry takes its label from localized text for the current collator and uses
		// the noneId cursor.
		TooltipState.defaultEntry = new MenuEntryCachedNode(LocalizedText.defaultEntryText.get(LanguageSettings.collator,
				83), "", ToolkitFactory.noneId, 1010, -1, 0L, 0, 0, true, false, 0L, true);
	
	}

	final GLTexture getTexture(int dummyFlags, int content) {
		
		/* Statistics tracking */
		getTextureCalls++;
		
		/* Return the cached texture if present */
		Object resource = resourceCache.getCached(false, content);
		if (resource != null)
			return (GLTexture) resource;
		
		GLTexture texture;
		// Unsupported content returns null without caching, so the next call checks again.
		if (!textureSource.isSupported(-128, content))
			return null;
		
		// The texture metadata record (SpriteSetLoader's table). Columns for the names below not
		// proven by other readers are this project's reading: floatFormat flagF, flags byteValueG,
		// mipmap intValueA, repeatS/repeatT flagD/flagE (halfSize is the 64-wide flag, as in
		// GLTextureBuilderImpl).
		NetworkedEntity buffer = textureSource.createBuffer(content, (byte) -54);
		int dummyFlag2 = -19 / ((-dummyFlags + 23) / 57);
		
		// The halfSize flag pins the texture at 64 by 64; otherwise it takes the toolkit's texture
		// size on both sides.
		int components = !buffer.halfSize ? glToolkit.textureSize : 64;
		
		/* Inflate preferred format */
		if (!buffer.flagF || !glToolkit.j()) {
			
			int[] pixels;
			
			// When intValueB is 2 or the flag check on byteValueG fails, the pixels come from
			// buildIndices instead.
			if (buffer.intValueB != 2 && GLTextureMaskBuilder.checkFlags(11027, buffer.byteValueG)) {
				pixels = textureSource.buildVertices(components, 0.7F, true, components, content, -9197);
			} else {
				pixels = textureSource.buildIndices(-2395, components, false, content, 0.7F, components);
			}

			texture = new GLTexture(glToolkit, 3553, 6408, components, components,
					buffer.intValueA != 0, pixels, 0, 0, false);
		
		} else {
			
			float[] normals = textureSource.buildNormals(components, content, false, (byte) -98, 0.7F, components);
			texture = new GLTexture(glToolkit, 3553, 34842, components,
					components, ~buffer.intValueA != -1, normals, 6408);
		
		}

		// Configuration runs before caching, so later cache hits return a texture that is already
		// set up.
		texture.configure(buffer.flagD, false, buffer.flagE);
		resourceCache.put(content, 121, texture);
		
		return texture;
	
	}

	static final void layoutTooltip(int x, int y, int dummyFlag) {
		layoutTooltipCalls++;
		// The width starts at the title text's width and grows to the widest entry or group.
		// Single-entry groups are measured by their only entry's label.
		int maxWidth = FontMetricsHolder.defaultFont.stringWidth(true, LocalizedText.titleText.get(LanguageSettings.collator, 106));
		int height;
		
		if (!MenuGroup.grouped) {
			
			for (MenuEntryCachedNode cached = (MenuEntryCachedNode) MenuGroup.menuEntries.getNextNode((byte) -84); cached != null; cached = (MenuEntryCachedNode) MenuGroup.menuEntries.getPreviousCursor((byte) 104)) {
				int width = MapRegionCache.measureLabelWidth(cached, -91);
				if (~width < ~maxWidth) {
					maxWidth = width;
				}
			}
			
			maxWidth += 8; /* Account for border */
			// For example, with a count of 3 the height is 69 and menuHeight is 70, or 74 with
			// wide rows.
			MenuGroup.menuHeight = (!MenuGroup.wideRows ? 22 : 26) + PlayerSync.lastAnimation * 16;
			height = 16 * PlayerSync.lastAnimation + 21;
		
		} else {
			
			for (MenuGroup node = (MenuGroup) MenuGroup.menuGroups.head(true); node != null; node = (MenuGroup) MenuGroup.menuGroups.next(20)) {
				
				int industrialCapacity;
				
				if (node.entryCount == 1) {
					MenuEntryCachedNode cachedSub = (MenuEntryCachedNode) node.entries.sentinel.next;
					industrialCapacity = MapRegionCache.measureLabelWidth(cachedSub, -125);
				} else {
					industrialCapacity = GroupMeasure.measure((byte) 111, node);
				}
				if (maxWidth < industrialCapacity) {
					maxWidth = industrialCapacity;
				}
			}
			
			height = 21 + TextureLoader2.frameCount * 16;
			MenuGroup.menuHeight = (MenuGroup.wideRows ? 26 : 22) + 16 * TextureLoader2.frameCount;
			maxWidth += 8; /* Account for border */
		}
		
		int left = x - maxWidth / 2; /* Center top-left x */
		
		// The right-edge clamp runs first and the left clamp second, so a menu wider than the
		// viewport ends up pinned at 0.
		if (maxWidth + left > ViewportWidthState.viewportWidth)
			left = -maxWidth + ViewportWidthState.viewportWidth;
		
		if (~left > -1)
			left = 0;
		
		int top = y;
		// ~viewportHeight > ~(top + height) means the bottom overruns the viewport, so the box is
		// moved up; it is then clamped at 0.
		if (~ViewportHeightState.viewportHeight > ~(top - -height))
			top = -height + ViewportHeightState.viewportHeight;
		
		/* Assign cached dimensions */
		DefinitionCache.sharedCount = left;
		if (top < 0)
			top = 0;
		
		/* Mark the tooltip for redrawing */
		MenuGroup.open = true;
		MenuGroup.menuY = top;
		if (dummyFlag != 16)
			findComponentById((byte) 3, -37);
		MenuGroup.menuWidth = maxWidth;
	}

	static final RectangleFiller findComponentById(byte dummyFlag, int packedId) {
		
		/* Statistics tracking */
		findComponentCalls++;
		
		if (dummyFlag != -28)
			incomingPacket = null;
		
		// A linear scan returns the first component whose cellIndex equals packedId, or null if
		// none matches.
		RectangleFiller[] components = FrameSequence.getTypes(92);
		for (int i = 0; i < components.length; i++) {
			RectangleFiller component = components[i];
			if (~component.cellIndex == ~packedId) {
				return component;
			}
		}
		
		return null;
	}

	public static void resetStatics(byte dummyFlag) {
		incomingPacket = null;
		frameRenderer = null;
		if (dummyFlag != -4)
			submitLogin(null, null, 34);
	}

	static final void submitLogin(String username, String password, int dummyFlag) {
		
		/* Statistics tracking */
		submitLoginCalls++;
		
		/* Validate submitLogin input */
		if (password.length() > 320 || !FloatAudioRotation.isReady(-112))
			return;
		
		// A password over 320 characters, or a not-ready state, returns early before any login
		// state is reset or stored.
		ClientState.loginHandler.reset((byte) 124);
		LoginScreen.reset((byte) 88);
		LoginSecrets.password = password;
		LoginIdentity.username = username;
		ItemModelBuilder.setGameState(1, dummyFlag);
	}

	static final TextureData loadTextureFromArchive(int dummyFlag, ArchiveCache2 archive, int fileId) {

		/* Statistics tracking */
		loadTextureCalls++;
		
		/* Load texture resource */
		byte[] buffer = archive.getFileInGroup(dummyFlag - 3553, fileId);
		if (buffer == null)
			return null;

		// The file is read with group dummyFlag - 3553, and only a dummyFlag of 3553 returns data,
		// so it always reads group 0.
		if (dummyFlag != 3553)
			return null;
		
		return new TextureData(buffer);
	}
	
	TextureLoader(GLToolkit gltoolkit, NativeBufferSource source) {
		textureSource = source;
		glToolkit = gltoolkit;
	}

	final void resetTextureCache(boolean dummyFlag) {
		if (dummyFlag) {
			frameRenderer = null;
		}
		// Entries are aged by 5 rather than cleared, unlike clearTextureCache.
		resourceCache.ageEntries(5, 21533);
		resetTextureCalls++;
	}
}
