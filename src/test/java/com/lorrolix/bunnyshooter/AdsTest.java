/*
 * Runs the real activity through the Game driver under Robolectric to check how ads and outside
 * services join the game. The banner test follows the layout over the render view from mediation
 * fallback, through scene changes, to the no-ads purchase. The interstitial test answers the app's
 * recommendation request from a local HTTP server reached through the http.proxyHost and
 * http.proxyPort properties, and checks the once-a-day cache in shared preferences. The remaining
 * tests cover Tapjoy coin callbacks, the rating and deluxe dialogs, connectivity and store links.
 * Singletons and static flags are reset by reflection or assignment before a Game is built, so
 * that no value from another test carries over.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.popups.LevelCompletedPopUp;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Ads and services joined to the running game (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void bannerFallsThroughToAdmobShowsInLoadingHidesInMenusAndGoesWithNoAdsPurchase() throws Exception {
        // Clearing the banner singleton and its loading flag makes the new activity build and load
        // a fresh banner.
        setStatic(AdsBanner.class, "mInstance", null);
        setStatic(AdsBanner.class, "isLoadingBanner", false);
        Game game = new Game();
        ViewGroup banner = banner(game);
        // The three native placements answer "No fill", then AdMob fills the layout.
        int noFill = 0;
        // ShadowLog keeps the app's Log calls, so the fallback can be counted from its log lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.equals("error No fill"))
                noFill++;
        assertEquals(3, noFill);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Filled, but still hidden before any scene that shows it.
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // Three seconds are enough to pass the opening scene and reach the main menu.
        game.run(3);
        assertEquals(GameScenes.MAINMENU, game.type());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // Gives world 0, level 0 three stars before level select is built; the later tap on level
        // 2 relies on this.
        StorageManager.getInstance().setInt("starsof;0;0", 3);
        game.tapOn(game.sprite("mainmenu_button_play.png"));
        game.run(1);
        assertEquals(GameScenes.LEVELSELECT, game.type());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // Loading lasts 0.1 s: look right after the finger lifts.
        RectangularShape level2 = game.sprite("gfx/numbers/2.png");
        // Centre of the level-2 button in scene coordinates, then converted to camera pixels for
        // touch.
        float[] p = level2.convertLocalToSceneCoordinates(level2.getWidth() / 2, level2.getHeight() / 2);
        p = game.toScreen(p[0], p[1]);
        // Down and up are sent directly because tap idles another 0.1 s after lifting, which would
        // already pass the loading scene; here only 50 ms of it have run.
        game.touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        game.touch(MotionEvent.ACTION_UP, p[0], p[1]);
        assertEquals(GameScenes.LOADING, game.type());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(game.runUntil(GameScenes.GAMEPLAY, 2));
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Completing the no-ads purchase must turn ads off at once, persist the choice, and take
        // the ad view out of the layout.
        game.activity.finishNoAdsPurchase();
        game.run(0.1f);
        assertFalse(BunnyShooterActivity.showAds);
        assertTrue(StorageManager.getInstance().getBoolean("BoughtNoAds"));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
        // A later loading scene, which showed the banner before the purchase, keeps it gone.
        GameSceneManager.getInstance().changeScene(GameScenes.LOADING);
        game.run(0.1f);
        assertEquals(GameScenes.LOADING, game.type());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialListIsFetchedOncePerDayAndShowsTheCrossPromotion() throws Exception {
        // Incremented on the server's thread, hence atomic.
        final AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // With the proxy properties set below, the app's plain HTTP request arrives here whatever
        // host it names, and is matched by its path.
        server.createContext("/mediation/adRecommendation/com.cyreza.bunnyshooter", exchange -> {
            requests.incrementAndGet();
            byte[] body = "{\"Fullscreen\":[\"admob\",\"facebook\"]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The previous proxy settings are kept so that the finally block can put them back.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Game game = new Game();
            Intent started = null;
            // Real sleeps give the background request time to finish, while each 50 ms of looper
            // time runs posted callbacks; 100 rounds bound the wait to about 2 s of real time.
            for (int i = 0; i < 100 && started == null; i++) {
                Thread.sleep(20);
                game.run(0.05f);
                started = shadowOf(game.activity).getNextStartedActivity();
            }
            assertNotNull(started);
            assertEquals(CrossPromotionActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(1, requests.get());
            // Day of year in UTC, which the app is expected to have stored alongside the list.
            int today = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_YEAR);
            assertEquals(today, game.activity.getSharedPreferences("mediationLastDay", Context.MODE_PRIVATE).getInt("mediationLastDay", -1));
            assertEquals("[admob, facebook]", game.activity.getSharedPreferences("lastRecommendation", Context.MODE_PRIVATE)
                    .getString("lastRecommendation", null));
            // The first activity is torn down before the second start in the same test.
            game.controller.pause().stop().destroy();

            // A later start the same day restores the stored list without asking the server.
            Game again = new Game();
            for (int i = 0; i < 10; i++) {
                Thread.sleep(20);
                again.run(0.1f);
            }
            assertEquals(1, requests.get());
            assertEquals(Arrays.asList("admob", "facebook"), again.activity.interstitialAds);
            // Restoring the list does not by itself open the cross-promotion screen within this
            // one second of play.
            assertNull(shadowOf(again.activity).getNextStartedActivity());
        } finally {
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
            server.stop(0);
        }
    }

    @Test
    public void tapjoyHandlerIsCreatedFromStorageAndItsCallbacksStoreTheCoins() throws Exception {
        // Clearing the singleton before the Game is built lets the activity create it anew.
        setStatic(TapjoyHandler.class, "instance", null);
        // Seven coins are written before the game starts, so the callbacks below have a known
        // base.
        RuntimeEnvironment.getApplication().getSharedPreferences("BunnyShooterData", Context.MODE_PRIVATE).edit()
                .putInt("localCoins", 7).commit();
        Game game = new Game();
        Field instance = TapjoyHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        assertNotNull(instance.get(null));
        game.run(3);
        // Earned points add to the stored coins: 7 + 5 = 12.
        TapjoyHandler.getInstance().earnedTapPoints(5);
        assertEquals(12, StorageManager.getInstance().getInt("localCoins"));
        // An update reply replaces the balance with the given total, 42, instead of adding to it.
        TapjoyHandler.getInstance().getUpdatePoints("munny", 42);
        assertEquals(42, StorageManager.getInstance().getInt("localCoins"));
        assertEquals(GameScenes.MAINMENU, game.type());
    }

    @Test
    public void ratingDialogAndDeluxeOfferAnswersDoWhatTheirHandlersSay() {
        Game game = new Game();
        game.run(3);
        // World 0, level 6 is set before the switch, so the gameplay scene starts from that menu
        // position.
        BunnyShooterActivity.menuWorld = 0;
        BunnyShooterActivity.menuLevel = 6;
        GameSceneManager.getInstance().changeScene(GameScenes.GAMEPLAY);
        game.run(0.5f);
        final GameplayScene gameplay = (GameplayScene) game.scene();
        // Drops any screen started so far, so the checks below see only what the dialogs start.
        shadowOf(game.activity).getNextStartedActivity();

        // Later returns to the level-completed pop-up without marking the game rated or opening
        // the store.
        gameplay.askUserRating();
        game.run(0.1f);
        tapButton(game, "Later");
        assertTrue(gameplay.getChildScene() instanceof LevelCompletedPopUp);
        assertFalse(StorageManager.getInstance().getBoolean("Rated"));
        assertNull(shadowOf(game.activity).getNextStartedActivity());

        gameplay.askUserRating();
        game.run(0.1f);
        tapButton(game, "Yes");
        assertTrue(gameplay.getChildScene() instanceof LevelCompletedPopUp);
        assertTrue(StorageManager.getInstance().getBoolean("Rated"));
        Intent store = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.cyreza.bunnyshooter", store.getDataString());

        // The offer's "Yes" only closes it; its "No" shows the result.
        gameplay.offerDeluxePack();
        game.run(0.1f);
        assertTrue(BunnyShooterActivity.hasShowDeluxeAsk);
        tapButton(game, "Yes");
        assertNull(gameplay.getChildScene());
        gameplay.offerDeluxePack();
        game.run(0.1f);
        tapButton(game, "No");
        assertTrue(gameplay.getChildScene() instanceof LevelCompletedPopUp);
    }

    @Test
    public void isOnlineStoreLinksAndGamesServices() {
        Game game = new Game();
        game.run(3);
        BunnyShooterActivity activity = game.activity;
        // The shadow's active network decides isOnline: connected counts as online; disconnected
        // or no network counts as offline.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(activity.isOnline());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(activity.isOnline());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(activity.isOnline());

        // Clears earlier starts, so the next one read is the store link's.
        shadowOf(activity).getNextStartedActivity();
        activity.openStoreGame("market://details?id=com.example.gogogoat");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.gogogoat", store.getDataString());

        // The games-services spot on the main menu signs in to nothing: no screen, no scene change.
        game.tap(60, 233);
        game.run(0.5f);
        assertEquals(GameScenes.MAINMENU, game.type());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The banner layout: laid over the render view in the same frame. */
    private static ViewGroup banner(Game game) {
        // Expects the frame to hold exactly the render view followed by the banner layout, and
        // returns the latter.
        RenderSurfaceView render = game.view();
        ViewGroup frame = (ViewGroup) render.getParent();
        assertEquals(2, frame.getChildCount());
        assertEquals(render, frame.getChildAt(0));
        return (ViewGroup) frame.getChildAt(1);
    }

    /** Taps the dialog button that carries the given label. */
    private static void tapButton(Game game, String label) {
        // The label is a Text child of its button shape, so the tap goes to the parent; the first
        // matching label on screen wins, and a missing one fails with the screen's description.
        for (IEntity e : game.entities())
            if (e instanceof Text && ((Text) e).getText().equals(label)) {
                game.tapOn((RectangularShape) e.getParent());
                return;
            }
        throw new AssertionError("no button " + label + " in\n" + game.screen());
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        // getDeclaredField reaches private fields of the class itself; the receiver is null
        // because the field is static.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void restore(String key, String value) {
        // System.setProperty rejects a null value, so a property that was unset is cleared
        // instead.
        if (value == null)
            System.clearProperty(key);
        else
            System.setProperty(key, value);
    }
}
