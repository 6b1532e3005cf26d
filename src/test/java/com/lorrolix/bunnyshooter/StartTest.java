package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the splash shows, then the main menu. With -Dshow=true it prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsSplashThenMainMenu() {
        Game game = new Game();
        assertEquals(GameScenes.SPLASH, game.type());
        assertNotNull(game.sprite("gfx/splash.png"));
        game.run(3);
        if (Boolean.getBoolean("show"))
            System.out.println(game.screen());
        assertEquals(GameScenes.MAINMENU, game.type());
    }
}
