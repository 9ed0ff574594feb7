/**
 * Static client routines that drop cached sprite data, ease the camera toward the local player,
 * and turn runs of wall tiles into quads. updateCamera moves the stored camera point a bounded
 * step toward the player plus drift on each call, advances yaw and pitch by elapsed time, then
 * calls Animable.refreshCamera. buildSceneWalls rebuilds Animator.quads from SceneData.locTiles,
 * using the sign of each wall height as a merged mark and ProgressBarRenderer.barOpacity as the
 * quad count. The two do nothing unless given -1 and -22 respectively.
 */
public class CameraController {
	
	static int clearCount;
	static int buildCount;
	static ArchiveCache2 archiveCache;
	static int cameraUpdateCount;
	
	static final void clearCaches(int i) {
		clearCount++;
		// Any argument other than -28039 also drops archiveCache; the three cache clears below run
		// either way.
		if (i != -28039) {
			archiveCache = null;
		}
		// The three toolkit sprite caches that no other reset clears (the choice of caches is read
		// from their kind: sprites made by the toolkit that the full reset replaces).
		FillConstants.spriteCache.clear(true);
		SpriteCacheHolder.glSpriteCache.clear(true);
		TexturedGLSprite.textureCache.clear(true);
	}
	
	public static void resetCachedEntry(int i) {
		// archiveCache ends null whatever the argument; the branch below repeats the same store.
		archiveCache = null;
		if (i != 2) {
			archiveCache = null;
		}
	}
	
	static final void updateCamera(long delta, int i) {
		cameraUpdateCount++;
		if (i == -1) {
			int x = ClientDrift.cameraDriftX + Texture.localPlayer.x;
			int y = Texture.localPlayer.z + CameraOffsetNode.offsetY;
			// When the stored point is more than 2000 units from the target on either axis, both
			// axes jump straight to it, so large moves are taken in one call rather than eased.
			if (-x + CameraNode.lastResetIndex < -2000 || -x + CameraNode.lastResetIndex > 2000
					|| -y + CameraModeState.lastMode < -2000 || CameraModeState.lastMode - y > 2000) {
				CameraModeState.lastMode = y;
				CameraNode.lastResetIndex = x;
			}
			// Eases X toward the target: the step is dx*delta/320 in long arithmetic, at least one
			// unit, and clamped so it never passes the target. Example: dx = 100, delta = 20 gives
			// 2000/320 = 6; dx = 5, delta = 20 gives 0, raised to 1.
			if (~x != ~CameraNode.lastResetIndex) {
				int dx = x + -CameraNode.lastResetIndex;
				int stepX = (int) (dx * delta / 320L);
				if (~dx < -1) {
					if (~stepX == -1) {
						stepX = 1;
					} else if (~stepX < ~dx) {
						stepX = dx;
					}
				} else if (stepX == 0) {
					stepX = -1;
				} else if (stepX < dx) {
					stepX = dx;
				}
				CameraNode.lastResetIndex += stepX;
			}
			// Yaw and pitch grow with elapsed time rather than once per call.
			CachedRotation.yaw
			+= CameraYawBase.yawSpeed * delta / 6.0F;
			// Same easing for Y; below, ~stepY > ~dy means stepY < dy, catching an overshoot when
			// dy is negative.
			if (~y != ~CameraModeState.lastMode) {
				int dy = y + -CameraModeState.lastMode;
				int stepY = (int) (dy * delta / 320L);
				if (dy > 0) {
					if (~stepY == -1) {
						stepY = 1;
					} else if (stepY > dy) {
						stepY = dy;
					}
				} else if (~stepY != -1) {
					if (~stepY > ~dy) {
						stepY = dy;
					}
				} else {
					stepY = -1;
				}
				CameraModeState.lastMode += stepY;
			}
			RotationNode.pitch
			+= delta * ClientSession.cameraSpeed / 6.0F;
			// Runs after all four values are updated, so the refresh sees the new position and
			// angles.
			Animable.refreshCamera(19795);
		}
	}
	
