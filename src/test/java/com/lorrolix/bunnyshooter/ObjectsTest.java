package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.physics.box2d.Body;
import com.lorrolix.bunnyshooter.customObjects.AnvilBody;
import com.lorrolix.bunnyshooter.customObjects.ArrowBody;
import com.lorrolix.bunnyshooter.customObjects.BallArrow;
import com.lorrolix.bunnyshooter.customObjects.BalloonBody;
import com.lorrolix.bunnyshooter.customObjects.BombArrow;
import com.lorrolix.bunnyshooter.customObjects.BombBody;
import com.lorrolix.bunnyshooter.customObjects.BreakableBody;
import com.lorrolix.bunnyshooter.customObjects.Bumper;
import com.lorrolix.bunnyshooter.customObjects.BunnyBody;
import com.lorrolix.bunnyshooter.customObjects.SeesawBody;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.Iterator;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Gameplay objects, played through the shipped levels of the first world: shots are touch drags on
 * the render view (press on the bow, pull away from the target, let go), time runs on the looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectsTest {

    /** Launch speeds in m/s: impulse 35.2 over the arrow's mass, and 6 x 35.2 over the ball arrow's. */
    private static final double ARROW_SPEED = 43.72;
    private static final double BALL_ARROW_SPEED = 31.3;
    private static final double GRAVITY = 39.24;

    @Test
    public void arrowAimedAtBunnyKillsItAndIsSpentOnTheFloor() {
        Game game = play(1);
        GameplayScene scene = (GameplayScene) game.scene();
        Body bunny = body(scene, BunnyBody.class);
        double angle = aim(scene, bunny.getPosition().x * 32, bunny.getPosition().y * 32, ARROW_SPEED);
        assertEquals(3, count(game, "hudarrow1.png"));

        pull(game, angle);
        // The bow turns to the aim, the next arrow shows on it, and one arrow leaves the HUD.
        assertEquals(-angle, game.sprite("BOW1.png").getRotation(), 0.5);
        assertNotNull(game.sprite("arrow_colision.png"));
        assertEquals(2, count(game, "hudarrow1.png"));

        letGo(game, angle);
        Body arrow = body(scene, ArrowBody.class);
        // A slingshot: the arrow leaves along bow - finger at the same speed whatever the pull.
        assertEquals(ARROW_SPEED, arrow.getLinearVelocity().len(), 1);
        assertEquals(angle, -Math.toDegrees(Math.atan2(arrow.getLinearVelocity().y, arrow.getLinearVelocity().x)), 3);

        game.run(0.5f);
        assertTrue(scene.bunnyList.isEmpty());
        assertNotNull(game.sprite("bunny_puff.png"));
        game.run(1);
        assertNull(game.sprite("bunny_puff.png"));
        assertNull(game.sprite("bunny_blink.png"));
        // The arrow flew on through the bunny into the floor: the arrow is spent, not the floor.
        assertFalse(arrow.isActive());
        assertTrue(body(scene, "floor").isActive());
    }

    @Test
    public void bombArrowBlowsUpTheBombAndThrowsTheBunny() {
        Game game = play(11);
        GameplayScene scene = (GameplayScene) game.scene();
        // The level's arrows come in order: two plain arrows, then the bomb arrow.
        shoot(game, -60);
        shoot(game, -60);
        Body bomb = body(scene, BombBody.class);
        Body bunny = body(scene, BunnyBody.class);
        float bunnyX = bunny.getPosition().x;

        double angle = aim(scene, bomb.getPosition().x * 32, bomb.getPosition().y * 32, ARROW_SPEED);
        pull(game, angle);
        assertNotNull(game.sprite("bomb_arrow.png"));
        letGo(game, angle);
        game.run(0.5f);

        assertFalse(bomb.isActive());
        assertFalse(body(scene, BombArrow.class).isActive());
        assertNotNull(game.sprite("bomb_boom.png"));
        assertTrue(bunny.getPosition().x - bunnyX > 0.5f);
        game.run(3);
        assertTrue(scene.bunnyList.isEmpty());
    }

    @Test
    public void ballArrowBouncesOffTheBumper() {
        // World 1 level 25: the archer stands on a pillar, a bumper lies ahead; the third arrow is
        // a ball arrow.
        Game game = play(25);
        GameplayScene scene = (GameplayScene) game.scene();
        shoot(game, -60);
        shoot(game, -60);
        Body bumper = body(scene, Bumper.class);
        AnimatedSprite bumperSprite = (AnimatedSprite) ((GameObject) bumper.getUserData()).mSprite;
        double angle = aim(scene, bumper.getPosition().x * 32, bumper.getPosition().y * 32 - 35, BALL_ARROW_SPEED);
        pull(game, angle);
        assertNotNull(game.sprite("ball_arrow.png"));
        letGo(game, angle);

        Body ball = body(scene, BallArrow.class);
        float fall = 0;
        boolean boing = false;
        for (int i = 0; i < 30 && ball.getLinearVelocity().y >= 0; i++) {
            fall = ball.getLinearVelocity().y;
            game.run(1 / 30f);
            boing |= bumperSprite.isAnimationRunning();
        }
        // The bumper's top gives the ball back all its speed, and the bumper plays its boing.
        assertTrue(fall > 10);
        assertEquals(-fall, ball.getLinearVelocity().y, 0.1f * fall);
        assertTrue(boing);
        assertTrue(ball.isActive());
    }

    @Test
    public void poppedBalloonDropsItsBunnyToItsDeath() {
        Game game = play(10);
        GameplayScene scene = (GameplayScene) game.scene();
        Body balloon = body(scene, BalloonBody.class);
        Body bunny = body(scene, BunnyBody.class);
        // The balloon drifts, so aim where it will be when the arrow arrives.
        float x = balloon.getPosition().x * 32, y = balloon.getPosition().y * 32;
        double angle = 0;
        for (int i = 0; i < 3; i++) {
            angle = aim(scene, x, y, ARROW_SPEED);
            double flight = (x - scene.getArcher().getX()) / 32 / (ARROW_SPEED * Math.cos(Math.toRadians(angle)));
            x = (float) (balloon.getPosition().x * 32 + balloon.getLinearVelocity().x * 32 * flight);
            y = (float) (balloon.getPosition().y * 32 + balloon.getLinearVelocity().y * 32 * flight);
        }
        float bunnyY = bunny.getPosition().y;
        pull(game, angle);
        letGo(game, angle);
        game.run(1);

        assertFalse(balloon.isActive());
        assertNull(game.sprite("obj_balloon.png"));
        // The arrow passes through the popped balloon and flies on; the bunny drops.
        Body arrow = body(scene, ArrowBody.class);
        assertTrue(arrow.getPosition().x * 32 > x + 100);
        assertTrue(((ArrowBody) arrow.getUserData()).isFlying());
        assertTrue(bunny.getPosition().y > bunnyY + 0.5f);
        game.run(3);
        assertTrue(scene.bunnyList.isEmpty());
    }

    @Test
    public void arrowCutsTheRopeAndTheAnvilCrushesTheBunny() {
        Game game = play(8);
        GameplayScene scene = (GameplayScene) game.scene();
        assertNotNull(game.sprite("rope.png"));
        // The rope's sensors are narrower than an arrow's move in one physics step: at 33.4 degrees
        // the arrow ends a step over the rope (x 431), midway between its ends.
        shoot(game, 33.4);
        game.run(3);

        assertTrue(scene.bunnyList.isEmpty());
        assertNull(game.sprite("rope.png"));
        // The anvil fell onto the bunny and lies on the floor (y 560).
        assertEquals(530, body(scene, AnvilBody.class).getPosition().y * 32, 10);
    }

    @Test
    public void arrowBreaksTheCrystalThatShieldsTheBunny() {
        Game game = play(15);
        GameplayScene scene = (GameplayScene) game.scene();
        Body crystal = body(scene, BreakableBody.class);
        Body bunny = body(scene, BunnyBody.class);
        double angle = aim(scene, bunny.getPosition().x * 32, bunny.getPosition().y * 32, ARROW_SPEED);
        shoot(game, angle);
        game.run(1);
        assertFalse(crystal.isActive());
        assertNull(game.sprite("objw2_crystal.png"));

        shoot(game, angle);
        game.run(1);
        assertTrue(scene.bunnyList.isEmpty());
    }

    @Test
    public void arrowStuckInOneEndTipsTheSeesaw() {
        Game game = play(16);
        GameplayScene scene = (GameplayScene) game.scene();
        SeesawBody seesaw = (SeesawBody) body(scene, SeesawBody.class).getUserData();
        float pivotX = seesaw.pivot.getX(), pivotY = seesaw.pivot.getY();
        float leftEnd = seesaw.mBody.getPosition().x * 32 - 55;
        shoot(game, aim(scene, leftEnd, seesaw.mBody.getPosition().y * 32, ARROW_SPEED));
        game.run(3);

        assertTrue(((ArrowBody) body(scene, ArrowBody.class).getUserData()).isStuck());
        assertTrue(Math.abs(seesaw.mSprite.getRotation()) > 10);
        assertEquals(pivotX, seesaw.pivot.getX(), 0.5f);
        assertEquals(pivotY, seesaw.pivot.getY(), 0.5f);
    }

    @Test
    public void fanBlowsAPassingArrowAwayUntilItLeavesTheWind() {
        Game game = play(18);
        GameplayScene scene = (GameplayScene) game.scene();
        // The fan stands on the floor at x 586 and blows up through x 526..646.
        pull(game, aim(scene, 586, 400, ARROW_SPEED));
        letGo(game, aim(scene, 586, 400, ARROW_SPEED));
        Body arrow = body(scene, ArrowBody.class);
        for (int i = 0; i < 30 && arrow.getPosition().x * 32 < 520; i++)
            game.run(1 / 30f);
        assertTrue(arrow.getLinearVelocity().y > 0);
        for (int i = 0; i < 30 && arrow.getPosition().x * 32 < 700; i++)
            game.run(1 / 30f);
        assertTrue(arrow.getLinearVelocity().y < -20);
        // Out of the wind nothing pushes it any more: only gravity acts.
        float vx = arrow.getLinearVelocity().x;
        game.run(0.5f);
        assertEquals(vx, arrow.getLinearVelocity().x, 0.01f);
    }

    @Test
    public void platformsShowTheirWorldsArt() {
        Game game = play(4, 2);
        assertNotNull(game.sprite("objw4_plataforma.png"));
        assertNull(game.sprite("objw1_plataforma.png"));
    }

    private static Game play(int level) {
        return play(1, level);
    }

    /** Level n of world w, both 1-based. */
    private static Game play(int world, int level) {
        return GameplayTest.play(world - 1, level - 1);
    }

    /** Degrees above the horizon (low arc) that carry a shot from the bow to scene point x, y. */
    private static double aim(GameplayScene scene, float x, float y, double speed) {
        double dx = (x - scene.getArcher().getX()) / 32, up = (scene.getArcher().getY() - y) / 32;
        double k = GRAVITY * dx * dx / (2 * speed * speed);
        return Math.toDegrees(Math.atan((dx - Math.sqrt(dx * dx - 4 * k * (k + up))) / (2 * k)));
    }

    private static void shoot(Game game, double degrees) {
        pull(game, degrees);
        letGo(game, degrees);
        game.run(1);
    }

    /** Presses on the bow and pulls the string 40 px away from the aim. */
    private static void pull(Game game, double degrees) {
        Archer archer = ((GameplayScene) game.scene()).getArcher();
        touch(game, MotionEvent.ACTION_DOWN, archer.getX(), archer.getY());
        touch(game, MotionEvent.ACTION_MOVE, (float) (archer.getX() - 40 * Math.cos(Math.toRadians(degrees))),
                (float) (archer.getY() + 40 * Math.sin(Math.toRadians(degrees))));
    }

    private static void letGo(Game game, double degrees) {
        Archer archer = ((GameplayScene) game.scene()).getArcher();
        touch(game, MotionEvent.ACTION_UP, (float) (archer.getX() - 40 * Math.cos(Math.toRadians(degrees))),
                (float) (archer.getY() + 40 * Math.sin(Math.toRadians(degrees))));
    }

    /** A touch at a point of the scene, wherever the camera shows it. */
    private static void touch(Game game, int action, float x, float y) {
        float[] p = game.toScreen(x, y);
        game.touch(action, p[0], p[1]);
    }

    /** The first body whose user data is of the given class or equals the given value. */
    private static Body body(GameplayScene scene, Object kind) {
        for (Iterator<Body> it = scene.getPhysicsWorld().getBodies(); it.hasNext();) {
            Body b = it.next();
            if (kind instanceof Class ? ((Class<?>) kind).isInstance(b.getUserData()) : kind.equals(b.getUserData()))
                return b;
        }
        return null;
    }

    private static int count(Game game, String file) {
        int n = 0;
        for (IEntity e : game.entities())
            if (e instanceof BaseSprite && ((BaseSprite) e).getTextureRegion().getTextureFileName() != null
                    && ((BaseSprite) e).getTextureRegion().getTextureFileName().endsWith(file))
                n++;
        return n;
    }
}
