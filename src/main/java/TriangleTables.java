/**
 * Tile-shape geometry tables that LandscapeBuilder reads to build a map tile's overlay and
 * underlay triangles, where the project had no table under the name the builder uses.
 *
 * These values are this project's own derivation, worked out from the builder's logic and from
 * the shape tables the project already holds; they are not copied from any published table.
 * - Points: the 13 points of LandscapeBuilder.shapeX/shapeY (0, 2, 4, 6 the corners, 1, 3, 5, 7
 *   the edge midpoints, 8 to 12 inner points, 12 the centre), in the shape's unrotated frame.
 * - A shape's triangles are listed overlay first, then underlay; the counts say how many of each.
 *   The builder draws a triangle as (A, C, B); every triangle here runs counter-clockwise in
 *   (x, y) in that order, like those of the project's existing tables.
 * - An overlay triangle uses only points flagged for the shape in NpcNode.movementMasks (the
 *   builder's shapeType) and an underlay one only points flagged in Node_ClanUpdate_Pair.validPairs.
 * - Together a shape's triangles cover the tile once, with no point lying inside another
 *   triangle's edge.
 * - Split paths: edge k runs from point 2k to point 2k + 2 and can be split at midpoint 2k + 1.
 *   The split triangle named for edge k has A = 2k and C = 2k + 2, and is split into (A, 2k + 1, B)
 *   and (2k + 1, C, B). An edge named -1 already has its midpoint as a vertex, and its mask entry
 *   is true, so the builder never asks to split it. No triangle serves two edges.
 * - Simple path: the first two vertex lists are given; the third vertex is the one that closes
 *   each triangle inside the shape's region. Plain shapes 0 and 12 cut along the 2-6 diagonal,
 *   which is the one the builder's rotation 0 picks.
 * - Unblended split path: vertex C, the split triangles and the overlay counts are given; A is the
 *   other end of the split edge and B the apex that tiles the region (12 for fans, 5 or 1 where the
 *   shape's region has that midpoint).
 * - Blended split path: the same regions, but each edge the given split table leaves out (-1) has
 *   its midpoint as a vertex of the underlay, and the split triangles sit at the given indices.
 */
class TriangleTables {
	// Simple path (no split edges), shapes 0 to 14: third vertex of each triangle. The first two are
	// ItemSearch.tables (vertexA) and BitPackedFlags.patternTable (vertexB).
	static int[][] vertexC = {
			{ 2, 4 },
			{ 2, 4 },
			{ 5, 2, 4 },
			{ 4, 5, 2 },
			{ 2, 4, 5 },
			{ 5, 2, 4 },
			{ 1, 6, 2, 5 },
			{ 1, 6, 7, 1 },
			{ 6, 7, 1, 1 },
			{ 0, 8, 9, 8, 9, 4 },
			{ 8, 9, 4, 0, 8, 9 },
			{ 2, 10, 0, 10, 11, 11 },
			{ 2, 4 },
			{ 1, 6, 7, 1 },
			{ 1, 6, 7, 1 }
	};

	// Simple path: overlay triangles per shape (they come first in the per-shape lists).
	static int[] shapeCounts = { 2, 1, 1, 1, 2, 2, 2, 1, 3, 3, 3, 2, 0, 4, 0 };

	// Simple path: underlay triangles per shape (after the overlay ones).
	static int[] overlayTypeCounts = { 0, 1, 2, 2, 1, 1, 2, 3, 1, 3, 3, 4, 2, 0, 4 };

	// Split path of unblended tiles, shapes 0 to 12: vertex A of each triangle. Vertex C is
	// CachedNode.neighbourTable, the split triangle per edge TextureDefinition.faceLinks and the
	// overlay count GLXVertexBuffer.sizes.
	static int[][] plainCornerA = {
			{ 0, 2, 4, 6 },
			{ 6, 0, 2, 4 },
			{ 6, 0, 2 },
			{ 2, 6, 0 },
			{ 0, 2, 6 },
			{ 6, 0, 2 },
			{ 5, 6, 0, 1, 2, 4 },
			{ 7, 2, 6, 4 },
			{ 2, 6, 4, 7 },
			{ 6, 6, 4, 0, 2, 2 },
			{ 0, 2, 2, 6, 6, 4 },
			{ 0, 0, 2, 4, 6, 6 },
			{ 0, 2, 4, 6 }
	};

