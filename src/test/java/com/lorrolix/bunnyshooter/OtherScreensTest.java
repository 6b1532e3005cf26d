/*
 * Checks the our-games, credits and survey-form screens through what they put on screen. Each test
 * starts from a fresh game at the main menu. Texts are found by their content, sprites by their
 * texture, and started intents are read back from Robolectric's activity shadow. Time moves on
 * only through game.run, so each assertion on a position or a scene follows an explicit run of a
 * known length.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Our games, and the credits and survey form screens when the scene manager shows them. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private Game game;

    @Before
    public void startAtMainMenu() {
        game = new Game();
        // Every test begins at the main menu, which the splash must reach within 3 s.
        assertTrue(game.runUntil(GameScenes.MAINMENU, 3));
    }

    private void show(GameScenes type) {
        GameSceneManager.getInstance().changeScene(type);
        game.run(0.1f);
        assertEquals(type, game.type());
    }

    /**
     * Returns the first Text in entity order whose content contains the given part, or null when
     * none matches.
     */
    private Text text(String part) {
        for (IEntity e : game.entities())
            if (e instanceof Text && ((Text) e).getText().contains(part))
                return (Text) e;
        return null;
    }

    @Test
    public void ourGamesRowsOpenTheirStoreLinks() {
        game.tapOn(game.sprite("mainmenu_button_our_games.png"));
        assertEquals(GameScenes.OURGAMES, game.type());
        // The x lies at the centre of the camera width so that each tap falls inside a row
        // whatever the row's width.
        float x = BunnyShooterActivity.CAMERA_WIDTH / 2;
        String[] links = { "https://play.google.com/store/apps/details?id=com.example.antsmasher",
                "market://details?id=com.example.cockroachsmasher", "market://details?id=com.example.gogogoat" };
        // Tap heights for the three rows, matched by index to the expected link prefixes above.
        // Only the prefix is compared, so extra parameters after it still pass.
        float[] rows = { 100, 175, 225 };
        for (int i = 0; i < 3; i++) {
            game.tap(x, rows[i]);
            // getNextStartedActivity consumes the recorded intent, so each pass of the loop sees
            // only the intent its own tap started.
            Intent intent = shadowOf(game.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString(), intent.getDataString().startsWith(links[i]));
        }
        game.tap(x, 280);
        // A tap at y 280 lies below the rows and starts nothing; the result is null because the
        // loop already consumed the three earlier intents.
        assertNull(shadowOf(game.activity).getNextStartedActivity());

        game.tapOn(game.sprite("Shop/back.png"));
        assertEquals(GameScenes.MAINMENU, game.type());
    }

    @Test
    public void creditsWaitTenSecondsThenScrollAndFollowADrag() {
        show(GameScenes.CREDITS);
        Text names = text("Alice Example");
        Text headings = text("Programming");
        // The version is part of the heading text, and that text is used as the assertion message.
        assertTrue(headings.getText(), headings.getText().contains(" v. 1.0"));
        game.run(9);
        // After 9 s the 10-s wait is not over, so both texts are still at their starting y of 180.
        assertEquals(180, names.getY(), 0);
        assertEquals(180, headings.getY(), 0);

        // After the 10-s wait the names scroll from 180 to -900 in 40 s, both texts together.
        game.run(21);
        // The 30 s run so far are 10 s of waiting and 20 s of scrolling at 1080 / 40 = 27 px/s.
        // That puts the names at 180 - 540 = -360.
        assertEquals(180 - 1080 * 20 / 40f, names.getY(), 5);
        assertEquals(names.getY(), headings.getY(), 0.01f);

        float before = names.getY();
        // An upward drag of 40 px pushes the texts up by more than 10 px.
        game.drag(300, 200, 300, 160);
        assertTrue(names.getY() < before - 10);
        float released = names.getY();
        game.run(1);
        // Once released, the scroll goes on at 27 px/s, so 1 s later the texts sit 27 px higher.
        assertEquals(released - 27, names.getY(), 3);
        assertEquals(names.getY(), headings.getY(), 0.01f);

        game.tapOn(game.sprite("Credits/back.png"));
        assertEquals(GameScenes.MAINMENU, game.type());
    }

    /**
     * Matches the whole text, so "2021" does not match "12021".
     */
    private Text yearText(int year) {
        for (IEntity e : game.entities())
            if (e instanceof Text && ((Text) e).getText().equals("" + year))
                return (Text) e;
        return null;
    }

    /** The year in the middle of the form's year wheel. */
    private int year() {
        // Any text made only of digits counts as a year. The size check of 5 catches any other
        // numeric text on the screen.
        List<Integer> years = new ArrayList<Integer>();
        for (IEntity e : game.entities())
            if (e instanceof Text && ((Text) e).getText().matches("-?\\d+"))
                years.add(Integer.parseInt(((Text) e).getText()));
        Collections.sort(years);
        assertEquals(5, years.size());
        // After sorting, index 2 is the middle value; for example, 2020 to 2024 gives 2022.
        return years.get(2);
    }

    private void dragWheel(float y0, float y1) {
        // x 394 is the wheel's column, and the 3 s run lets the wheel stop and settle before the
        // caller reads it.
        game.drag(394, y0, 394, y1);
        game.run(3);
    }

    @Test
    public void theFormTakesAGenderAndAnEarlierBirthYear() {
        show(GameScenes.FORM);
        AnimatedSprite female = (AnimatedSprite) game.sprite("form/female.png");
        AnimatedSprite male = (AnimatedSprite) game.sprite("form/male.png");
        // Tile 0 marks the chosen gender. At first that is female; a tap on male moves the mark to
        // male.
        assertEquals(0, female.getCurrentTileIndex());
        game.tapOn(male);
        assertEquals(0, male.getCurrentTileIndex());
        assertEquals(1, female.getCurrentTileIndex());

        // The default year (two years back) is refused with the help box.
        int start = Calendar.getInstance().get(Calendar.YEAR) - 2;
        assertEquals(start, year());
        // The y of the centred year is stored so that the later settle check can compare against
        // it.
        float centre = yearText(start).getY();
        game.tapOn(game.sprite("form/button_submit.png"));
        assertEquals(GameScenes.FORM, game.type());
        assertNotNull(game.sprite("form/popbgquestion.png"));
        // A tap at 20, 200 closes the help box, and 0.6 s gives the box time to go away.
        game.tap(20, 200);
        game.run(0.6f);
        assertNull(game.sprite("form/popbgquestion.png"));

        // The wheel stops at the default year, turns to earlier years and back.
        dragWheel(120, 200);
        // A downward drag toward later years stops at the default, since no year after it is
        // offered.
        assertEquals(start, year());
        // An upward drag of 100 px turns the wheel by more than one year back.
        dragWheel(200, 100);
        int earlier = year();
        assertTrue(earlier < start - 1);
        // A shorter downward drag turns back toward later years, but not past the default.
        dragWheel(120, 160);
        assertTrue(year() > earlier);
        assertTrue(year() <= start);
        // Once the wheel slows, the middle year is drawn back to the centre.
        assertEquals(centre, yearText(year()).getY(), 4);

        // With an earlier year chosen, submit is accepted: FormSent is stored and the game returns
        // to the main menu.
        dragWheel(200, 100);
        game.tapOn(game.sprite("form/button_submit.png"));
        assertTrue(StorageManager.getInstance().getBoolean("FormSent"));
        assertEquals(GameScenes.MAINMENU, game.type());
    }

    @Test
    public void theFormsSkipShowsThePrivacyHelpFirstThenLeaves() {
        show(GameScenes.FORM);
        // The first skip only opens the privacy help. After it closes, a second skip leaves
        // without storing FormSent.
        game.tapOn(game.sprite("form/button_skip.png"));
        assertEquals(GameScenes.FORM, game.type());
        assertNotNull(game.sprite("form/popbgquestion.png"));
        game.tap(20, 200);
        game.run(0.6f);
        game.tapOn(game.sprite("form/button_skip.png"));
        assertEquals(GameScenes.MAINMENU, game.type());
        assertFalse(StorageManager.getInstance().getBoolean("FormSent"));
    }
}
