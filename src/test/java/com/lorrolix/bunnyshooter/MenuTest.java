/*
 * Checks the main menu: its Play, Shop and Our Games buttons, the sound toggle and whether it
 * survives a restart, and the localized button art. A restart destroys the activity and builds a
 * new Game while the values in StorageManager stay, which the sound test relies on.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Main menu: play, sound on/off kept across starts, shop, our games, the first start's skips. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    static final String SOUND = "mainmenu_button_sound.png";

    /** Closes the activity and starts the game again, up to its main menu. */
    static Game restart(Game game) {
        // The activity goes through pause, stop and destroy before the new Game is built.
        game.controller.pause().stop().destroy();
        Game again = new Game();
        assertTrue(again.runUntil(GameScenes.MAINMENU, 3));
        return again;
    }

    /**
     * Returns the current tile of an animated menu sprite; for the sound button, 0 shows sound on
     * and 1 shows it muted.
     */
    static int tile(Game game, String file) {
        return ((AnimatedSprite) game.sprite(file)).getCurrentTileIndex();
    }

    @Test
    public void firstStartStoresTwoSkipsAndTheButtonsOpenTheirScreens() {
        Game game = new Game();
        assertTrue(game.runUntil(GameScenes.MAINMENU, 3));
        // The first start stores two rings, which the HUD's doom button spends.
        assertEquals(2, StorageManager.getInstance().getInt("Skips"));

        game.tapOn(game.sprite("mainmenu_button_play.png"));
        assertEquals(GameScenes.LEVELSELECT, game.type());

        // Back returns to the main menu, so the next button can be tapped.
        game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.run(0.2f);
        game.tapOn(game.sprite("mainmenu_button_shop.png"));
        assertEquals(GameScenes.SHOP, game.type());

        game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.run(0.2f);
        game.tapOn(game.sprite("mainmenu_button_our_games.png"));
        assertEquals(GameScenes.OURGAMES, game.type());
    }

    @Test
    public void soundToggleMutesAndUnmutesAndIsKeptAfterARestart() {
        Game game = new Game();
        assertTrue(game.runUntil(GameScenes.MAINMENU, 3));
        assertEquals(0, tile(game, SOUND));
        assertEquals(1, game.activity.getMusicManager().getMasterVolume(), 0);

        game.tapOn(game.sprite(SOUND));
        assertEquals(1, tile(game, SOUND));
        assertTrue(StorageManager.getInstance().getBoolean("soundMute"));
        assertEquals(0, game.activity.getMusicManager().getMasterVolume(), 0);

        game.tapOn(game.sprite(SOUND));
        assertEquals(0, tile(game, SOUND));
        assertEquals(1, game.activity.getMusicManager().getMasterVolume(), 0);

        // Sound is muted before the restart, so the new start must read soundMute and stay silent.
        game.tapOn(game.sprite(SOUND));
        game = restart(game);
        assertEquals(1, tile(game, SOUND));
        assertEquals(0, game.activity.getMusicManager().getMasterVolume(), 0);
    }

    @Test
    @Config(qualifiers = "pt-rBR-w800dp-h480dp-land")
    public void aPortugueseDeviceGetsThePortugueseArt() {
        Game game = new Game();
        // The menu art is loaded once a process; drop what an earlier test loaded, and this one's after.
        ResourceManager.getInstance().reset();
        try {
            assertTrue(game.runUntil(GameScenes.MAINMENU, 3));
            // With the Portuguese qualifier the menu loads the _pt version of the Play button.
            assertNotNull(game.sprite("mainmenu_button_play_pt.png"));
        } finally {
            ResourceManager.getInstance().reset();
        }
    }
}
