/*
 * Drives the shop, the ring shop and the bow shop by tapping fixed row coordinates from the main
 * menu. BillingSwitch decides whether purchases go through; it is static, so it is reset before
 * and after each test. recordBilling swaps the activity's billing helper for a subclass that logs
 * each launch and consume into the billing list and then calls the original behaviour. Results are
 * read from storage, from the scene manager's selected bow, and from sprites' alpha and tile
 * indices.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.MotionEvent;

import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;
import com.lorrolix.util.BillingSwitch;
import com.lorrolix.util.IabHelper;
import com.lorrolix.util.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shop, ring shop and bow shop, reached from the main menu and played by touch. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /** Rows by touch y (ShopScene, ShopRingScene, ShopBowsScene): first row, then the 60-150, 150-200 and 200-250 bands. */
    private static final float TOP = 30, ROW1 = 100, ROW2 = 175, ROW3 = 225, X = 200;

    /**
     * Created anew by start() and again on each restart().
     */
    private Game game;
    /** What reached billing: "launch sku" or "consume sku". */
    private final List<String> billing = new ArrayList<String>();

    /**
     * Clears the static backup bundle and the paid switch so that no test inherits another test's
     * game or billing mode.
     */
    @Before
    public void setUp() {
        GameplayScene.backupBundle = null;
        BillingSwitch.setPaid(false);
    }

    @After
    public void tearDown() {
        GameplayScene.backupBundle = null;
        BillingSwitch.setPaid(false);
    }

    @Test
    public void rowsHighlightAndOpenAsTheCodeSays() {
        start();
        toShop();
        // A press on the ring row dims it to alpha 0.5. Moving to the bow row dims that row and
        // restores the ring row to 1. Letting go there opens the bow shop.
        game.touch(MotionEvent.ACTION_DOWN, X, ROW1);
        assertEquals(0.5f, game.sprite("gfx/Shop/store_ring.png").getAlpha(), 0);
        game.touch(MotionEvent.ACTION_MOVE, X, ROW2);
        assertEquals(0.5f, game.sprite("gfx/Shop/store_bow.png").getAlpha(), 0);
        assertEquals(1f, game.sprite("gfx/Shop/store_ring.png").getAlpha(), 0);
        game.touch(MotionEvent.ACTION_UP, X, ROW2);
        game.run(0.2f);
        assertEquals(GameScenes.SHOP_BOW, game.type());
        back();
        assertEquals(GameScenes.SHOP, game.type());

        game.tap(X, ROW1);
        game.run(0.2f);
        assertEquals(GameScenes.SHOP_RING, game.type());
        // each ring row tells what it gives below its title, not the title again
        int titles = 0;
        // The title appears in exactly one text, so row descriptions do not repeat it.
        for (String text : game.texts())
            titles += text.contains("25 Rings of Doom") ? 1 : 0;
        assertEquals(1, titles);
        // a tap on the rings-left line is no back tap
        game.tap(300, TOP);
        game.run(0.2f);
        assertEquals(GameScenes.SHOP_RING, game.type());
        back();
        assertEquals(GameScenes.SHOP, game.type());
        back();
        assertEquals(GameScenes.MAINMENU, game.type());

        // with unlimited rings the ring row is marked as owned and opens nothing
        StorageManager.getInstance().setInt("Skips", -42);
        toShop();
        assertNotNull(game.sprite("gfx/Shop/yours.png"));
        game.tap(X, ROW1);
        game.run(0.2f);
        assertEquals(GameScenes.SHOP, game.type());
    }

    @Test
    public void shopBackReturnsToTheGameItWasOpenedFrom() {
        start();
        toShop();
        BunnyShooterActivity.menuWorld = 0;
        // Sets the level that gameplay loads when the shop returns to it.
        BunnyShooterActivity.menuLevel = 1;
        // a game saved while the shop is open (nothing in this tree sets it; GameplayScene restores it)
        Bundle saved = new Bundle();
        // With a backup bundle present, leaving the shop opens gameplay instead of the main menu,
        // and gameplay clears the bundle.
        saved.putInt("Arrows", 3);
        GameplayScene.backupBundle = saved;
        back();
        game.run(1);
        assertEquals(GameScenes.GAMEPLAY, game.type());
        assertNull(GameplayScene.backupBundle);
    }

    @Test
    public void everyPurchaseReachesBillingAndIsRefused() {
        start();
        recordBilling();
        toShop();
        // Deluxe pack in the shop, then the three ring rows, then the three bow rows. The order of
        // taps matches the expected billing list.
        game.tap(X, ROW3);
        game.tap(X, ROW1);
        game.run(0.2f);
        game.tap(X, ROW1);
        game.tap(X, ROW2);
        game.tap(X, ROW3);
        back();
        game.tap(X, ROW2);
        game.run(0.2f);
        game.tap(X, ROW1);
        game.tap(X, ROW2);
        game.tap(X, ROW3);
        game.run(0.5f);
        assertEquals(Arrays.asList("launch deluxe_pack", "launch ring_of_doom", "launch ring_of_doom25x",
                "launch ring_of_doom_infinity", "launch love_bow", "launch elven_bow", "launch rambow"), billing);

        StorageManager storage = StorageManager.getInstance();
        // With payment off, every launch is refused: Skips stays at 2, no bow, pack or no-ads flag
        // is stored, and ads stay on.
        assertEquals(2, storage.getInt("Skips"));
        assertFalse(storage.getBoolean("hasLoveBow") || storage.getBoolean("hasElvenBow") || storage.getBoolean("hasRambow"));
        assertFalse(storage.getBoolean("DeluxePack") || storage.getBoolean("BoughtNoAds"));
        assertTrue(BunnyShooterActivity.showAds);
        // the default bow stays equipped, and is the one stored for the next start
        assertEquals(0, GameSceneManager.getInstance().getSelectedBow());
        // Tile 0 marks the equipped bow, here the default one, first in the list.
        assertEquals(Arrays.asList(0, 1, 1, 1), equipTiles());
        assertEquals(0, storage.getInt("SelectedBow"));
    }

    @Test
    public void ownedBowIsEquippedAndKept() {
        start();
        StorageManager.getInstance().setBoolean("hasElvenBow", true);
        toBowShop();
        // The elven bow is owned, so its row equips it instead of starting a purchase: the mark
        // moves to the third entry and bow 2 is selected.
        game.tap(X, ROW2);
        assertEquals(Arrays.asList(1, 1, 0, 1), equipTiles());
        assertEquals(2, GameSceneManager.getInstance().getSelectedBow());

        restart();
        // Two restarts in a row keep bow 2, and gameplay then draws it with the BOW3 texture.
        assertEquals(2, GameSceneManager.getInstance().getSelectedBow());
        toBowShop();
        assertEquals(Arrays.asList(1, 1, 0, 1), equipTiles());
        restart();
        assertEquals(2, GameSceneManager.getInstance().getSelectedBow());
        BunnyShooterActivity.menuWorld = 0;
        BunnyShooterActivity.menuLevel = 1;
        GameSceneManager.getInstance().changeScene(GameScenes.GAMEPLAY);
        game.run(1);
        assertNotNull(game.sprite("BOW3.png"));
    }

    @Test
    public void paidPurchasesDeliverWhatTheCodeSays() {
        // Paid mode is set before start() so that the new game bills with payment on.
        BillingSwitch.setPaid(true);
        start();
        recordBilling();
        StorageManager storage = StorageManager.getInstance();
        toShop();
        game.tap(X, ROW1);
        game.run(0.2f);
        game.tap(X, ROW1);
        game.run(0.2f);
        // A completed ring purchase is consumed right after launch. It raises Skips from 2 to 7
        // and sets the no-ads flag, which turns ads off.
        assertEquals(Arrays.asList("launch ring_of_doom", "consume ring_of_doom"), billing);
        assertEquals(7, storage.getInt("Skips"));
        assertTrue(game.texts().contains("Rings left: 7"));
        assertTrue(storage.getBoolean("BoughtNoAds"));
        assertFalse(BunnyShooterActivity.showAds);

        back();
        game.tap(X, ROW2);
        game.run(0.2f);
        game.tap(X, ROW1);
        game.run(0.2f);
        // Buying the love bow both stores it and selects it as bow 1. Reopening the bow shop shows
        // the mark on the second entry, and SelectedBow is stored as 1.
        assertTrue(storage.getBoolean("hasLoveBow"));
        assertEquals(1, GameSceneManager.getInstance().getSelectedBow());
        back();
        game.tap(X, ROW2);
        game.run(0.2f);
        assertEquals(Arrays.asList(1, 0, 1, 1), equipTiles());
        assertEquals(1, storage.getInt("SelectedBow"));

        back();
        game.tap(X, ROW3);
        game.run(0.2f);
        // The deluxe pack sets Skips to -42, the value that marks unlimited rings, and stores
        // every bow, worlds 2 to 4 and the pack flag.
        assertEquals(-42, storage.getInt("Skips"));
        assertTrue(storage.getBoolean("hasElvenBow") && storage.getBoolean("hasRambow"));
        assertTrue(storage.getBoolean("hasWorld2") && storage.getBoolean("hasWorld3") && storage.getBoolean("hasWorld4"));
        assertTrue(storage.getBoolean("DeluxePack"));
    }

    private void start() {
        game = new Game();
        assertTrue(game.runUntil(GameScenes.MAINMENU, 3));
    }

    private void restart() {
        // The old activity is shut down through its controller before a new game starts, so the
        // new one has only storage to read from.
        game.controller.pause().stop().destroy();
        start();
    }

    private void toShop() {
        game.tapOn(game.sprite("mainmenu_button_shop.png"));
        game.run(0.2f);
        assertEquals(GameScenes.SHOP, game.type());
    }

    private void toBowShop() {
        toShop();
        game.tap(X, ROW2);
        game.run(0.2f);
        assertEquals(GameScenes.SHOP_BOW, game.type());
    }

    /** Taps the scene's back button. */
    private void back() {
        // Runs 0.2 s after the tap so that the scene change has happened when the caller checks
        // it.
        game.tapOn(game.sprite("gfx/Shop/back.png"));
        game.run(0.2f);
    }

    /** Replaces the activity's billing helper by one that notes every call and then bills as before. */
    private void recordBilling() {
        // An anonymous subclass keeps all other billing behaviour; only the two overridden calls
        // are logged before going on to the original code.
        game.activity.mHelper = new IabHelper(game.activity) {
            @Override
            public void launchPurchaseFlow(android.app.Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
                billing.add("launch " + sku);
                super.launchPurchaseFlow(act, sku, requestCode, listener);
            }

            @Override
            public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
                billing.add("consume " + purchase.getSku());
                super.consumeAsync(purchase, listener);
            }
        };
    }

    /** Tiles of the bow shop's four equip marks (0 = equipped): default, love, elven, Rambow. */
    private List<Integer> equipTiles() {
        // Tiles are collected in entity order, so each test's expected list depends on the bow
        // shop adding its marks in the order default, love, elven, Rambow.
        List<Integer> tiles = new ArrayList<Integer>();
        for (IEntity e : game.entities())
            if (e instanceof TiledSprite && ((BaseSprite) e).getTextureRegion().getTextureFileName().endsWith("store_equip.png"))
                tiles.add(((TiledSprite) e).getCurrentTileIndex());
        return tiles;
    }
}
