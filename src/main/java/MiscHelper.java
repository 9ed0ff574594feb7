/**
 * Provides a string-joining helper, and a routine that either removes one tile quad or resets a
 * loc tile's state and rebuilds scene walls.
 */
public class MiscHelper {
	static int concatCalls;
	static int clearCalls;

    // Joins count strings from start, writing "null" for missing entries.
    static final String concatStrings(int count, int extraLength, int start, String[] strings) {
    concatCalls++;
	if (count == 0) {
	    return "";
	}
	if (count == 1) {
	    String string = strings[start];
	    if (string == null) {
		return "null";
	    }
	    return string.toString();
	}
	int end = start + count;
	int capacity = extraLength;
	// Reads as index < end. This first pass sizes the buffer: 4 for each null, the length of
	// "null", otherwise the string's length, plus extraLength. For start 1 and count 2 over
	// {"a","bc",null}, capacity is extraLength + 6 and the result is "bcnull".
	for (int index = start; ~end < ~index; index++) {
	    String string = strings[index];
	    if (string == null) {
		capacity += 4;
	    } else {
		capacity += string.length();
	    }
	}
	StringBuffer stringbuffer = new StringBuffer(capacity);
	for (int index = start; ~index > ~end; index++) {
	    String string = strings[index];
	    if (string == null) {
		stringbuffer.append("null");
	    } else {
		stringbuffer.append(string);
	    }
	}
	return stringbuffer.toString();
    }

    static final void clearLocation(int action, int x, int plane, byte flag,
				    int y) {
	clearCalls++;
	if (action == 8 || action == 16) {
	    for (int index = 0; index < SceneData.tileQuadCount; index++) {
		TileQuad quad
		    = RegionNode.tileQuads[index];
		if ((~quad.type == ~action && quad.shiftedX0 == x
		     && quad.shiftedZ0 == y)
		    || (~x == ~quad.shiftedX2 && quad.shiftedZ0 == y)) {
		    // Shift the remaining entries down over the removed one.
		    if (~SceneData.tileQuadCount != ~index) {
			// The count passed is length - index - 1, measured against the whole array rather than
			// tileQuadCount; only the first match is removed, since the method returns right
			// after.
			ArrayUtils.copy
			    (RegionNode.tileQuads, index - -1,
			     (RegionNode.tileQuads), index,
			     (-index
			      + ((RegionNode.tileQuads).length
				 + -1)));
		    }
		    SceneData.tileQuadCount--;
		    return;
		}
	    }
	} else {
	    LocTile tile = SceneData.locTiles[plane][x][y];
	    if (tile != null) {
		if (action != 1) {
		    if (action == 2) {
			tile.secondaryState = (short) 0;
		    }
		} else {
		    tile.primaryState = (short) 0;
		}
	    }
	    // Walls are rebuilt even when no loc tile exists at the position.
	    CameraController.buildSceneWalls(-22);
	}
    }
}
