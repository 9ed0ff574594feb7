/*
 * Sets up Direct3D state for drawing transparent water through a vertex shader loaded from the
 * shader cache, and restores fixed-function state afterwards. setupState configures the texture
 * stages and binds the shader, then pushes the world matrix, a quartered camera matrix, the
 * projection matrix and fog parameters into vertex shader constant registers. updateState picks
 * the water texture for the current time, either as one normal map with a phase in register 11 or
 * as one of sixteen frames. When the shader is not available, the methods that write constant
 * registers skip the device work.
 */
import jagdx.IDirect3DDevice;
import jagdx.IDirect3DVertexShader;

public class TransparentWaterD3dRenderer extends AbstractRenderer {
	private D3DToolkit d3dToolkit;
	private IDirect3DVertexShader vertexShader;
	private TextureLoader2 textureLoader;
	/**
	 * Scratch buffer shared by all instances; each upload method overwrites it just before sending
	 * it, so its contents only hold between one fill and the upload that follows.
	 */
	private static float[] matrixBuffer = new float[16];

	
	@Override
	final void bindBuffer(int check) {
		if (vertexShader != null) {
			IDirect3DDevice device = d3dToolkit.device;
			TransformMatrix mat = toolkit.getCameraMatrix((byte) -85);
			mat.copyTo(matrixBuffer, false);
			// Quarters floats 0 to 7, which are exactly the two four-float registers sent from
			// register 8 below; floats 8 to 15 are copied but never uploaded.
			matrixBuffer[7] *= 0.25F;
			matrixBuffer[3] *= 0.25F;
			matrixBuffer[4] *= 0.25F;
			matrixBuffer[5] *= 0.25F;
			matrixBuffer[6] *= 0.25F;
			matrixBuffer[2] *= 0.25F;
			matrixBuffer[1] *= 0.25F;
			matrixBuffer[0] *= 0.25F;
			device.SetVertexShaderConstantF(8, matrixBuffer, 2);
		}
		if (check != -2) {
			textureLoader = null;
		}
	}
	@Override
	final void flushState(int check) {
		d3dToolkit.setVertexShader(null, (byte) -75);
		toolkit.setColorSource((byte) -124, 0, Archive.textureSource);
		toolkit.setColorSource((byte) -128, 1, AudioSettings.primarySource);
		toolkit.setColorSource((byte) -106, 2, Archive.defaultSource);
		toolkit.setTextureStageState(true, 3);
		if (check != -2) {
			resetState((byte) 49, false);
		}
	}


	
	@Override
	final void submitTarget( int mode, byte check,TextureInterface stateBlock ) {
		int i = 127 % ((18 - check) / 60);
	}

	@Override
	final void bindShader(int check) {
		if (vertexShader != null) {
			IDirect3DDevice device = d3dToolkit.device;
			device.a(4, toolkit.getProjectionMatrix(matrixBuffer, check + 3));
		}
		if (check != -2) {
			vertexShader = null;
		}
	}
	@Override
	final void setupState(boolean lit, byte check ) {
		if (check >= -44) {
			this.d3dToolkit = null;
		}
		toolkit.setColorSource((byte) -128, 0, Archive.textureSource);
		toolkit.setColorSource((byte) -113, 1, Archive.defaultSource);
		toolkit.setColorOperand(0, false, 2, AudioSettings.primarySource, true);
		toolkit.setTextureStageState(false, 3);
		
		// The shader is bound before any constants are written. -29053 is the only value for which
		// uploadTransform uploads, and passing -2 and 71 keeps the following calls from clearing
		// fields or calling bindShader a second time.
		d3dToolkit.setVertexShader(vertexShader, (byte) 121);
		uploadTransform(-29053);
		bindBuffer(-2);
		bindShader(-2);
		uploadFogParams((byte) 71);
	}


