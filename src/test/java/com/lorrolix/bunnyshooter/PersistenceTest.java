/*
 * Stores progress, skips and the chosen bow, then restarts and checks that they come back, both
 * from storage reads and from the level select and gameplay sprites. Deleting one key and erasing
 * all keys are checked directly against the stored data. A separate test uses Robolectric's
 * activity controller to recreate the activity and checks that gameplay then opens paused.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.popups.PausePopup;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Stars, skips and the chosen bow are read back when the game starts again (the mute flag: MenuTest). */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

    /** The stars shown on the first level button of the level select. */
    private static int starsOfFirstLevel(Game game) {
        // Takes the first sprite with the level-button texture and adds up the tile indices of its
        // first three children; returns -1 if no such button is shown.
        for (IEntity e : game.entities())
            if (e instanceof BaseSprite && ((BaseSprite) e).getTextureRegion().getTextureFileName().endsWith("button_level.png")) {
                int stars = 0;
                for (int n = 0; n < 3; n++)
                    stars += ((AnimatedSprite) ((BaseSprite) e).getChild(n)).getCurrentTileIndex();
                return stars;
            }
        return -1;
    }

    @Test
    public void progressSkipsAndTheChosenBowAreKeptAcrossARestart() {
        // Sets world 0 so the level select shows the buttons of the world whose stars are stored
        // below.
        BunnyShooterActivity.menuWorld = 0;
        Game game = new Game();
        assertTrue(game.runUntil(GameScenes.MAINMENU, 3));
        // What a won level, a used skip and a delivered bow store.
        LevelProgressionManager.setStarsForLevel(0, 0, 2);
        StorageManager.getInstance().setInt("Skips", 1);
        StorageManager.getInstance().setBoolean("hasElvenBow", true);

        float x = BunnyShooterActivity.CAMERA_WIDTH / 2;
        game.tapOn(game.sprite("mainmenu_button_shop.png"));
        // 175 is the shop's bow row. In the bow shop the same tap hits the elven bow, which is
        // owned, so bow 2 becomes selected.
        game.tap(x, 175);
        assertEquals(GameScenes.SHOP_BOW, game.type());
        game.tap(x, 175);
        assertEquals(2, GameSceneManager.getInstance().getSelectedBow());
        // The choice is reset only in memory. Getting 2 back after the restart proves it was read
        // from storage and not just kept in the manager.
        GameSceneManager.getInstance().setSelectedBow(0);

        // Restarts through MenuTest's helper, which returns the new Game to use from here on.
        game = MenuTest.restart(game);
        assertEquals(1, StorageManager.getInstance().getInt("Skips"));
        assertEquals(2, GameSceneManager.getInstance().getSelectedBow());
        game.tapOn(game.sprite("mainmenu_button_play.png"));
        game.run(0.5f);
        assertEquals(2, starsOfFirstLevel(game));
        game.tap(30 + 80 + 28, 60 + 28);
        // The tap on the first level button opens gameplay within 1 s.
        assertTrue(game.runUntil(GameScenes.GAMEPLAY, 1));
        game.run(0.5f);
        // Bow index 2 is drawn with the BOW3 texture.
        assertNotNull(game.sprite("BOW3.png"));
    }

    @Test
    public void deletedAndErasedDataIsGone() {
        assertTrue(new Game().runUntil(GameScenes.MAINMENU, 3));
        StorageManager storage = StorageManager.getInstance();
        storage.setInt("Skips", 1);
        storage.setBoolean("hasElvenBow", true);
        storage.delete("Skips");
        // delete removes only the named key; eraseAll then leaves no entries at all, including
        // hasElvenBow.
        assertFalse(storage.storedData().contains("Skips"));
        storage.eraseAll();
        assertTrue(storage.storedData().getAll().isEmpty());
    }

    @Test
    public void aGameTheSystemRecreatedOpensGameplayPaused() {
        // Another test may have left this static flag set, so it starts false here.
        BunnyShooterActivity.hasLoadedFromUnexpectedClose = false;
        ActivityController<BunnyShooterActivity> controller = Robolectric.buildActivity(BunnyShooterActivity.class).setup();
        // setup() runs the activity through create, start and resume, and 3 s on the main looper
        // lets loading finish. recreate() then destroys the activity and builds it again from its
        // saved state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BunnyShooterActivity.menuWorld = 0;
        BunnyShooterActivity.menuLevel = 1;
        GameSceneManager.getInstance().changeScene(GameScenes.GAMEPLAY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(GameScenes.GAMEPLAY, GameSceneManager.getInstance().getCurrentScene().getSceneType());
        // After the recreation, gameplay opens with the pause pop-up as its child scene.
        assertTrue(GameSceneManager.getInstance().getCurrentScene().getChildScene() instanceof PausePopup);
    }
}
