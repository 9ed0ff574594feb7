/**
 * Stores a 3D transform as a float 3x3 matrix plus a translation, working on int points. The set
 * methods overwrite the whole state. The apply methods fold one more rotation into both the matrix
 * and the translation. translate shifts only the translation. transformPoint and rotatePoint map
 * points through the current state; the inverse methods map them back using the transposed matrix,
 * which is exact only while the matrix is a pure rotation. Static call counters and a few checks
 * on shared global state sit alongside.
 */
public class FloatAudioRotation extends AudioRotation
{
	/**
	 * Each counter is incremented once per call of its same-named method; no shown code reads
	 * them.
	 */
	static int copyCalls;
	static int isSpecialCodeCalls;
	static int setRotationXYZCalls;
	static int isReadyCalls;
	static int setRotationYCalls;
	static int applyRotationXCalls;
	static int copyFromCalls;
	static int setTranslationCalls;
	static int inverseTransformInPlaceCalls;
	static int translateCalls;
	static int applyRotationZCalls;
	static int setRotationXCalls;
	static int transformPointCalls;
	/**
	 * Only ever set to null by the static helpers below, never to a new holder.
	 */
	static SharedHolder sharedHolder = new SharedHolder();
	static int rotatePointCalls;
	static int inverseTransformPointCalls;
	static int setIdentityCalls;
	static int setRotationZCalls;
	static int applyRotationYCalls;

	/**
	 * Each aFromB field weighs input coordinate B into output coordinate A; the translation fields
	 * are added after the matrix is applied.
	 */
	protected float translationZ;
	protected float yFromY;
	protected float zFromY;
	protected float zFromX;
	protected float yFromZ;
	protected float zFromZ;
	protected float xFromZ;
	protected float translationY;
	protected float translationX;
	protected float yFromX;
	protected float xFromX;
	protected float xFromY;

	@Override
	final void rotatePoint(int pointX, int pointY, int pointZ, int[] out)
	{
		rotatePointCalls++;
		// Uses the matrix only and ignores translation; each product is truncated toward zero by
		// the int cast, and out must hold at least three slots.
		out[0] = (int) (xFromX
			* pointX + xFromY * pointY
			+ xFromZ * pointZ);
		out[2] = (int) (zFromX
			* pointX + zFromY * pointY
			+ zFromZ * pointZ);
		out[1] = (int) (yFromX
			* pointX + yFromY * pointY
			+ yFromZ * pointZ);
	}

	@Override
	final void setIdentity()
	{
		translationZ = 0.0F;
		translationY = 0.0F;
		translationX = 0.0F;
		yFromZ = 0.0F;
		xFromZ = 0.0F;
		zFromY = 0.0F;
		xFromY = 0.0F;
		zFromX = 0.0F;
		yFromX = 0.0F;
		setIdentityCalls++;
		zFromZ = 1.0F;
		yFromY = 1.0F;
		xFromX = 1.0F;
	}

	@Override
	final void setRotationY(int angle)
	{
		yFromY = 1.0F;
		setRotationYCalls++;
		// The & 0x3fff mask wraps any angle, negative ones included, into the table index range
		// 0..16383.
		xFromX = zFromZ = TrigTables.cosineTable[0x3fff & angle];
		xFromZ = TrigTables.sineTable[0x3fff & angle];
		translationZ = 0.0F;
		zFromY = 0.0F;
		translationY = 0.0F;
		yFromZ = 0.0F;
		yFromX = 0.0F;
		translationX = 0.0F;
		xFromY = 0.0F;
		// Written after xFromZ because it reads that freshly stored sine.
		zFromX = -xFromZ;
	}

