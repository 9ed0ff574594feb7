/**
 * Holds camera state in shared statics and has three entry points. resetCameraState sets camera
 * X/Y, zoom and a state mode. updateCamera copies its arguments into static holders and, when yaw
 * speed is at least 100, turns the vector from the target point to a tile centre into pitch and
 * yaw angles. clearCaches drops the static tables and arrays.
 */
abstract class AbstractCameraState {

    static int updateCount;
    static int resetCount;
    static HashTable cameraCache;
    static boolean[] flagsA;
    static Plane[] planes;
    static PoolCounts poolCounts;
    static boolean[] flagsB;

    static {
        updateCount = 0;
        resetCount = 0;
        cameraCache = new HashTable(16);
        flagsA = new boolean[8];
        flagsB = new boolean[8];
        poolCounts = new PoolCounts();
    }

    static final void resetCameraState(int cameraX, int cameraY) {
        resetCount++;
        // Only lasts until the end of updateCamera, which always sets stateMode to 2 afterwards.
        ToneSynthesizerSimple.stateMode = 3;
        CameraXState.cameraX = cameraX;
        CameraTarget.cameraY = cameraY;
        CameraZoomState.cameraZoom = 100;
    }

    static final void updateCamera(int yawSpeed, int offsetX, int cameraPitch, int tileX, int rotation, int tileY) {
        updateCount++;
        CameraOffsetState.offsetX = offsetX;
        CameraTileXState.tileX = tileX;
        CameraSpeedState.yawSpeed = yawSpeed;
        CameraTileYState.tileY = tileY;
        CameraPitchNode.cameraPitch = cameraPitch;
        // Any rotation other than 1024 overwrites camera X/Y with fixed values and resets zoom to
        // 100.
        if (rotation != 1024) {
            resetCameraState(-36, -30);
        }
        if (CameraSpeedState.yawSpeed >= 100) {
            // Each tile spans 512 world units, so adding 256 picks the tile centre: tile 3 gives
            // 1792.
            int worldX = CameraTileXState.tileX * 512 + 256;
            int worldZ = CameraTileYState.tileY * 512 + 256;
            int worldY = HeightCalculator.getHeight(ModelLoader3.terrainLevel, worldX, (byte) 0, worldZ) - CameraOffsetState.offsetX;
            int dx = worldX - AudioRotation.targetX;
            int dy = worldY - AudioListener.targetY;
            int dz = worldZ - VisibilityOption.destY;
            int planar = (int) Math.sqrt(dx * dx + dz * dz);
            // angles are in units of 1/16384 of a full turn
            StandardDrawableModel.pitchAngle = (int) (Math.atan2(dy, planar) * 2607.5945876176133) & 0x3fff;
            AudioPan.yawAngle = (int) (-2607.5945876176133 * Math.atan2(dx, dz)) & 0x3fff;
            // Pitch is clamped to 1024..3072, a sixteenth to three sixteenths of a turn.
            if (StandardDrawableModel.pitchAngle < 1024) {
                StandardDrawableModel.pitchAngle = 1024;
            }
            CameraFlagNode.cameraFlag = 0;
            if (StandardDrawableModel.pitchAngle > 3072) {
                StandardDrawableModel.pitchAngle = 3072;
            }
        }
        CameraResetXState.resetX = -1;
        CameraReset2.resetY = -1;
        ToneSynthesizerSimple.stateMode = 2;
    }

    public static void clearCaches(int unused) {
        // Nothing here reallocates these, so later readers see null until something else assigns
        // them.
        flagsB = null;
        planes = null;
        cameraCache = null;
        poolCounts = null;
        flagsA = null;
        if (unused != 4462) {
            updateCamera(122, 46, 69, 25, 69, -124);
        }
    }

    public AbstractCameraState() {
    }
}
