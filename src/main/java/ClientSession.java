/**
 * Builds a buffer holding a zero long, LoginIdentity.username, SessionInfo.sessionKey and
 * ClientInfo.clientKey, then calls encryptRsa on it; setCameraState copies its arguments into
 * other classes' statics.
 */
public class ClientSession {

	static AnimationCache animationCache;
	static int sessionCount;
	static int unusedCounter;
	static float cameraSpeed = 0.0F;
	static int invocationCount;
	static byte[] scratch;

	static final Buffer getBuffer() {
		Buffer buffer = BufferFactory.create(4);
		buffer.writeLong(0L);
		buffer.writeString(LoginIdentity.username);
		buffer.writeLong(SessionInfo.sessionKey);
		buffer.writeLong(ClientInfo.clientKey);
		buffer.encryptRsa(GameSettings.bigInteger, ClassResolver.modulusValue);
		return buffer;
	}

	static final void setCameraState(int stateValue, int yOffset, int calls, int cameraValue, int check) {
		LoadTracker.loadCalls = calls;
		invocationCount++;
		CameraValueNode.cameraValue = cameraValue;
		// A nonzero check builds a buffer and discards it.
		if (check != 0) {
			getBuffer();
		}
		TextureLoader.tooltipYOffset = yOffset;
		StringHash.stateValue = stateValue;
	}

	static {
		scratch = new byte[2048];
	}	

	public static void
	release(int i) {
		// Any i above -14 builds and discards a buffer before the statics are dropped.
		if (i > -14) {
			getBuffer();
		}
		animationCache = null;
		scratch = null;
	}
}
