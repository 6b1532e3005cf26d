/*
 * Checks the level select, reached by tapping Play on the main menu: switching world tabs, paging
 * with swipes, and opening levels. Level state is read from the button sprites. Each button's
 * first three children are star sprites and its fourth is the lock. Stars are granted beforehand
 * through LevelProgressionManager to open levels. Each test starts from world 0, level 0 and taps
 * at fixed screen positions from tapLevel's grid.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.scenes.Cutscene;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level select: world tabs, page swipe, locked and open levels, the way into a level. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
    private Game game;

    @Before
    public void startAtMainMenu() {
        // Reset so that the level select opens on the first world.
        BunnyShooterActivity.menuWorld = 0;
        BunnyShooterActivity.menuLevel = 0;
        game = new Game();
        assertTrue(game.runUntil(GameScenes.MAINMENU, 3));
    }

    private void openLevelSelect() {
        game.tapOn(game.sprite("mainmenu_button_play.png"));
        // The scene changes at once on the tap, before any game time runs.
        assertEquals(GameScenes.LEVELSELECT, game.type());
        game.run(0.5f);
    }

    /** The button of level i (0-based) of the world shown, with its 3 stars and its lock as children. */
    private AnimatedSprite button(int i) {
        List<IEntity> buttons = new ArrayList<IEntity>();
        // Buttons are kept in the order the scene lists them, and i indexes that list.
        for (IEntity e : game.entities())
            if (e instanceof BaseSprite && ((BaseSprite) e).getTextureRegion().getTextureFileName().endsWith("button_level.png"))
                buttons.add(e);
        return (AnimatedSprite) buttons.get(i);
    }

    private int stars(int level) {
        int stars = 0;
        // Each star's tile index is 1 when won, so the sum over the three gives the level's stars,
        // 0 to 3.
        for (int n = 0; n < 3; n++)
            stars += ((AnimatedSprite) button(level).getChild(n)).getCurrentTileIndex();
        return stars;
    }

    private boolean locked(int level) {
        // The lock is the fourth child, shown only while the level is locked.
        return ((Entity) button(level).getChild(3)).isVisible();
    }

    /** Taps the middle of level i's button on the first page. */
    private void tapLevel(int i) {
        // Buttons sit five to a row, 80 px apart from x 30 and 64 px apart from y 60, and adding
        // 28 reaches the middle: level 7 is tapped at (218, 152).
        game.tap(30 + (i % 5) * 80 + 28, 60 + (i / 5) * 64 + 28);
    }

    private float tabX(int world) {
        return game.sprite("levelSelect/W" + (world + 1) + ".png").getX();
    }

    @Test
    public void aWorldTabShowsThatWorldAndItsOpenLevelLeadsThroughLoadingToGameplay() {
        // Three stars go to the first level of the second world, so its second level is open when
        // that world is shown.
        LevelProgressionManager.setStarsForLevel(0, 1, 3);
        openLevelSelect();
        assertEquals(0, stars(0));
        assertTrue(locked(1));

        // A tap near the right edge picks the second world's tab.
        game.tap(BunnyShooterActivity.CAMERA_WIDTH - 30, 80 + 37);
        game.run(0.6f);
        assertTrue(tabX(1) < tabX(0));
        ParallaxBackground background = (ParallaxBackground) game.scene().getBackground();
        assertTrue(((BaseSprite) background.getParallaxEntities().get(0).getShape()).getTextureRegion()
                .getTextureFileName().endsWith("BG_W2_1.png"));
        assertEquals(3, stars(0));
        assertFalse(locked(1));
        assertTrue(locked(2));

        // Down and up on level 1's button in the second world go straight to loading, with no
        // cutscene.
        game.touch(MotionEvent.ACTION_DOWN, 30 + 80 + 28, 60 + 28);
        game.touch(MotionEvent.ACTION_UP, 30 + 80 + 28, 60 + 28);
        assertEquals(GameScenes.LOADING, game.type());
        assertEquals(1, BunnyShooterActivity.menuWorld);
        assertEquals(1, BunnyShooterActivity.menuLevel);
        assertTrue(game.runUntil(GameScenes.GAMEPLAY, 1));
    }

    @Test
    public void aSwipeTurnsThePageAndAShortDragSnapsBack() {
        // These stars open the fifth button of the first world, which the swipe below starts and
        // ends on.
        LevelProgressionManager.setStarsForLevel(3, 0, 1);
        openLevelSelect();
        float page0 = game.camera().getCenterX();

        // A 20-px swipe that starts and ends on the open level 5 turns the page and opens nothing.
        game.drag(30 + 4 * 80 + 40, 88, 30 + 4 * 80 + 20, 88);
        // The camera moves by one screen width per page, and the 20-px swipe is enough to turn it.
        game.run(1);
        assertEquals(GameScenes.LEVELSELECT, game.type());
        assertEquals(page0 + BunnyShooterActivity.CAMERA_WIDTH, game.camera().getCenterX(), 0.5f);

        // A 5-px drag is too short to turn the page, so the camera stays on the second page.
        game.drag(300, 200, 295, 200);
        game.run(1);
        assertEquals(page0 + BunnyShooterActivity.CAMERA_WIDTH, game.camera().getCenterX(), 0.5f);

        // A 100-px drag to the right goes back to the first page.
        game.drag(200, 200, 300, 200);
        game.run(1);
        assertEquals(page0, game.camera().getCenterX(), 0.5f);
    }

    @Test
    public void aLockedLevelStaysShutAndTheFirstLevelPlaysTheIntroThatATapSkips() {
        openLevelSelect();
        assertTrue(locked(2));
        // A tap on a locked level changes nothing.
        tapLevel(2);
        game.run(0.5f);
        assertEquals(GameScenes.LEVELSELECT, game.type());

        // Level 0 of world 0 goes through the intro1 cutscene rather than straight to loading.
        tapLevel(0);
        assertEquals(GameScenes.CUTSCENE, game.type());
        Cutscene cutscene = (Cutscene) GameSceneManager.getInstance().mGameScenes.get(GameScenes.CUTSCENE);
        assertEquals(Cutscene.CutsceneType.intro1, cutscene.getType());
        assertEquals(0, BunnyShooterActivity.menuWorld);
        assertEquals(0, BunnyShooterActivity.menuLevel);

        // A tap skips the intro.
        game.touch(MotionEvent.ACTION_DOWN, 200, 200);
        game.touch(MotionEvent.ACTION_UP, 200, 200);
        assertEquals(GameScenes.LOADING, game.type());
        assertTrue(game.runUntil(GameScenes.GAMEPLAY, 1));
    }
}
