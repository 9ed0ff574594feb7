/**
 * Wraps an index buffer on the toolkit's shared indexMapBuffer. lock and unlock map and unmap
 * through the superclass, allocate converts an index start into a byte offset using the stored
 * format, and release binds. Most entry points increment a static call counter. The class also
 * holds static camera code: decodeCameraEntry reads an extended camera record from a Buffer.
 * updateCamera advances a shared fixed-point progress along cubic position and look-at paths,
 * writing the camera position, pitch, yaw and a per-point value into static fields of other
 * classes.
 */
public class GLXIndexBuffer extends ReadyFlag implements IndexBufferInterface {
	static int setRangeCallCount;
	static int isMappedCallCount;
	static int getRangeCallCount;
	static int getCapacityCallCount;
	static int mapBufferCallCount;
	static RectangleFiller liveCalendarHolder = new RectangleFiller("LIVE", 0);
	private TextureFormat textureFormat;
	static int[] intArray;
	static int bindCallCount;
	static int updateCameraCallCount;
	static int decodeCameraCallCount;

	@Override
	public final boolean unlock(int i) {
		isMappedCallCount++;
		// Only -21369 reaches the unmap; any other argument returns true and leaves the mapping as
		// it is.
		if (i != -21369)
			return true;
		return super.unmap(124, toolkit.indexMapBuffer);
	}

	@Override
	final public void release(int i) {
		bindCallCount++;
		super.bind(i);
	}

	public static void clearState(int i) {
		intArray = null;
		if (i < 102)
			updateCamera(-66);
		liveCalendarHolder = null;
	}

	@Override
	final public jaclib.memory.Buffer lock(boolean bool, int i) {
		if (i < 9)
			textureFormat = null;
		mapBufferCallCount++;
		return super.map(toolkit.indexMapBuffer, bool, 35001);
	}

	@Override
	public final void allocate(int start, int end) {
		setRangeCallCount++;
		// start counts elements and becomes bytes here, while end passes through unscaled; with
		// bytesPerElement 2, start 10 becomes offset 20.
		super.setRange(textureFormat.bytesPerElement * start, end);
	}

	final static ExtendedCameraEntry decodeCameraEntry(int val, Buffer buffer) {
		decodeCameraCallCount++;
		CameraEntry tmp = CameraEntryReader.read((byte) 111, buffer);
		// The short is read before the argument check, so the buffer advances past the full record
		// even when null is returned.
		int val0 = buffer.readShortSignedBE(false);
		if (val != -2)
			return null;
		return new ExtendedCameraEntry(tmp.mode, tmp.targetType,
				tmp.startX, tmp.startY, tmp.startZ, tmp.endX,
				tmp.endY, tmp.endZ, tmp.speed, tmp.pitch,
				tmp.yaw, tmp.roll, tmp.zoom, tmp.delay,
				tmp.duration, val0);
	}