	@Override
	final void applyRotationZ(int angle)
	{
		applyRotationZCalls++;
		float cosine = TrigTables.cosineTable[angle & 0x3fff];
		float sine = TrigTables.sineTable[0x3fff & angle];
		// Old y-row and translationY values are saved because they are overwritten before the z
		// row is computed from them.
		float tempA = yFromX;
		float tempB = yFromY;
		float tempC = yFromZ;
		float tempD = translationY;
		// Left-multiplies a rotation mixing the y and z rows, so it acts after the existing
		// transform; for cosine 0 and sine 1, yFromX becomes -zFromX and zFromX becomes the old
		// yFromX.
		yFromX = tempA * cosine - zFromX * sine;
		yFromY = tempB * cosine - zFromY * sine;
		zFromX = cosine * zFromX + tempA * sine;
		yFromZ = -(zFromZ * sine) + cosine * tempC;
		zFromY = tempB * sine + zFromY * cosine;
		zFromZ = tempC * sine + zFromZ * cosine;
		translationY = cosine * tempD - sine * translationZ;
		translationZ = cosine * translationZ + tempD * sine;
	}

	/* builds the rotation from three angles and places the translation at the negated, rotated position */
	@Override
	final void setRotationXYZ(int x, int y, int z, int twelveBitAngle0, int twelveBitAngle1, int twelveBitAngle2)
	{
		setRotationXYZCalls++;
		float cosineTwelveBitAngle0 = TrigTables.cosineTable[0x3fff & twelveBitAngle0];
		float sineTwelveBitAngle0 = TrigTables.sineTable[0x3fff & twelveBitAngle0];
		float cosineTwelveBitAngle1 = TrigTables.cosineTable[twelveBitAngle1 & 0x3fff];
		float sineTwelveBitAngle1 = TrigTables.sineTable[0x3fff & twelveBitAngle1];
		float cosineTwelveBitAngle2 = TrigTables.cosineTable[twelveBitAngle2 & 0x3fff];
		float sineTwelveBitAngle2 = TrigTables.sineTable[0x3fff & twelveBitAngle2];
		float sineTwelveBitAngle0TimesCosineTwelveBitAngle2 = sineTwelveBitAngle0 * cosineTwelveBitAngle2;
		float sineTwelveBitAngle0TimesSineTwelveBitAngle2 = sineTwelveBitAngle0 * sineTwelveBitAngle2;
		xFromY = cosineTwelveBitAngle0 * sineTwelveBitAngle2;
		zFromZ = cosineTwelveBitAngle1 * cosineTwelveBitAngle0;
		zFromY = -sineTwelveBitAngle0;
		xFromX = sineTwelveBitAngle1 * sineTwelveBitAngle0TimesSineTwelveBitAngle2 + cosineTwelveBitAngle2 * cosineTwelveBitAngle1;
		zFromX = cosineTwelveBitAngle0 * sineTwelveBitAngle1;
		yFromZ = cosineTwelveBitAngle1 * sineTwelveBitAngle0TimesCosineTwelveBitAngle2 + sineTwelveBitAngle2 * sineTwelveBitAngle1;
		yFromX = sineTwelveBitAngle1 * sineTwelveBitAngle0TimesCosineTwelveBitAngle2 + -cosineTwelveBitAngle1 * sineTwelveBitAngle2;
		xFromZ = cosineTwelveBitAngle2 * -sineTwelveBitAngle1 + cosineTwelveBitAngle1 * sineTwelveBitAngle0TimesSineTwelveBitAngle2;
		yFromY = cosineTwelveBitAngle2 * cosineTwelveBitAngle0;
		// With this translation, transformPoint of (x, y, z) yields about (0, 0, 0), since each
		// translation term cancels the rotated point.
		translationY = yFromX * -x - yFromY * y - z * yFromZ;
		translationZ = -(zFromZ * z) + (-x * zFromX - y * zFromY);
		translationX = -(z * xFromZ) + (-(y * xFromY) + xFromX * -x);
	}

	public static void resetSharedInstance(int nullParam)
	{
		// Both paths clear sharedHolder, so the argument does not change the outcome.
		if (nullParam != 2)
		{
			sharedHolder = null;
		}
		sharedHolder = null;
	}

	@Override
	final void inverseTransformPoint(int pointX, int pointY, int pointZ, int[] out)
	{
		// Each difference is truncated to int before rotating, unlike inverseTransformInPlace,
		// which keeps the float differences.
		pointX = (int) (pointX - translationX);
		pointZ = (int) (pointZ - translationZ);
		inverseTransformPointCalls++;
		pointY = (int) (pointY - translationY);
		// Multiplies by the transpose, so for a pure rotation this undoes transformPoint up to
		// truncation.
		out[0] = (int) (yFromX * pointY + pointX * xFromX + pointZ * zFromX);
		out[1] = (int) (pointX * xFromY + pointY * yFromY + pointZ * zFromY);
		out[2] = (int) (pointZ * zFromZ + (yFromZ * pointY + xFromZ * pointX));
	}