	static final void buildSceneWalls(int i) {
		buildCount++;
		if (i == -22) {
			// barOpacity holds the count of quads written last time; clearing those slots and
			// zeroing it lets the new build write from index 0.
			for (int index = 0;
					~ProgressBarRenderer.barOpacity < ~index; index++) {
				Animator.quads[index] = null;
			}
			ProgressBarRenderer.barOpacity = 0;
			// This pass negates every positive wall height, marking it as not yet merged; the next
			// pass turns each run back positive as it emits that run's quad.
			for (int plane = 0; ~PlaneInfo.planeCount < ~plane;
					plane++) {
				for (int y = 0;
						~CameraConstants.regionParamY < ~y; y++) {
					for (int x = 0; x < NativeResource.regionParamX;
							x++) {
						LocTile locTile = SceneData
								.locTiles[plane][x][y];
						if (locTile != null) {
							if (locTile.wallHeightX > 0) {
								locTile.wallHeightX *= -1;
							}
							if (locTile.wallHeightY > 0) {
								locTile.wallHeightY *= -1;
							}
						}
					}
				}
			}
			for (int plane = 0; ~plane > ~PlaneInfo.planeCount;
					plane++) {
				for (int y = 0;
						y < CameraConstants.regionParamY; y++) {
					for (int x = 0;
							NativeResource.regionParamX > x; x++) {
						LocTile locTile = SceneData.locTiles[plane][x][y];
						if (locTile != null) {
							// a linked tile on plane 0 shifts the height lookups one plane up
							boolean hasLinkedTile
								= (SceneData.locTiles[0][x][y] != null
								   && SceneData.locTiles[0][x][y].linkedTile != null);
							// A negative wallHeightY marks an unmerged tile. The run grows along y
							// both ways while neighbours are unmerged, share the height value and
							// offsetX, and stand on ground of equal height, the tile beyond
							// included; matching tiles at y = 4..6 give startY = 4, endY = 6 and
							// one quad.
							if (locTile.wallHeightY < 0) {
								int startY = y;
								int endY = y;
								int startPlane = plane;
								int endPlane = plane;
								LocTile neighbour
									= SceneData.locTiles[plane][x][startY + -1];
								int height
									= AbstractCameraState.planes[plane]
										.getTileHeight(45, x, y);
								// extend the wall run backwards over matching tiles
								for (;
									 ~startY < -1
									 && neighbour != null
									 && ~neighbour.wallHeightY > -1
									 && ~neighbour.wallHeightY == ~locTile.wallHeightY
									 && ~neighbour.offsetX == ~locTile.offsetX
									 && AbstractCameraState.planes[plane]
										.getTileHeight(-125, x, startY - 1) == height
									 && (~(startY - 1) >= -1
									     || ~height == ~AbstractCameraState.planes[plane]
										.getTileHeight(10, x, startY - 2));
									 startY--,
									 neighbour = SceneData.locTiles[plane][x][startY - 1]) {}
								neighbour = SceneData
										.locTiles[plane][x][endY + 1];
								// extend the wall run forwards over matching tiles
								for (;
									 endY < NativeResource.regionParamX
									 && neighbour != null
									 && ~neighbour.wallHeightY > -1
									 && ~locTile.wallHeightY == ~neighbour.wallHeightY
									 && neighbour.offsetX == locTile.offsetX
									 && ~height == ~AbstractCameraState.planes[plane]
										.getTileHeight(i + 109, x, endY + 1)
									 && (endY + 1 >= NativeResource.regionParamX
									     || height == AbstractCameraState.planes[plane]
										.getTileHeight(i ^ 0xffffff90, x, endY + 2));
									 endY++,
									 neighbour = SceneData.locTiles[plane][x][endY - -1]) {}
								// startPlane and endPlane both equal plane, so planeSpan is 1 and
								// each top is the ground height plus the still-negative
								// wallHeightY.
								int planeSpan = endPlane + (-startPlane - -1);
								int startHeight = AbstractCameraState.planes
										[hasLinkedTile ? startPlane + 1 : startPlane]
										.getTileHeight(-124, x, startY);
								int startTop
									= locTile.wallHeightY * planeSpan + startHeight;
								int endHeight
									= AbstractCameraState.planes
										[hasLinkedTile ? 1 + startPlane : startPlane]
										.getTileHeight(-125, x, endY + 1);
								int endTop
									= endHeight - -(locTile.wallHeightY * planeSpan);
								// Tile indexes become scene units by shifting by
								// SceneShift.resetCount; the far edge also adds
								// ArchiveCache2.lastPercent.
								int tileX = x << SceneShift.resetCount;
								int startTileY
									= startY << SceneShift.resetCount;
								int endTileY
									= (endY << SceneShift.resetCount)
									   + ArchiveCache2.lastPercent;
								// Kind 1 quad: all four corners share one x (tile edge plus
								// offsetX) and run from startTileY to endTileY, with ground
								// heights and tops as the two other edges; barOpacity is
								// post-incremented as the write index.
								Animator.quads
								[ProgressBarRenderer.barOpacity++]
									= new TileQuad
									   (1, endPlane,
									    tileX + locTile.offsetX,
									    tileX + locTile.offsetX,
									    tileX - -locTile.offsetX,
									    tileX + locTile.offsetX,
									    startHeight, endHeight, endTop, startTop,
									    startTileY, endTileY, endTileY, startTileY);
								// Turning the run positive marks those tiles merged, so the outer
								// loops neither start a run at them nor extend another run through
								// them.
								for (int flipPlane = startPlane;
									flipPlane <= endPlane; flipPlane++) {
									for (int flipY = startY;
										 ~endY <= ~flipY; flipY++)
										SceneData.locTiles[flipPlane][x][flipY]
											.wallHeightY *= -1;
								}
							}
							// ~wallHeightX > -1 means wallHeightX < 0; the same merge runs along
							// x, bounded by regionParamY, matching offsetY instead of offsetX.
							if (~locTile.wallHeightX > -1) {
								int startX = x;
								int endX = x;
								int startPlane = plane;
								int endPlane = plane;
								LocTile neighbour
									= SceneData.locTiles[plane][startX + -1][y];
								int height
									= AbstractCameraState.planes[plane]
										.getTileHeight(72, x, y);
								// extend the wall run backwards over matching tiles
								for (;
									 ~startX < -1
									 && neighbour != null
									 && ~neighbour.wallHeightX > -1
									 && ~neighbour.wallHeightX == ~locTile.wallHeightX
									 && ~neighbour.offsetY == ~locTile.offsetY
									 && AbstractCameraState.planes[plane]
										.getTileHeight(-7, startX - 1, y) == height
									 && (~(startX - 1) >= -1
									     || AbstractCameraState.planes[plane]
										.getTileHeight(53, startX - 2, y) == height);
									 startX--,
									 neighbour = SceneData.locTiles[plane][startX - 1][y]) {}
								neighbour
									= SceneData.locTiles[plane][endX + 1][y];
								// extend the wall run forwards over matching tiles
								for (;
									 endX < CameraConstants.regionParamY
									 && neighbour != null
									 && ~neighbour.wallHeightX > -1
									 && ~locTile.wallHeightX == ~neighbour.wallHeightX
									 && ~neighbour.offsetY == ~locTile.offsetY
									 && height == AbstractCameraState.planes[plane]
										.getTileHeight(-121, endX + 1, y)
									 && (CameraConstants.regionParamY <= endX - -1
									     || ~AbstractCameraState.planes[plane]
										.getTileHeight(-125, endX + 2, y) == ~height);
									 endX++,
									 neighbour = SceneData.locTiles[plane][1 + endX][y]) {}
								int planeSpan = 1 + -startPlane + endPlane;
								int startHeight
									= AbstractCameraState.planes
										[hasLinkedTile ? startPlane + 1 : startPlane]
										.getTileHeight(i - 106, startX, y);
								int startTop
									= planeSpan * locTile.wallHeightX + startHeight;
								int endHeight
									= AbstractCameraState.planes
										[hasLinkedTile ? startPlane + 1 : startPlane]
										.getTileHeight(-115, 1 + endX, y);
								int endTop
									= planeSpan * locTile.wallHeightX + endHeight;
								int startTileX = startX << SceneShift.resetCount;
								int endTileX
									= (endX << SceneShift.resetCount)
									   + ArchiveCache2.lastPercent;
								int tileY
									= y << SceneShift.resetCount;
								Animator.quads
								[ProgressBarRenderer.barOpacity++]
									= new TileQuad
									   (2, endPlane, startTileX, endTileX, endTileX, startTileX,
									    startHeight, endHeight, endTop, startTop,
									    tileY + locTile.offsetY,
									    locTile.offsetY + tileY,
									    tileY - -locTile.offsetY,
									    tileY + locTile.offsetY);
								for (int flipPlane = startPlane;
									endPlane >= flipPlane; flipPlane++) {
									for (int flipX = startX;
										 ~endX <= ~flipX; flipX++)
										SceneData.locTiles[flipPlane][flipX][y]
											.wallHeightX *= -1;
								}
							}
						}
					}
				}
			}
			// Set only after the whole grid is processed, when quads and barOpacity hold the new
			// set.
			SceneState.quadsDirty = true;
		}
	}
}
