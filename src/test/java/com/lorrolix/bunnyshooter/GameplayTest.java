/*
 * Plays whole levels under Robolectric through the Game harness. Each test builds the activity,
 * runs game time until a scene type shows, then taps and drags in screen coordinates. It then
 * checks the scene graph, the HUD sprites and the values kept in StorageManager. The static
 * helpers play, enter, shoot and result are package-visible for other tests. shoot and result read
 * the current GameplayScene, so a level must already be entered through play before they are
 * called.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.MotionEvent;

import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.popups.GameOverPopUp;
import com.lorrolix.bunnyshooter.popups.LevelCompletedPopUp;
import com.lorrolix.bunnyshooter.popups.PausePopup;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Playing a level: shooting, the win and its stars, the loss, and the result pop-ups' buttons. */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {

    @Test
    public void arrowShotAtBunnyWinsLevelAndNextPlays() {
        // Ads are turned off and the stored level bundle is cleared before the activity starts, as
        // play does too.
        BunnyShooterActivity.showAds = false;
        GameplayScene.backupBundle = null;
        Game game = new Game();
        assertTrue(game.runUntil(GameScenes.MAINMENU, 3));
        game.run(0.5f);
        game.tapOn(game.sprite("mainmenu_button_play.png"));
        assertTrue(game.runUntil(GameScenes.LEVELSELECT, 2));
        game.run(1.6f);
        game.tapOn(game.sprite("levelSelect/button_level.png"));
        // The first level of the first world opens through its intro cutscene, which the tap below
        // skips.
        assertTrue(game.runUntil(GameScenes.CUTSCENE, 3));
        game.run(0.5f);
        game.tap(200, 160);
        assertTrue(game.runUntil(GameScenes.GAMEPLAY, 3));
        game.run(2.5f);

        // Level 1-1 of the shipped file: the archer, one bunny and three arrows in the HUD.
        GameplayScene scene = (GameplayScene) game.scene();
        assertEquals(120, scene.getArcher().getX(), 0.01f);
        assertEquals(480 - 110, scene.getArcher().getY(), 0.01f);
        assertEquals(1, scene.bunnyList.size());
        assertNotNull(game.sprite("gameplay/bunny_blink.png"));
        assertEquals(3, hudArrows(game));
        // The next level stays locked until this one is won.
        assertTrue(LevelProgressionManager.isLevelLocked(1, 0));

        // Pulling 100 left and 17 up from the bow hits this level's only bunny with the first
        // arrow.
        shoot(game, -100, -17);
        assertEquals(0, scene.bunnyList.size());
        LevelCompletedPopUp popUp = result(game);

        // One arrow spent and two left earn all three stars; the pop-up shows tile 0 for each star
        // won, so the list is three zeros.
        assertEquals(3, StorageManager.getInstance().getInt("starsof;0;0"));
        assertFalse(LevelProgressionManager.isLevelLocked(1, 0));
        assertEquals(List.of(0, 0, 0), starTiles(popUp));

        game.tapOn(find(popUp, "popup_button_next_level.png"));
        game.run(2.5f);
        // No child scene means the pop-up has closed and the next level is being played.
        assertNull(scene.getChildScene());
        // Level 1-2: two bunnies, a fence and four arrows.
        assertEquals(1, BunnyShooterActivity.menuLevel);
        assertEquals(2, scene.bunnyList.size());
        assertNotNull(game.sprite("objw1_fence.png"));
        assertEquals(4, hudArrows(game));
    }

    @Test
    public void starsCountArrowsLeftAndStoredStarsOnlyRise() {
        Game game = play(0, 0);
        // Two stars are stored beforehand, so the test can see that a lower score does not
        // overwrite them.
        StorageManager.getInstance().setInt("starsof;0;0", 2);
        GameplayScene scene = (GameplayScene) game.scene();

        // Two arrows into the ground, then the hit with the last arrow: no arrow left gives one star,
        // and the stored two stars stay.
        shoot(game, -20, -100);
        shoot(game, -20, -100);
        // Both misses left the bunny standing, so the win comes from the third and last arrow.
        assertEquals(1, scene.bunnyList.size());
        shoot(game, -100, -17);
        LevelCompletedPopUp popUp = result(game);

        // Tile 1 marks a star not won: one won star, then two empty ones.
        assertEquals(List.of(0, 1, 1), starTiles(popUp));
        assertEquals(2, StorageManager.getInstance().getInt("starsof;0;0"));
    }

    @Test
    public void lossAfterArrowsRunOutAndRetryRestarts() {
        Game game = play(0, 0);
        GameplayScene scene = (GameplayScene) game.scene();
        for (int i = 0; i < 3; i++)
            shoot(game, -20, -100);
        assertEquals(0, hudArrows(game));

        // The loss is checked 30 s into the level, and its pop-up follows 1 s later.
        game.run(20);
        // play ran 3 s and each shot 1.5 s, so 7.5 s plus 20 s is 27.5 s, short of the 30 s check;
        // the next 4 s pass 31 s and the pop-up is up.
        assertNull(scene.getChildScene());
        game.run(4);
        assertTrue(scene.getChildScene() instanceof GameOverPopUp);
        assertEquals(1, scene.bunnyList.size());

        // Retry brings back three arrows and the bunny, and the level can be won again.
        game.tapOn(find(scene.getChildScene(), "popup_retry_button.png"));
        game.run(2.5f);
        assertNull(scene.getChildScene());
        assertEquals(3, hudArrows(game));
        assertEquals(1, scene.bunnyList.size());
        shoot(game, -100, -17);
        result(game);
    }

    @Test
    public void leavingTheGameKeepsAnOpenResultAndPausesAPlayingLevel() {
        Game game = play(0, 0);
        GameplayScene scene = (GameplayScene) game.scene();
        // The win leaves the result pop-up, or the offer shown before it, as the child scene.
        shoot(game, -100, -17);
        game.run(2);
        Object child = scene.getChildScene();
        // Pausing and resuming the activity must not swap an open result for the pause pop-up.
        game.controller.pause().resume();
        game.run(0.5f);
        assertSame(child, scene.getChildScene());

        game.tapOn(find(result(game), "popup_button_next_level.png"));
        game.run(2.5f);
        // While a level is being played, the same pause and resume brings up the pause pop-up.
        game.controller.pause().resume();
        game.run(0.5f);
        assertTrue(scene.getChildScene() instanceof PausePopup);
    }

    @Test
    public void pinchZoomsWithinLimitsAndDragAwayFromArcherPans() {
        // Multi-touch is reported by the package manager before the game starts, so the pinch is
        // taken as two fingers.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
        Game game = play(0, 0);
        SmoothCamera camera = ((GameplayScene) game.scene()).getCamera();
        // The level starts framed whole, at the least zoom allowed.
        float least = camera.getZoomFactor();

        // Each pinch scales the zoom by the ratio of the gaps: 60 / 40 gives 1.5 times the least
        // zoom.
        pinch(game, 40, 60);
        assertEquals(least * 1.5f, camera.getZoomFactor(), 0.01f);
        // 80 / 40 would double it again to three times the least zoom, but the zoom stops at 1.
        pinch(game, 40, 80);
        assertEquals(1, camera.getZoomFactor(), 0.001f);
        // 20 / 80 would quarter it, but it stops at the least zoom the level started with.
        pinch(game, 80, 20);
        assertEquals(least, camera.getZoomFactor(), 0.001f);

        float x = camera.getCenterX();
        float y = camera.getCenterY();
        // Dragging 100 px left across the right side moves the camera centre right; run(1) lets
        // the smooth camera catch up.
        game.drag(450, 100, 350, 100);
        game.run(1);
        assertTrue(camera.getCenterX() > x + 50);
        assertEquals(y, camera.getCenterY(), 1);
        // Neither a pinch nor a drag away from the bow takes an arrow.
        assertEquals(3, hudArrows(game));
    }

    @Test
    @Config(qualifiers = "en-rUS-w480dp-h320dp-land")
    public void aSmallScreenFramesALevelAlikeAfterTheCloseUpOne() {
        Game game = play(0, 0);
        SmoothCamera camera = ((GameplayScene) game.scene()).getCamera();
        // Zoom and centre of level 0 as first framed, kept to compare after visiting level 32.
        float[] framed = { camera.getZoomFactor(), camera.getCenterX(), camera.getCenterY() };
        enter(game, 32);
        // Coming back to level 0 must give the same framing, so nothing from level 32's framing
        // may carry over.
        enter(game, 0);
        assertEquals(framed[0], camera.getZoomFactor(), 0.001f);
        assertEquals(framed[1], camera.getCenterX(), 1);
        assertEquals(framed[2], camera.getCenterY(), 1);
    }

    /** Two fingers on the right of the screen, away from the bow, from one gap to another. */
    private static void pinch(Game game, float from, float to) {
        // Puts pointer index 1 into the action bits, marking the second finger for POINTER_DOWN
        // and POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The fingers sit on either side of x 490 at y 160: a gap of 40 puts them at 470 and 510.
        game.touch(MotionEvent.ACTION_DOWN, 490 - from / 2, 160);
        game.touch(MotionEvent.ACTION_POINTER_DOWN | second, 490 - from / 2, 160, 490 + from / 2, 160);
        game.touch(MotionEvent.ACTION_MOVE, 490 - to / 2, 160, 490 + to / 2, 160);
        game.touch(MotionEvent.ACTION_POINTER_UP | second, 490 - to / 2, 160, 490 + to / 2, 160);
        game.touch(MotionEvent.ACTION_UP, 490 - to / 2, 160);
        // Gives the smooth camera time to reach the new zoom.
        game.run(1.5f);
    }

    /** Starts the game and enters a level as the level select does. */
    static Game play(int world, int level) {
        // Static state is reset before the Game is built, as in a fresh start.
        BunnyShooterActivity.showAds = false;
        GameplayScene.backupBundle = null;
        BunnyShooterActivity.hasLoadedFromUnexpectedClose = false;
        Game game = new Game();
        assertTrue(game.runUntil(GameScenes.MAINMENU, 6));
        // These are set once the main menu is up, and the scene is then changed directly, skipping
        // the level select and any cutscene.
        BunnyShooterActivity.menuWorld = world;
        BunnyShooterActivity.menuLevel = level;
        GameSceneManager.getInstance().changeScene(GameScenes.GAMEPLAY);
        assertTrue(game.runUntil(GameScenes.GAMEPLAY, 10));
        // Three more seconds let the level finish entering before a test touches it.
        game.run(3);
        return game;
    }

    /** Goes back to the level select and enters another level of the same world. */
    static void enter(Game game, int level) {
        // Leaves through the level select first, as a player would, before the new level is
        // chosen.
        GameSceneManager.getInstance().changeScene(GameScenes.LEVELSELECT);
        assertTrue(game.runUntil(GameScenes.LEVELSELECT, 2));
        BunnyShooterActivity.menuLevel = level;
        GameSceneManager.getInstance().changeScene(GameScenes.GAMEPLAY);
        assertTrue(game.runUntil(GameScenes.GAMEPLAY, 10));
        game.run(3);
    }

    /** A slingshot shot: touch the bow, pull to the given scene offset from it, let go. */
    static void shoot(Game game, float dx, float dy) {
        Archer archer = ((GameplayScene) game.scene()).getArcher();
        // The archer's scene position is turned into screen pixels, so the drag starts on the bow
        // whatever the camera's zoom and centre.
        float[] from = game.toScreen(archer.getX(), archer.getY());
        float[] to = game.toScreen(archer.getX() + dx, archer.getY() + dy);
        game.drag(from[0], from[1], to[0], to[1]);
        // Gives the arrow time to fly and land.
        game.run(1.5f);
    }

    /**
     * The result after a win: the LevelCompleted pop-up, or the deluxe offer the win may draw
     * instead, which is answered with its "no" button to reach the pop-up.
     */
    static LevelCompletedPopUp result(Game game) {
        // Two seconds after the shot let the result appear.
        game.run(2);
        Object child = game.scene().getChildScene();
        if (child instanceof CustomDialog) {
            // The "no" label is a Text whose parent is the button shape, so the tap goes to the
            // parent.
            game.tapOn((RectangularShape) text(game, Util.getString(com.cyreza.bunnyshooter.R.string.no)).getParent());
            game.run(0.5f);
            child = game.scene().getChildScene();
        }
        // The message names the child scene found if it is neither the offer nor the pop-up.
        assertTrue("result: " + child, child instanceof LevelCompletedPopUp);
        return (LevelCompletedPopUp) child;
    }

    static int hudArrows(Game game) {
        int count = 0;
        // Counts each sprite with a hud/hudarrowN.png texture, N being a single digit; there is
        // one such sprite per arrow left.
        for (IEntity e : game.entities())
            if (e instanceof BaseSprite && ((BaseSprite) e).getTextureRegion().getTextureFileName().matches(".*hud/hudarrow\\d\\.png"))
                count++;
        return count;
    }

    static Text text(Game game, String value) {
        // Returns the first Text whose text equals the value exactly, or null if there is none.
        for (IEntity e : game.entities())
            if (e instanceof Text && ((Text) e).getText().equals(value))
                return (Text) e;
        return null;
    }

    /** The first sprite under the entity whose texture file ends with the name. */
    static BaseSprite find(Entity entity, String file) {
        // Checks the entity itself before its children, depth first, so the first match in child
        // order wins; a sprite with no texture file name is passed over.
        if (entity instanceof BaseSprite && ((BaseSprite) entity).getTextureRegion().getTextureFileName() != null
                && ((BaseSprite) entity).getTextureRegion().getTextureFileName().endsWith(file))
            return (BaseSprite) entity;
        for (int i = 0; i < entity.getChildCount(); i++) {
            BaseSprite found = find((Entity) entity.getChild(i), file);
            if (found != null)
                return found;
        }
        return null;
    }

    private static List<Integer> starTiles(Entity entity) {
        List<Integer> tiles = new ArrayList<Integer>();
        collectStars(entity, tiles);
        return tiles;
    }

    private static void collectStars(Entity entity, List<Integer> tiles) {
        // Tiles are added in depth-first child order, so the list follows the order of the stars
        // in the pop-up's tree.
        if (entity instanceof AnimatedSprite && ((AnimatedSprite) entity).getTextureRegion().getTextureFileName().endsWith("scorestar.png"))
            tiles.add(((AnimatedSprite) entity).getCurrentTileIndex());
        for (int i = 0; i < entity.getChildCount(); i++)
            collectStars((Entity) entity.getChild(i), tiles);
    }
}
