/*
 * Draws underwater fog in OpenGL using four ARB vertex programs, one for each pairing of ground or
 * model geometry with lit or unlit mode. The constructor loads all four programs together with a
 * two-texel texture that texture unit 1 combines with the fog colour. setupState records the lit
 * mode, configures unit 1 and calls bindProgram, which picks a program, uploads a transformed
 * vector as local parameter 1 and fog values as local parameter 0. submitTarget swaps unit 0
 * between a caller's texture and a constant colour. flushState undoes both units and turns the
 * programs off when programDirty is set. Static counters record how often each override runs.
 */
import jaggl.OpenGL;

public class UnderwaterGlRenderer extends AbstractRenderer
{

	private boolean	litMode;
	private boolean	defaultBound = false;
	private PlainTexture	stateBlock;
	private boolean	supported;
	private GLProgram	groundUnlitProgram;
	private GLProgram	groundLitProgram;
	private GLProgram	modelUnlitProgram;
	private GLProgram	modelLitProgram;
	private float[]	tempParams;
	private boolean	programDirty;


	UnderwaterGlRenderer( GLXToolkit implementation, ArchiveCache2 shaderCache ) {
		super(implementation);
		tempParams = new float[4];
		// Setup is only attempted when there is a shader cache and the toolkit reports underwater
		// shader support.
		if (shaderCache == null || implementation.supportsEitherLitOrUnlitUnderwaterShaders == false) {
			supported = false;
		} else {
			// 34336 is GL_VERTEX_PROGRAM_ARB
			groundUnlitProgram = ShaderBuffer.loadProgram(implementation, 79, 34336, shaderCache.getFileByName("uw_ground_unlit", "gl", 0));
			groundLitProgram = ShaderBuffer.loadProgram(implementation, -107, 34336, shaderCache.getFileByName("uw_ground_lit", "gl", 0));
			modelUnlitProgram = ShaderBuffer.loadProgram(implementation, 67, 34336, shaderCache.getFileByName("uw_model_unlit", "gl", 0));
			modelLitProgram = ShaderBuffer.loadProgram(implementation, -127, 34336, shaderCache.getFileByName("uw_model_lit", "gl", 0));
			// All four programs must load for the renderer to count as supported; if any one is
			// missing, isReady reports false.
			if ((groundUnlitProgram != null) & (groundLitProgram != null) & (modelUnlitProgram != null) & (modelLitProgram != null)) {
				GLXToolkit interfaceImpl = toolkit;
				// The texture holds two texels, 0 and -1 (all bits set).
				int[] pixels = new int[] {0, -1};
				stateBlock = interfaceImpl.createTexture(false, -1, 2, pixels, 1);
				stateBlock.setFlags(-3545, false, false);
				supported = true;	
			} else {
				supported = false;
			}
		}
	}

	
	@Override
	final void flushState( int check) {
		restoreCount++;
		toolkit.setTextureUnit(1, 14);
		toolkit.setTexture(null, (byte) -19);
		toolkit.setCombineFunctions((byte) 119, BlendModes.modulate, BlendModes.modulate);
		toolkit.setColorSource((byte) -115, 0, Archive.textureSource);
		toolkit.setColorSource((byte) -110, 2, Archive.defaultSource);
		toolkit.setAlphaSource(0, (byte) 0x33, Archive.textureSource);
		toolkit.setTextureUnit(0, 14);
		// Unit 0 was switched to constant colour and alpha by submitTarget, so its sources are put
		// back to the texture here.
		if (defaultBound) {
			toolkit.setColorSource((byte) -125, 0, Archive.textureSource);
			toolkit.setAlphaSource(0, (byte) 0x33, Archive.textureSource);
			defaultBound = false;
		}
		// Unbinds the vertex program and disables both program targets only if a program was
		// enabled or its fog parameters were marked stale.
		if (programDirty) {
			// 34820 is GL_FRAGMENT_PROGRAM_ARB
			OpenGL.glBindProgramARB(34336, 0);
			OpenGL.glDisable(34820);
			OpenGL.glDisable(34336);
			programDirty = false;
		}
		if (check != -2) {
			modelUnlitProgram = null;
		}
	}


	@Override
	final void setupState(boolean lit, byte check) {
		// Stored first because bindProgram reads litMode to choose between the lit and unlit
		// programs.
		litMode = lit;
		setLitCount++;
		if (check > -44) {
			uploadFogParams((byte) 88);
		}
		toolkit.setTextureUnit(1, 14);
		toolkit.setTexture(stateBlock, (byte) -19);
		toolkit.setCombineFunctions((byte) 119, CombineModes.combine, NetworkedEntity.replace);
		toolkit.setColorSource((byte) -99, 0, Archive.defaultSource);
		toolkit.setColorOperand(0, true, 2, Archive.textureSource, false);
		toolkit.setAlphaSource(0, (byte) 0x33, ConstantSourceNode.constantSource);
		toolkit.setTextureUnit(0, 14);
		bindProgram((byte) -97);
	}

