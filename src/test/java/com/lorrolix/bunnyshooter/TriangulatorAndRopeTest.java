package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.lorrolix.VRope.VPoint;
import com.lorrolix.VRope.VRope;
import com.lorrolix.VRope.VStick;
import com.lorrolix.utils.RatcliffTriangulator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The level polygons' triangulation and the rope's Verlet step, on made inputs. */
public class TriangulatorAndRopeTest {

    /** A "U": a 3x3 square with a 1x2 notch cut from the top middle; area 7. */
    private static final float[] U = { 0, 0, 3, 0, 3, 3, 2, 3, 2, 1, 1, 1, 1, 3, 0, 3 };

    @Test
    public void concavePolygonSplitsIntoTrianglesInsideItInEitherWinding() {
        List<Vector2> polygon = new ArrayList<Vector2>();
        for (int i = 0; i < U.length; i += 2)
            polygon.add(new Vector2(U[i], U[i + 1]));

        for (int winding : new int[] { 1, -1 }) {
            List<Vector2> triangles = new RatcliffTriangulator().computeTriangles(polygon);
            assertEquals(3 * (polygon.size() - 2), triangles.size());
            float sum = 0;
            for (int i = 0; i < triangles.size(); i += 3) {
                Vector2 a = triangles.get(i), b = triangles.get(i + 1), c = triangles.get(i + 2);
                float area = ((b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x)) / 2;
                // Each triangle keeps the polygon's winding and lies inside it.
                assertTrue(area * winding > 0);
                assertTrue(inside(polygon, (a.x + b.x + c.x) / 3, (a.y + b.y + c.y) / 3));
                sum += Math.abs(area);
            }
            assertEquals(7, sum, 1e-4f);
            Collections.reverse(polygon);
        }
    }

    @Test
    public void verletStepFallsByGravityAndSticksKeepTheirLength() {
        float fall = 39.24f * 32 / 3600;
        VPoint p = new VPoint();
        p.setPos(10, 0);
        p.applyGravity(1 / 60f);
        p.update();
        assertEquals(fall, p.y, 1e-4f);
        // The next step keeps the speed gained and adds as much again.
        p.applyGravity(1 / 60f);
        p.update();
        assertEquals(3 * fall, p.y, 1e-4f);
        assertEquals(10, p.x, 0);

        VPoint a = new VPoint();
        VPoint b = new VPoint();
        a.setPos(0, 0);
        b.setPos(10, 0);
        VStick stick = new VStick(a, b);
        b.x = 14;
        stick.contract();
        assertEquals(2, a.x, 1e-4f);
        assertEquals(12, b.x, 1e-4f);
    }

    @Test
    public void ropeHangsBetweenItsBodiesAtItsLength() {
        World world = new World(new Vector2(0, 0), false);
        Body left = body(world, 1, 1);
        Body right = body(world, 5, 1);
        VRope rope = new VRope(left, right, null);
        float rest = rope.getvSticks().get(0).hypotenuse;

        // Bring the ends closer than the rope is long, so it sags.
        right.setTransform(3, 1, 0);
        for (int i = 0; i < 300; i++)
            rope.update(1 / 60f);

        // The ends are pinned to the bodies at the start of each step and stay within a few pixels of them.
        List<VPoint> points = rope.getvPoints();
        assertEquals(32, points.get(0).x, 3);
        assertEquals(32, points.get(0).y, 3);
        assertEquals(96, points.get(points.size() - 1).x, 3);
        assertTrue(points.get(points.size() / 2).y > 32 + 20);
        for (VStick s : rope.getvSticks())
            assertEquals(rest, Math.hypot(s.pointB.x - s.pointA.x, s.pointB.y - s.pointA.y), rest * 0.01f);
        world.dispose();
    }

    private static Body body(World world, float x, float y) {
        BodyDef def = new BodyDef();
        def.position.set(x, y);
        return world.createBody(def);
    }

    private static boolean inside(List<Vector2> polygon, float x, float y) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            Vector2 a = polygon.get(i), b = polygon.get(j);
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x)
                in = !in;
        }
        return in;
    }
}