	final static void updateCamera(int i) {
		updateCameraCallCount++;
		// ~positionPath != 0 means positionPath is not -1, so both a position path and a look path
		// must be set.
		if (~CameraState.positionPath != 0 && CameraLookState.lookPath != -1) {
			// Speed moves linearly from the start speed to the end speed as progress (0..65535)
			// grows; with progress 60000, start 1000 and end 3000, step is (60000*2000 >> 16) +
			// 1000 = 2831.
			int step = ((CameraProgress.progress * (WorkerThreadHolder.cameraEndSpeed + -NodeRecordVariant.cameraStartSpeed)) >> 16) + NodeRecordVariant.cameraStartSpeed;
			CameraProgress.progress += step;
			// ~progress > -65536 holds exactly when progress < 65535.
			if (~CameraProgress.progress > -65536) {
				NodeCameraFlags.justFinished = false;
				GLXVertexBuffer.toggleState = false;
			} else {
				CameraProgress.progress = 65535;
				// justFinished is true only on the first call that reaches the end, because
				// toggleState stays true on later calls until progress drops below the end again.
				if (GLXVertexBuffer.toggleState)
					NodeCameraFlags.justFinished = false;
				else
					NodeCameraFlags.justFinished = true;
				GLXVertexBuffer.toggleState = true;
			}
			float f = (CameraProgress.progress) / 65535.0F;
			float[] fs = new float[i];
			int segment = 2 * SegmentOption.positionSegment;
			// Cubic curve between two path points, evaluated per axis
			for (int axis = 0; axis < 3; axis++) {
				// Points are stored in pairs, so segment 2k starts at a point P0 with outgoing
				// control P1. The curve is a Bezier from P0 to P2 whose incoming control is 2*P2 -
				// P3, the reflection of P3 about P2. At f = 1 the terms sum to P2.
				int startScaled = CameraPaths.points[CameraState.positionPath][segment][axis] * 3;
				int firstControlScaled = CameraPaths.points[CameraState.positionPath][segment + 1][axis] * 3;
				int secondControlScaled = (CameraPaths.points[CameraState.positionPath][segment + 2][axis] - CameraPaths.points[CameraState.positionPath][segment + 3][axis] + CameraPaths.points[CameraState.positionPath][segment - -2][axis]) * 3;
				int start = CameraPaths.points[CameraState.positionPath][segment][axis];
				int linear = -startScaled + firstControlScaled;
				int quadratic = startScaled + (-firstControlScaled * 2) + secondControlScaled;
				int cubic = ((-secondControlScaled) - start + (firstControlScaled - -CameraPaths.points[CameraState.positionPath][2 + segment][axis]));
				fs[axis] = ((f * cubic + quadratic) * f + linear) * f + start;
			}
			// Path coordinates are absolute; subtracting 512 times the region base makes x and z
			// region-relative, and the vertical axis is negated.
			AudioListener.targetY = -1 * (int) fs[1];
			VisibilityOption.destY = -(512 * (Actor.regionBaseY)) + (int) fs[2];
			AudioRotation.targetX = -(Actor.regionBaseX * 512) + (int) fs[0];
			float[] lookAt = new float[3];
			int lookSegment = NodeRecord.lookSegment * 2;
			for (int axis = 0; axis < 3; axis++) {
				int startScaled = (CameraPaths.points[CameraLookState.lookPath][lookSegment][axis] * 3);
				int firstControlScaled = (CameraPaths.points[CameraLookState.lookPath][lookSegment + 1][axis] * 3);
				int secondControlScaled = (CameraPaths.points[CameraLookState.lookPath][lookSegment - -2][axis] - (-CameraPaths.points[CameraLookState.lookPath][lookSegment + 2][axis] + CameraPaths.points[CameraLookState.lookPath][lookSegment - -3][axis])) * 3;
				int start = CameraPaths.points[CameraLookState.lookPath][lookSegment][axis];
				int linear = -startScaled + firstControlScaled;
				int quadratic = -(firstControlScaled * 2) + startScaled + secondControlScaled;
				int cubic = ((firstControlScaled - -CameraPaths.points[CameraLookState.lookPath][lookSegment - -2][axis]) + -secondControlScaled + -start);
				lookAt[axis] = start + ((f * cubic + quadratic) * f + linear) * f;
			}
			float deltaX = lookAt[0] - fs[0];
			float deltaY = -1 * (-fs[1] + lookAt[1]);
			float deltaZ = lookAt[2] - fs[2];
			double d = (Math.sqrt(deltaZ * deltaZ + deltaX * deltaX));
			// 2607.59 times 2π is 16384, so a full turn maps to 16384 units and masking with 16383
			// wraps the angle into 0..16383.
			StandardDrawableModel.pitchAngle = (int) ((2607.5945876176133) * Math.atan2(deltaY, d)) & 16383;
			AudioPan.yawAngle = ((int) ((2607.5945876176133) * (Math.atan2(-deltaX, deltaZ)))) & 16383;
			// The fourth component is interpolated linearly between P0 and P2 using the same
			// progress.
			NodeCameraState.cameraFlag = CameraPaths.points[CameraState.positionPath][segment][3] + (CameraProgress.progress * (CameraPaths.points[CameraState.positionPath][segment - -2][3] + -(CameraPaths.points[CameraState.positionPath][segment][3])) >> 16);
		}
	}

	GLXIndexBuffer(GLXToolkit glxToolkit, TextureFormat textureformat,
			boolean bool) {
		super(glxToolkit, 34963, bool);
		textureFormat = textureformat;
	}

	@Override
	public final int getSize(int i) {
		getCapacityCallCount++;
		if (i <= 13)
			updateCamera(59);
		return super.getSize(38);
	}

	@Override
	public final TextureFormat getBufferRange(int i) {
		// Only arguments above 84 return the format and count the call.
		if (i <= 84)
			return null;
		getRangeCallCount++;
		return textureFormat;
	}
}