	// Split path of unblended tiles: vertex B of each triangle.
	static int[][] plainCornerC = {
			{ 12, 12, 12, 12 },
			{ 12, 12, 12, 12 },
			{ 5, 5, 5 },
			{ 5, 5, 5 },
			{ 5, 5, 5 },
			{ 5, 5, 5 },
			{ 12, 12, 12, 12, 12, 12 },
			{ 1, 1, 1, 1 },
			{ 1, 1, 1, 1 },
			{ 8, 9, 9, 8, 8, 9 },
			{ 8, 8, 9, 8, 9, 9 },
			{ 11, 10, 11, 11, 11, 10 },
			{ 12, 12, 12, 12 }
	};

	// Split path of unblended tiles: underlay triangles per shape.
	static int[] plainOverlayCounts = { 0, 2, 2, 2, 1, 1, 3, 3, 1, 3, 3, 4, 4 };

	// Split path of blended tiles (a lit overlay over an underlay), shapes 0 to 12: vertex A of
	// each triangle. The split triangle per edge is ProjectileCachedNode.neighbourTable.
	static int[][] alternateB = {
			{ 0, 2, 4, 6 },
			{ 6, 0, 2, 3, 4, 5 },
			{ 6, 0, 2, 1 },
			{ 2, 1, 6, 0 },
			{ 0, 2, 6 },
			{ 6, 0, 2 },
			{ 5, 6, 0, 1, 2, 4 },
			{ 7, 7, 1, 2, 4, 6 },
			{ 2, 6, 4, 7 },
			{ 6, 6, 4, 1, 1, 1, 1, 1 },
			{ 0, 2, 2, 6, 6, 4 },
			{ 0, 0, 11, 11, 6, 6, 4, 7 },
			{ 0, 2, 4, 6 }
	};

	// Split path of blended tiles: vertex B of each triangle.
	static int[][] alternateC = {
			{ 12, 12, 12, 12 },
			{ 12, 12, 12, 12, 12, 12 },
			{ 5, 5, 5, 5 },
			{ 5, 5, 5, 5 },
			{ 5, 5, 5 },
			{ 5, 5, 5 },
			{ 12, 12, 12, 12, 12, 12 },
			{ 1, 12, 12, 12, 12, 12 },
			{ 1, 1, 1, 1 },
			{ 8, 9, 9, 3, 4, 9, 8, 0 },
			{ 8, 8, 9, 8, 9, 9 },
			{ 11, 10, 3, 4, 11, 10, 11, 10 },
			{ 12, 12, 12, 12 }
	};

	// Split path of blended tiles: vertex C of each triangle.
	static int[][] alternateD = {
			{ 2, 4, 6, 0 },
			{ 0, 2, 3, 4, 5, 6 },
			{ 0, 1, 4, 2 },
			{ 4, 2, 0, 1 },
			{ 2, 4, 0 },
			{ 0, 2, 4 },
			{ 6, 0, 1, 2, 4, 5 },
			{ 0, 1, 2, 4, 6, 7 },
			{ 4, 7, 6, 0 },
			{ 0, 8, 6, 2, 3, 4, 9, 8 },
			{ 2, 9, 4, 0, 8, 6 },
			{ 2, 11, 2, 3, 10, 7, 6, 0 },
			{ 2, 4, 6, 0 }
	};

	// Split path of blended tiles: overlay triangles per shape.
	static int[] underlayCounts = { 4, 2, 1, 1, 2, 2, 3, 1, 3, 3, 3, 2, 0 };

	// Split path of blended tiles: underlay triangles per shape.
	static int[] overlayCounts = { 0, 4, 3, 3, 1, 1, 3, 5, 1, 5, 3, 6, 4 };

	// Blended tiles, per shape and edge (0 y=0, 1 x=512, 2 y=512, 3 x=0): true where the blended
	// triangles already have a vertex at the edge midpoint, so the edge is never split. For unblended
	// tiles this is PendingLoader.flags.
	static boolean[][] blendedMasks = {
			{ false, false, false, false },
			{ false, true, true, false },
			{ true, false, true, false },
			{ true, false, true, false },
			{ false, false, true, false },
			{ false, false, true, false },
			{ true, false, true, false },
			{ true, false, false, true },
			{ true, false, false, true },
			{ true, true, false, false },
			{ false, false, false, false },
			{ false, true, false, true },
			{ false, false, false, false }
	};
}
