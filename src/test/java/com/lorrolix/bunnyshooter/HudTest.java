/*
 * Checks the in-level HUD and its dialogs, each test starting a level through GameplayTest.play.
 * It covers the pause pop-up with its sound toggle and menu button, and line wrapping in
 * CustomDialog. It also covers the ring of doom button, which skips a level while rings are left
 * and asks for a purchase once they run out. Sound state is checked both in StorageManager's
 * soundMute and in the music manager's master volume.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyreza.bunnyshooter.R;
import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.popups.PausePopup;

import org.anddev.andengine.entity.sprite.BaseSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HUD's Pause and Skip (ring of doom) buttons in a level. */
@RunWith(RobolectricTestRunner.class)
public class HudTest {

    @Test
    public void pausePopUpContinuesTogglesSoundAndLeavesToMenu() {
        Game game = GameplayTest.play(0, 0);
        GameScene scene = game.scene();

        // The pause button opens the pop-up as the level's child scene.
        game.tapOn(game.sprite("hud/hud_pause_button.png"));
        assertTrue(scene.getChildScene() instanceof PausePopup);
        game.tapOn(game.sprite("popup_button_toogle_sound.png"));
        // Muting is stored as soundMute and sets the master volume to 0.
        assertTrue(StorageManager.getInstance().getBoolean("soundMute"));
        assertEquals(0, volume(game), 0);

        // Continue closes the pop-up and keeps the player's mute.
        game.tapOn(game.sprite("popup_button_continue.png"));
        assertNull(scene.getChildScene());
        assertEquals(0, volume(game), 0);

        game.tapOn(game.sprite("hud/hud_pause_button.png"));
        game.tapOn(game.sprite("popup_button_toogle_sound.png"));
        assertFalse(StorageManager.getInstance().getBoolean("soundMute"));
        game.tapOn(game.sprite("popup_button_continue.png"));
        // Unmuting from the pop-up brings the master volume back to 1 once play continues.
        assertEquals(1, volume(game), 0);

        game.tapOn(game.sprite("hud/hud_pause_button.png"));
        // The pop-up's menu button leaves the level for the level select.
        game.tapOn(game.sprite("popup_menu_button.png"));
        assertTrue(game.runUntil(GameScenes.LEVELSELECT, 2));
    }

    @Test
    public void dialogNeedsNoMessageAndWrapsBeforeALongWord() {
        Game game = GameplayTest.play(0, 0);
        // The callbacks stay empty because only the text layout is checked.
        CustomDialog dialog = new CustomDialog() {
            public void onResponseConfirm() {
            }

            public void onResponseCancel() {
            }

            public void onResponseLater() {
            }
        };
        dialog.setTitle("Title").setPositiveButton("Ok");
        // The dialog is shown with its title and button before any message is set.
        game.scene().setChildScene(dialog, false, true, true);
        game.run(0.1f);
        String word = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz";
        // The 52-letter word cannot share a line with "a", so it starts a new line, and the text
        // ends with a newline.
        dialog.setMessage("a " + word);
        assertTrue(game.texts().contains("a\n" + word + "\n"));
    }

    @Test
    public void skipTurnsOnDoomOpensNextLevelAndSpendsRings() {
        Game game = GameplayTest.play(0, 0);
        GameScene scene = game.scene();
        // Two rings are there from the first start.
        assertEquals(2, StorageManager.getInstance().getInt("Skips"));
        // The level select stores this on entry; the level was entered without it.
        StorageManager.getInstance().setBoolean("hasWorld1", true);
        assertTrue(LevelProgressionManager.isLevelLocked(1, 0));
        // The ring count beside the button is drawn with a number sprite; its scene x is kept to
        // compare with the new count.
        BaseSprite count = game.sprite("numbers/2.png");
        float countX = count.convertLocalToSceneCoordinates(0, 0)[0];

        // Using a ring turns on doom mode, marks the level skipped, opens the next level and takes
        // one ring.
        game.tapOn(game.sprite("hud/button_doom.png"));
        assertTrue(scene.getDoomMode());
        assertNotNull(game.sprite("hud/doomscreen.png"));
        assertTrue(StorageManager.getInstance().getBoolean("skip;0;0"));
        assertFalse(LevelProgressionManager.isLevelLocked(1, 0));
        assertEquals(1, StorageManager.getInstance().getInt("Skips"));
        // The count beside the button now reads 1, where the 2 was.
        assertEquals(countX, game.sprite("numbers/1.png").convertLocalToSceneCoordinates(0, 0)[0], 1);

        // Retry ends doom mode; the last ring leaves the empty button, which asks to buy more.
        game.tapOn(game.sprite("hud/hud_button_retry.png"));
        game.run(2.5f);
        assertFalse(scene.getDoomMode());
        game.tapOn(game.sprite("hud/button_doom.png"));
        assertEquals(0, StorageManager.getInstance().getInt("Skips"));
        game.tapOn(game.sprite("hud/hud_button_retry.png"));
        game.run(2.5f);
        // With no rings left the button uses button_doom0.png, and tapping it opens the purchase
        // dialog instead of doom mode.
        game.tapOn(game.sprite("hud/button_doom0.png"));
        assertTrue(scene.getChildScene() instanceof CustomDialog);
        assertTrue(game.texts().contains(Util.getString(R.string.ring_of_doom5x_title)));
        assertFalse(scene.getDoomMode());
        assertEquals(0, StorageManager.getInstance().getInt("Skips"));
    }

    private static float volume(Game game) {
        return game.activity.getMusicManager().getMasterVolume();
    }
}
