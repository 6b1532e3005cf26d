package com.lorrolix.utils;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a simple polygon (convex or concave, either winding) into triangles by ear clipping.
 * The result is a flat list of corners, three per triangle, each triangle in the polygon's own
 * winding. Slivers too thin or too small for a Box2D polygon are left out.
 */
public class RatcliffTriangulator {

	/** Twice the smallest triangle area kept, in square metres. */
	private static final float MIN_DOUBLE_AREA = 1e-4f;
	/** Shortest edge kept; Box2D welds corners closer than half its linear slop (0.005 m). */
	private static final float MIN_EDGE = 0.005f;

	public List<Vector2> computeTriangles(List<Vector2> pPolygon) {
		List<Vector2> triangles = new ArrayList<Vector2>();
		if (pPolygon.size() < 3) {
			return triangles;
		}

		float winding = Math.signum(doubleArea(pPolygon));
		if (winding == 0) {
			return triangles;
		}

		List<Vector2> remaining = new ArrayList<Vector2>(pPolygon);
		int i = 0;
		int misses = 0;
		while (remaining.size() > 3 && misses < remaining.size()) {
			int count = remaining.size();
			Vector2 prev = remaining.get((i + count - 1) % count);
			Vector2 cur = remaining.get(i % count);
			Vector2 next = remaining.get((i + 1) % count);

			if (isDegenerate(prev, cur, next)) {
				// A duplicate or straight corner: dropping it changes no area worth a triangle.
				remaining.remove(i % count);
				misses = 0;
			} else if (cross(prev, cur, next) * winding > 0 && !containsOther(remaining, prev, cur, next, winding)) {
				addTriangle(triangles, prev, cur, next);
				remaining.remove(i % count);
				misses = 0;
			} else {
				i++;
				misses++;
			}
			i %= remaining.size();
		}

		if (remaining.size() == 3 && !isDegenerate(remaining.get(0), remaining.get(1), remaining.get(2))) {
			addTriangle(triangles, remaining.get(0), remaining.get(1), remaining.get(2));
		}
		return triangles;
	}

	private static void addTriangle(List<Vector2> pTriangles, Vector2 a, Vector2 b, Vector2 c) {
		pTriangles.add(new Vector2(a));
		pTriangles.add(new Vector2(b));
		pTriangles.add(new Vector2(c));
	}

	/**
	 * True when another corner of the polygon lies inside or on the triangle a, b, c.
	 */
	private static boolean containsOther(List<Vector2> pCorners, Vector2 a, Vector2 b, Vector2 c, float pWinding) {
		for (Vector2 p : pCorners) {
			if (p == a || p == b || p == c) {
				continue;
			}
			if (cross(a, b, p) * pWinding >= 0 && cross(b, c, p) * pWinding >= 0 && cross(c, a, p) * pWinding >= 0) {
				return true;
			}
		}
		return false;
	}

	private static boolean isDegenerate(Vector2 a, Vector2 b, Vector2 c) {
		return Math.abs(cross(a, b, c)) < MIN_DOUBLE_AREA
				|| a.dst2(b) < MIN_EDGE * MIN_EDGE || b.dst2(c) < MIN_EDGE * MIN_EDGE || c.dst2(a) < MIN_EDGE * MIN_EDGE;
	}

	/**
	 * Twice the signed area of the triangle a, b, c; positive when it turns counter-clockwise.
	 */
	private static float cross(Vector2 a, Vector2 b, Vector2 c) {
		return (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
	}

	private static float doubleArea(List<Vector2> pPolygon) {
		float area = 0;
		for (int i = 0; i < pPolygon.size(); i++) {
			Vector2 a = pPolygon.get(i);
			Vector2 b = pPolygon.get((i + 1) % pPolygon.size());
			area += a.x * b.y - b.x * a.y;
		}
		return area;
	}
}
