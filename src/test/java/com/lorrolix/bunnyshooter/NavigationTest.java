/*
 * Drives one game through every screen by sending back-key presses and checking which scene type
 * is current afterwards. Each block starts on the screen the block before it left, so the blocks
 * must run in this order. The game reads static fields, and another test may have changed them, so
 * the test resets them first. Screens are reached either with show(), which asks the scene manager
 * directly, or by tapping a sprite.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.popups.GamePopUpFactory;
import com.lorrolix.bunnyshooter.popups.GameOverPopUp;
import com.lorrolix.bunnyshooter.popups.PausePopup;
import com.lorrolix.bunnyshooter.scenes.Cutscene;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The back key on every screen does what GameSceneManager.backPressed says. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private Game game;

    /**
     * Sends only a key-down event, then runs the game for 0.2 s so the resulting scene change has
     * happened before the caller asserts on it.
     */
    private void back() {
        game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.run(0.2f);
    }

    /**
     * Skips the menu buttons and switches through the scene manager, then asserts the switch took
     * effect, so every later back press starts from a known screen.
     */
    private void show(GameScenes type) {
        GameSceneManager.getInstance().changeScene(type);
        game.run(0.2f);
        assertEquals(type, game.type());
    }

    @Test
    public void theBackKeyDoesWhatEachScreenSays() {
        // Fixes the level that gameplay opens later. Clearing the backup bundle keeps gameplay
        // from restoring a saved game, and clearing the killed-process record means the final
        // wasKilled check sees only this test's kill.
        BunnyShooterActivity.menuWorld = 0;
        BunnyShooterActivity.menuLevel = 1;
        GameplayScene.backupBundle = null;
        ShadowProcess.clearKilledProcesses();
        game = new Game();

        // The splash has no screen before it to go back to.
        back();
        // A back press during the splash leaves it in place; the splash still moves on to the main
        // menu by itself within 3 s.
        assertEquals(GameScenes.SPLASH, game.type());
        assertTrue(game.runUntil(GameScenes.MAINMENU, 3));

        // Level select goes to the main menu; other screens go back to the one before.
        show(GameScenes.LEVELSELECT);
        ((Cutscene) GameSceneManager.getInstance().mGameScenes.get(GameScenes.CUTSCENE)).setType(Cutscene.CutsceneType.intro1);
        show(GameScenes.CUTSCENE);
        // The cutscene returns to level select, the screen shown before it, and not to the main
        // menu.
        back();
        assertEquals(GameScenes.LEVELSELECT, game.type());
        back();
        assertEquals(GameScenes.MAINMENU, game.type());
        for (GameScenes screen : new GameScenes[] { GameScenes.OURGAMES, GameScenes.CREDITS, GameScenes.SHOP }) {
            show(screen);
            back();
            // The screen's name is the assertion message, so a failure says which of the three
            // screens went wrong.
            assertEquals(screen.name(), GameScenes.MAINMENU, game.type());
        }
        show(GameScenes.SHOP);
        show(GameScenes.SHOP_BOW);
        back();
        assertEquals(GameScenes.SHOP, game.type());

        // The form first hides its help, and still goes back.
        show(GameScenes.FORM);
        game.tapOn(game.sprite("form/button_why.png"));
        assertNotNull(game.sprite("form/popbgquestion.png"));
        back();
        game.run(0.5f);
        // The form was shown from the shop, so leaving it lands on the shop again. The extra 0.5 s
        // lets the help close and the scene change finish.
        assertEquals(GameScenes.SHOP, game.type());

        // Gameplay: back opens the pause pop-up and closes it; the game-over pop-up stays.
        show(GameScenes.GAMEPLAY);
        back();
        // The pause pop-up opens as a child scene; a second back press removes it without leaving
        // gameplay.
        assertTrue(game.scene().getChildScene() instanceof PausePopup);
        back();
        assertNull(game.scene().getChildScene());
        assertEquals(GameScenes.GAMEPLAY, game.type());
        // The game-over pop-up is shown directly through the factory, and a back press must not
        // close it.
        game.scene().showPopUp(GamePopUpFactory.getInstance().create("GameOver"), null);
        back();
        assertTrue(game.scene().getChildScene() instanceof GameOverPopUp);

        // The main menu closes the game.
        show(GameScenes.MAINMENU);
        assertFalse(game.activity.isFinishing());
        back();
        assertTrue(game.activity.isFinishing());
        // Leaving from the main menu both finishes the activity and kills the process, which
        // Robolectric's process shadow records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