	@Override
	final void submitTarget( int mode, byte check, TextureInterface stateBlock ) {
		setParamsCount++;
		// defaultBound records whether unit 0 currently uses the default texture with constant
		// sources, so each switch is made once rather than on every call.
		if (stateBlock != null) {
			if (defaultBound) {
				toolkit.setColorSource((byte) -99, 0, Archive.textureSource);
				toolkit.setAlphaSource(0, (byte) 0x33, Archive.textureSource);
				defaultBound = false;
			}
			toolkit.setTexture(stateBlock, (byte) -19);
			toolkit.setTextureMode(mode, (byte) 0x5a);
		} else {
			if (!defaultBound) {
				toolkit.setTexture(toolkit.defaultTexture, (byte) -19);
				toolkit.setTextureMode(1, (byte) 0x5a);
				toolkit.setColorSource((byte) -126, 0, ConstantSourceNode.constantSource);
				toolkit.setAlphaSource(0, (byte) 0x33, ConstantSourceNode.constantSource);
				defaultBound = true;
			}
		}
		int i = -9 % ((check - 18) / 60);
	}


	@Override
	final boolean isReady(byte check) {
		supportedCount++;
		if (check != 120) {
			this.stateBlock = null;
		}
		return supported;
	}

	public static void clearIndexArrays( int check ) {
		cachedIndexArrays = null;
		if (check <= 105) {
			clearIndexArrays(-102);
		}
	}

	
	static final boolean hasFlag2048( int flags, int value, int check ) {
		staticCallCount++;
		if (check != 2048) {
			cachedIndexArrays = null;
		}
		// ~x equals -1 only when x is 0, so this returns true exactly when bit 0x800 is set; for
		// example, flags 0x801 gives 0x800, whose complement is -2049, so the result is true.
		if (~(0x800 & flags) == -1) {
			return false;
		}
		return true;
	}


	static int[][]	cachedIndexArrays		= new int[6][];
	/**
	 * These counters are only incremented, each by the method of matching purpose.
	 */
	static int			invalidateCount			= 0;
	static int			markCount				= 0;
	@Override
	final void resetState( byte check, boolean b) {
		markCount++;
		if (check < 82) {
			programDirty = true;
		}
	}
	

	static int			staticCallCount			= 0;


	

	@Override
	final void uploadFogParams( byte check) {
		uploadCount++;
		if (check != 71) {
			programDirty = true;
		}
		// bindProgram sets programDirty before calling here with 71, so fog parameters are
		// re-uploaded after every program bind.
		if (programDirty) {
			int level = toolkit.XA();
			int distance = toolkit.i();
			// For level 1000 and distance 200 the difference is 800, so width = 1000 - 100 = 900
			// and limit = 1000 - 200 = 800.
			float width = (level - ((level - distance) * 0.125F));
			float limit = level - (level - distance) * 0.25F;
			float inverepth = 1.0F / toolkit.getFogScale();
			float opacity = toolkit.getFogAlpha((byte) -82) / 255.0F;
			OpenGL.glProgramLocalParameter4fARB(34336, 0, limit, width, inverepth, opacity);
			// With check 71, 71 ^ 0x49 is 14, the same value passed to every other setTextureUnit
			// call, and 71 ^ 0x562E is 22121, matching the value the Direct3D water renderer
			// passes to setEnvironmentColor.
			toolkit.setTextureUnit(1, check ^ 0x49);
			toolkit.setEnvironmentColor(toolkit.getFogColor((byte) -115), check ^ 0x562E);
			toolkit.setTextureUnit(0, 14);
		}
	}
	static int			noIndex					= -1;
	static int			uploadCount				= 0;
	@Override
	final void updateState(byte check,int value, int other) {
		if (check != 90) {
			cachedIndexArrays = null;
		}
		invalidateCount++;
	}

	static int			restoreCount			= 0;
	static int			spareIndex				= 0;
	@Override
	final void bindProgram(byte check) {
		bindCount++;
		int textureID = toolkit.getCurrentTextureId(-9155);
		TransformMatrix mat = toolkit.getModelMatrix(-122);
		// A current texture id of Integer.MAX_VALUE selects the ground program, and any other id
		// selects the model program.
		if (!litMode) {
			OpenGL.glBindProgramARB(34336, textureID == Integer.MAX_VALUE ? groundUnlitProgram.programId : modelUnlitProgram.programId);
		} else {
			OpenGL.glBindProgramARB(34336, textureID == Integer.MAX_VALUE ? groundLitProgram.programId : modelLitProgram.programId);
		}
		OpenGL.glEnable(34336);
		programDirty = true;
		int mode = 1 % ((39 - check) / 58);
		// The result is written into the reused tempParams array, not a new one, and then uploaded
		// as local parameter 1.
		mat.transformVector(textureID, 0.0F, 0, 0.0F, -1.0F, tempParams);
		OpenGL.glProgramLocalParameter4fARB(34336, 1, tempParams[0], tempParams[1], tempParams[2], tempParams[3]);
		uploadFogParams((byte) 71);
	}

	static int			bindCount				= 0;
	static int			setLitCount				= 0;
	static int			setParamsCount			= 0;
	static int			supportedCount			= 0;
}