	@Override
	final void translate(int x, int y, int z)
	{
		// Moves only the translation, so the shift is applied after the matrix and is not rotated.
		translationY += y;
		translationX += x;
		translateCalls++;
		translationZ += z;
	}

	@Override
	final void applyRotationY(int angle)
	{
		applyRotationYCalls++;
		float cosine = TrigTables.cosineTable[0x3fff & angle];
		float sine = TrigTables.sineTable[0x3fff & angle];
		// Saves the x row and translationX before they are overwritten, because the z row updates
		// still need the old values.
		float tempA = xFromX;
		float tempB = xFromY;
		float tempC = xFromZ;
		// Mixes the x and z rows; x gains sine times the z row while z loses sine times the old x
		// row.
		xFromX = tempA * cosine + sine * zFromX;
		float tempD = translationX;
		xFromY = tempB * cosine + sine * zFromY;
		zFromX = cosine * zFromX - tempA * sine;
		xFromZ = tempC * cosine + sine * zFromZ;
		zFromY = zFromY * cosine - sine * tempB;
		translationX = tempD * cosine + translationZ * sine;
		zFromZ = -(tempC * sine) + zFromZ * cosine;
		translationZ = -(sine * tempD) + cosine * translationZ;
	}

	@Override
	final void copyFrom(AudioRotation audioOBJ)
	{
		copyFromCalls++;
		// Throws ClassCastException if given any other AudioRotation subclass.
		FloatAudioRotation ab = (FloatAudioRotation) audioOBJ;
		zFromX = ab.zFromX;
		zFromZ = ab.zFromZ;
		yFromX = ab.yFromX;
		translationY = ab.translationY;
		translationZ = ab.translationZ;
		xFromZ = ab.xFromZ;
		xFromX = ab.xFromX;
		xFromY = ab.xFromY;
		yFromY = ab.yFromY;
		zFromY = ab.zFromY;
		yFromZ = ab.yFromZ;
		translationX = ab.translationX;
	}

	@Override
	final void setRotationX(int angle)
	{
		zFromZ = 1.0F;
		setRotationXCalls++;
		xFromX = yFromY = TrigTables.cosineTable[angle & 0x3fff];
		yFromX = TrigTables.sineTable[0x3fff & angle];
		translationZ = 0.0F;
		zFromY = 0.0F;
		zFromX = 0.0F;
		translationY = 0.0F;
		yFromZ = 0.0F;
		translationX = 0.0F;
		xFromZ = 0.0F;
		// Set last because it negates the sine just stored in yFromX; this rotation mixes x and y.
		xFromY = -yFromX;
	}

	@Override
	final void setRotationZ(int angle)
	{
		xFromX = 1.0F;
		setRotationZCalls++;
		yFromY = zFromZ = TrigTables.cosineTable[angle & 0x3fff];
		zFromY = TrigTables.sineTable[angle & 0x3fff];
		translationZ = 0.0F;
		zFromX = 0.0F;
		translationY = 0.0F;
		yFromX = 0.0F;
		translationX = 0.0F;
		xFromZ = 0.0F;
		xFromY = 0.0F;
		// Set last because it negates the sine just stored in zFromY; this rotation mixes y and z.
		yFromZ = -zFromY;
	}

	@Override
	final AudioRotation copy()
	{
		copyCalls++;
		// The constructor sets identity first, and every field is then overwritten from this
		// instance.
		FloatAudioRotation audioOBJ = new FloatAudioRotation();

		audioOBJ.translationY = translationY;
		audioOBJ.translationX = translationX;
		audioOBJ.zFromY = zFromY;
		audioOBJ.zFromX = zFromX;
		audioOBJ.zFromZ = zFromZ;
		audioOBJ.translationZ = translationZ;
		audioOBJ.xFromZ = xFromZ;
		audioOBJ.yFromZ = yFromZ;
		audioOBJ.xFromY = xFromY;
		audioOBJ.yFromX = yFromX;
		audioOBJ.xFromX = xFromX;
		audioOBJ.yFromY = yFromY;
		return audioOBJ;
	}