	@Override
	final void uploadViewMatrix(int check) {
		if (vertexShader != null) {
			IDirect3DDevice device = d3dToolkit.device;
			TransformMatrix mat = d3dToolkit.getWorldMatrix(255);
			float[] array = mat.toArray(104 + check, matrixBuffer);
			device.a(0, array);
		}
		if (check != 10) {
			matrixBuffer = null;
		}
	}

	@Override
	final void resetState(byte check, boolean b) {
		if (check <= 82) {
			uploadTransform(-58);
		}
		toolkit.setCombineFunctions((byte) 119, CombineModes.combine, NetworkedEntity.replace);
	}

	@Override
	final void uploadTransform( int check) {
		if (check == -29053 && vertexShader != null) {
			IDirect3DDevice device = d3dToolkit.device;
			TransformMatrix mat = d3dToolkit.getWorldMatrix(check ^ 0xFFFF8E7C);
			float[] array = mat.toArray(112, matrixBuffer);
			device.a(0, array);
		}
	}

	@Override
	final void uploadFogParams(byte check) {
		if (vertexShader != null) {
			IDirect3DDevice device = d3dToolkit.device;
			if (toolkit.fogState <= 0) {
				// With fog off, all four components of register 10 are zero.
				device.a(10, 0.0F, 0.0F, 0.0F, 0.0F);
				
			} else {
				float farPlane = toolkit.farPlane;
					float nearPlane = toolkit.nearPlane;
					// Fog starts a fixed 512 units before the near plane, so nearRange is always
					// 1/512; with near 1000 and far 3000, register 10 gets (488, 1/512, 1000,
					// 1/2000).
					float fogStart = nearPlane - 512.0f;
				float farRange = 1.0F / (farPlane - nearPlane);
					float nearRange = 1.0F / (nearPlane - fogStart);
					
					device.a(10, fogStart, nearRange, nearPlane, farRange);
				}
			toolkit.setEnvironmentColor(toolkit.fogColor, 22121);
		}
		if (check != 71) {
			bindShader(23);
		}
	}

	TransparentWaterD3dRenderer(D3DToolkit d3dToolkit, ArchiveCache2 cache, TextureLoader2 textureLoader) {
		super(d3dToolkit);
		this.textureLoader = textureLoader;
		this.d3dToolkit = d3dToolkit;
		// The shader loads only when there is a cache, the loader reports textures and the
		// device's vertex shader version is high enough; otherwise it stays null and isReady
		// returns false. Under Direct3D's version encoding the low 16 bits hold the major version
		// in the high byte and the minor version in the low byte, so 257 (0x0101) means version
		// 1.1.
		if (cache == null || textureLoader.hasTextures((byte) -95) == false || ((0xFFFF & d3dToolkit.caps.VertexShaderVersion)) < 257) {
			vertexShader = null;
		} else {
			vertexShader = d3dToolkit.device
					.b(cache.getFileByName("transparent_water", "dx", 0));
		}
	}

	@Override
	final boolean isReady(byte check) {
		if (check != 120) {
			d3dToolkit = null;
		}
		if (vertexShader != null) {
			return true;
		}
		return false;
	}

	@Override
	final void updateState( byte check, int value, int other ) {
		int textureID = toolkit.currentTime;
		IDirect3DDevice device = d3dToolkit.device;
		if (check != 90) {
			vertexShader = null;
		}
		if (textureLoader.useGpuTextures) {
			// Time wraps every 4000 units and the shader gets the phase as a fraction; for
			// example, time 5000 gives 1000/4000 = 0.25.
			float index = (textureID % 4000) / 4000.0F;
			toolkit.setTexture(textureLoader.normalMapB, (byte) -19);
			device.a(11, index, 0.0F, 0.0F, 0.0F);
		} else {
			// Integer arithmetic maps the same phase onto frames 0 to 15; for example, time 5000
			// gives 16*1000/4000 = frame 4, and the largest remainder, 3999, gives frame 15.
			int index = 16 * (textureID % 4000) / 4000;
			toolkit.setTexture(textureLoader.textures[index], (byte) -19);
			device.a(11, 0.0F, 0.0F, 0.0F, 0.0F);
		}
	}
}
