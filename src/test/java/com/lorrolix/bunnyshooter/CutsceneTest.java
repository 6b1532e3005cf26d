/*
 * Checks the Cutscene scene. Each test starts from a fresh Game at the main menu, with the static
 * menu world and level set to zero; show() puts the requested type on the scene registered for
 * CUTSCENE and switches to it. The intro is followed into the loading scene. Each world's ending
 * is checked for its cleared banner, continue prompt and star total (shown as level-number digit
 * sprites) before a tap returns to level select. Winning a world's last level through the
 * level-completed pop-up is shown to lead to that world's ending.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.popups.GamePopUpFactory;
import com.lorrolix.bunnyshooter.scenes.Cutscene;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cutscenes: the intro before the first level, the ending after the last level of each world. */
@RunWith(RobolectricTestRunner.class)
public class CutsceneTest {
    /**
     * A new game for every test, built in startAtMainMenu.
     */
    private Game game;

    @Before
    public void startAtMainMenu() {
        // The static menu fields are reset before the game starts, so settings from another test
        // do not carry over.
        BunnyShooterActivity.menuWorld = 0;
        BunnyShooterActivity.menuLevel = 0;
        game = new Game();
        assertTrue(game.runUntil(GameScenes.MAINMENU, 3));
    }

    /** Shows the cutscene of the given type, as the level select and the level-completed pop-up do. */
    private void show(Cutscene.CutsceneType type) {
        ((Cutscene) GameSceneManager.getInstance().mGameScenes.get(GameScenes.CUTSCENE)).setType(type);
        GameSceneManager.getInstance().changeScene(GameScenes.CUTSCENE);
        // 0.1 s lets the scene change take effect before its type is checked.
        game.run(0.1f);
        assertEquals(GameScenes.CUTSCENE, game.type());
    }

    /** The digits shown by the level-number sprites on screen. */
    private String levelDigits() {
        StringBuilder digits = new StringBuilder();
        for (IEntity e : game.entities()) {
            // Entities that are not sprites, and sprites without a texture file name, give null
            // and are skipped.
            String file = e instanceof BaseSprite ? ((BaseSprite) e).getTextureRegion().getTextureFileName() : null;
            // The digit is the fifth character from the end, just before .png: x/levelnum7.png
            // gives 7. Digits join in entity order, so 12 stars read as 12 only if the tens sprite
            // comes first.
            if (file != null && file.matches(".*/levelnum\\d\\.png"))
                digits.append(file.charAt(file.length() - 5));
        }
        return digits.toString();
    }

    @Test
    public void theIntroEndsInLoading() {
        show(Cutscene.CutsceneType.intro1);
        assertNotNull(game.sprite("cut_introbow.png"));
        // At 14 s the intro is still running; the loop below then allows at most one more second,
        // in 50 ms steps, for it to hand over to loading.
        game.run(14);
        assertEquals(GameScenes.CUTSCENE, game.type());
        for (int i = 0; i < 20 && game.type() == GameScenes.CUTSCENE; i++)
            game.run(0.05f);
        assertEquals(GameScenes.LOADING, game.type());
    }

    @Test
    public void eachWorldsEndingShowsItsStarsAndReturnsToLevelSelect() {
        // World w has 3 stars on each of its first w+1 levels: 3, 6, 9 and 12 stars in all.
        for (int w = 0; w < 4; w++)
            for (int level = 0; level <= w; level++)
                LevelProgressionManager.setStarsForLevel(level, w, 3);
        // Ending index w belongs to world w.
        Cutscene.CutsceneType[] endings = { Cutscene.CutsceneType.end1, Cutscene.CutsceneType.end2,
                Cutscene.CutsceneType.end3, Cutscene.CutsceneType.end4 };
        for (int w = 0; w < 4; w++) {
            BunnyShooterActivity.menuWorld = w;
            show(endings[w]);
            String cleared = "world" + (w + 1) + "_cleared.png";
            // A tap while the backgrounds scroll does nothing.
            game.tap(200, 200);
            // Waits up to 6 s for the cleared banner to appear once the scrolling stops.
            for (int i = 0; i < 60 && game.sprite(cleared) == null; i++)
                game.run(0.1f);
            assertNotNull(cleared, game.sprite(cleared));
            assertNotNull(game.sprite("tap_continue.png"));
            // The total is three stars times w + 1 levels, so world index 3 shows 12.
            assertEquals(String.valueOf(3 * (w + 1)), levelDigits());

            // After the prompt, a tap removes the banner at once; the return to level select may
            // take up to 8 s.
            game.tap(200, 200);
            assertNull(game.sprite(cleared));
            assertTrue(cleared, game.runUntil(GameScenes.LEVELSELECT, 8));
        }
    }

    @Test
    public void nextAfterAWorldsLastLevelPlaysThatWorldsEnding() {
        // Level 59 of world index 2 is taken as that world's last level.
        BunnyShooterActivity.menuWorld = 2;
        BunnyShooterActivity.menuLevel = 59;
        GameSceneManager.getInstance().changeScene(GameScenes.GAMEPLAY);
        assertTrue(game.runUntil(GameScenes.GAMEPLAY, 5));
        // Three seconds for the level to settle before the pop-up is shown.
        game.run(3);
        // The result the gameplay scene hands its pop-up when the level is won.
        Bundle result = new Bundle();
        result.putInt("stars", 3);
        result.putInt("world", 2);
        result.putInt("level", 59);
        // Shows the pop-up directly instead of winning the level.
        game.scene().showPopUp(GamePopUpFactory.getInstance().create("LevelCompleted"), result);
        game.run(0.5f);
        game.tapOn(game.sprite("popup_button_next_level.png"));
        assertTrue(game.runUntil(GameScenes.CUTSCENE, 2));
        // World index 2 maps to end3.
        assertEquals(Cutscene.CutsceneType.end3, ((Cutscene) game.scene()).getType());
    }
}