	final static boolean isSpecialCode(int codeToCheck, int secondParam)
	{
		// Clears sharedHolder as a side effect whenever codeToCheck exceeds -126, independent of
		// the return value.
		if (codeToCheck > -126)
		{
			sharedHolder = null;
		}
		isSpecialCodeCalls++;
		// True only for the seven listed values of secondParam.
		if (secondParam == 49 || secondParam == 2 || (secondParam == 18 || secondParam == 11) || secondParam == 1011 || secondParam == 1007 || secondParam == 30)
		{
			return true;
		}
		return false;
	}

	@Override
	final void applyRotationX(int angle)
	{
		applyRotationXCalls++;
		float cosine = TrigTables.cosineTable[0x3fff & angle];
		float sine = TrigTables.sineTable[angle & 0x3fff];
		float tempA = xFromX;
		float tempB = xFromY;
		float tempC = xFromZ;
		float tempD = translationX;
		// Mixes the x and y rows and their translations, with the same save-before-overwrite
		// pattern as applyRotationY.
		xFromX = tempA * cosine - yFromX * sine;
		xFromY = tempB * cosine - sine * yFromY;
		yFromX = sine * tempA + yFromX * cosine;
		xFromZ = cosine * tempC - yFromZ * sine;
		yFromY = yFromY * cosine + tempB * sine;
		yFromZ = tempC * sine + cosine * yFromZ;
		translationX = tempD * cosine - sine * translationY;
		translationY = sine * tempD + translationY * cosine;
	}

	static final boolean isReady(int secondParam)
	{
		isReadyCalls++;
		// Ready only when gameState is 3 and both PlayerSelector.stage and Model.zeroCounter are
		// 0.
		if (ClientGlobals.gameState != 3)
		{
			return false;
		}
		if (PlayerSelector.stage != 0 || Model.zeroCounter != 0)
		{
			return false;
		}
		// Both remaining paths return true, so secondParam never changes the result.
		if (secondParam >= -103)
		{
			return true;
		}
		return true;
	}

	@Override
	final void setTranslation(int x, int y, int z)
	{
		// Resets the matrix to identity, so the result is a pure shift by (x, y, z).
		translationX = x;
		translationY = y;
		translationZ = z;
		xFromX = 1.0F;
		yFromY = 1.0F;
		zFromZ = 1.0F;
		setTranslationCalls++;
		xFromZ = 0.0F;
		yFromZ = 0.0F;
		xFromY = 0.0F;
		zFromY = 0.0F;
		yFromX = 0.0F;
		zFromX = 0.0F;
	}


	@Override
	final void transformPoint(int pointX, int pointY, int pointZ, int[] out)
	{
		// Full forward map: the matrix times the point, plus translation, with each output
		// truncated to int.
		out[2] = (int) (zFromZ * pointZ + (zFromY * pointY + zFromX * pointX) + translationZ);
		out[1] = (int) (translationY + (yFromZ * pointZ + (pointY * yFromY + yFromX * pointX)));
		transformPointCalls++;
		out[0] = (int) (xFromZ * pointZ + (pointY * xFromY + pointX * xFromX) + translationX);
	}

	@Override
	final void inverseTransformInPlace(int[] points)
	{
		inverseTransformInPlaceCalls++;
		// All three differences are read before any slot is written, which is what allows the
		// result to overwrite points in place.
		float tempY = points[1] - translationY;
		float tempX = points[0] - translationX;
		float tempZ;
		tempZ = points[2] - translationZ;
		points[2] = (int) (tempX * xFromZ + yFromZ * tempY + zFromZ * tempZ);
		points[0] = (int) (yFromX * tempY + xFromX * tempX + zFromX * tempZ);
		points[1] = (int) (tempZ * zFromY + (tempY * yFromY + xFromY * tempX));
	}

	public FloatAudioRotation()
	{
		// Starts as identity, so transformPoint returns points unchanged until a setter or apply
		// method is called.
		setIdentity();
	}
}
