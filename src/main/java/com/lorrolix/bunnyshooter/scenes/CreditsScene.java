/*
 * Runs a credits screen: bold headings and plain names are drawn as two overlaid texts that wait,
 * then move together from Y 180 to Y -900, while the logo is re-placed above the text each frame.
 * onLoadResources must run before onEnter, because onEnter uses the fonts, background and back
 * button it builds. Touching stops the motion, dragging moves the text between the two bounds, and
 * lifting the finger restarts the motion from the current position at the same speed. The back
 * button returns to the main menu.
 */
package com.lorrolix.bunnyshooter.scenes;

import android.graphics.Color;
import android.graphics.Typeface;

import com.lorrolix.AnimatedButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;

import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * Acts as its own button responder and scene touch listener, so the back button and the
 * drag-to-scroll handling both report to this scene.
 */
public class CreditsScene extends GameScene implements IButtonResponder, Scene.IOnSceneTouchListener {

    private Sprite logo;

    private AnimatedButton backButton;

    BitmapTextureAtlas mFontTexture;
    BuildableBitmapTextureAtlas mCreditsTexture;

    private Font mFont, mFontBold;

    private Text creditsText, creditsBoldText;

    private SpriteBackground mCreditsSpriteBg;

    private SequenceEntityModifier goingDownModifier, goingDownBoldModifier;

    /**
     * Y of the last touch event seen, so each move event shifts the text by only the distance
     * since the previous one.
     */
    private float dragPoint;

    SurfaceScrollDetector mScrollDetector;

    /**
     * TOP_POSITION is the starting Y of the text and its upper drag bound, BOTTOM_POSITION the end
     * of the scroll and lower bound, TOTAL_TIME the seconds for the full 1080-unit travel, and
     * LATERAL_OFFSET the X of both texts.
     */
    private static final float TOP_POSITION = 180, BOTTOM_POSITION = -900,
            TOTAL_TIME = 40, LATERAL_OFFSET = 90;

    public CreditsScene() {
        super(BunnyShooterActivity.GameScenes.CREDITS);
    }

    public void onEnter() {

        // Registering this scene as the touch listener here means dragging only works while the
        // credits are showing.
        this.setBackground(mCreditsSpriteBg);
        this.setOnSceneTouchListener(this);

        // Headings go in the bold text and names in the plain one; both start at the same point,
        // so the blank lines in each string leave room for the lines of the other.
        String boldString = new String("?Bunny Shooter? v. " +
        		Util.getAppVersion() +
                "\n? Sample Studio. 2012." +
                "\n\nProgramming" +
                "\n\n\n\n\n\nArt and animation" +
                "\n\n\n\n" +
                "\nMusic and sound effects" +
                "\n\n\n\nGame Design\n\n" +
                "\nAdditional Level Design" +
                "\n\n\n" +
                "\nSpecial Thanks" +
                "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n...and specially you!");

        String creditsString = new String(
                        "\n\n\n\nAlice Example" +
                        "\nBob Sample" +
                        "\nCarol Tester" +
                        "\nDan Placeholder" +
                        "\n\n" +
                        "\nEve Demo" +
                        "\nFrank Mock" +
                        "\nGrace Stub" +
                        "\n\n" +
                        "\nHeidi Dummy" +
                        "\nIvan Fake" +
                        "\n\n" +
                        "\nJudy Specimen" +
                        "\n\n" +
                        "\nKen Prototype" +
                        "\nLaura Model" +
                        "\n\n" +
                        "\nNina Alpha" +
                        "\nOscar Beta" +
                        "\nPeggy Gamma" +
                        "\nQuinn Delta" +
                        "\nRupert Epsilon" +
                        "\nSybil Zeta" +
                        "\nTrent Eta" +
                        "\nUma Theta" +
                        "\nVictor Iota" +
                        "\n\n\n\n\n\n");

        // Both texts share the same X and Y so that the blank-line layout of the two strings stays
        // lined up.
        creditsText = new Text(LATERAL_OFFSET, TOP_POSITION, mFont, creditsString, HorizontalAlign.LEFT);
        creditsBoldText = new Text(LATERAL_OFFSET, TOP_POSITION, mFontBold, boldString, HorizontalAlign.LEFT);

        this.attachChild(creditsText);
        this.attachChild(creditsBoldText);

        // Centred horizontally by subtracting half the region width; its Y is reset every frame by
        // onManagedUpdate.
        logo = new Sprite(BunnyShooterActivity.CAMERA_WIDTH / 2 - ResourceManager.getInstance().getTextureRegion("C_BunnyLogo").getWidth() / 2, TOP_POSITION, ResourceManager
                .getInstance().getTextureRegion("C_BunnyLogo"));

        this.attachChild(logo);

        this.attachChild(backButton);

        // Holds the text still for 10 seconds before scrolling. Each text gets its own copy, since a
        // modifier keeps its own time.
        goingDownModifier = new SequenceEntityModifier(new DelayModifier(10), new MoveYModifier(TOTAL_TIME, TOP_POSITION, BOTTOM_POSITION));

        creditsText.registerEntityModifier(goingDownModifier);
        creditsBoldText.registerEntityModifier(goingDownBoldModifier = goingDownModifier.deepCopy());

    }
    
	/**
	 * Restarts the motion at the usual speed of (-900 - 180) / 40 = -27 units per second. For
	 * example, text at Y -360 has -540 units left, giving -540 / -27 = 20 seconds, with no initial
	 * delay.
	 */
	private void startScrolling() {
    	// finds the time to scroll all text according to current position above border
        float newTime = (BOTTOM_POSITION - creditsText.getY()) / ((BOTTOM_POSITION - TOP_POSITION) / TOTAL_TIME);

        // A fresh modifier is needed because the earlier one was unregistered on touch down; the
        // bold text gets a deep copy so the two keep separate timing.
        goingDownModifier = new SequenceEntityModifier(new MoveYModifier(newTime, creditsText.getY(), BOTTOM_POSITION));

        creditsText.registerEntityModifier(goingDownModifier);
        creditsBoldText.registerEntityModifier(goingDownBoldModifier = goingDownModifier.deepCopy());
    }

    public void onLoadResources() {
        ResourceManager.getInstance().loadCreditsResources();

        Sprite bg = new Sprite(0, 0, ResourceManager.getInstance().getTextureRegion("C_Background"));
        // Scales the background by camera width over 320, so a 640-wide camera gives a scale of 2.
        bg.setScale(BunnyShooterActivity.CAMERA_WIDTH / 320f);
        mCreditsSpriteBg = new SpriteBackground(bg);

        backButton = new AnimatedButton(5, 5, ResourceManager.getInstance().getTiledTextureRegion("C_ButtonBack"), this);
        backButton.setResponder(this);

        // Create Text Properties
        BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        
        BitmapTextureAtlas boldFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        
        // Two separate 256x256 atlases hold the normal and bold glyphs, both 18 units,
        // anti-aliased and white.
        mFont = new Font(fontTexture, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 18, true, Color.WHITE);

        mFontBold = new Font(boldFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 18, true, Color.WHITE);

        // The textures are loaded before the fonts that draw into them, so the fonts are usable by
        // the time onEnter builds the Text objects.
        GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTextures(fontTexture, boldFontTexture);

        GameSceneManager.getInstance().getBaseGame().getEngine().getFontManager().loadFonts(mFont, mFontBold);
    }

    public void onExit() {
    }

    public boolean onTouchDown(AnimatedButton button) {
        return false;
    }

    public boolean onTouchUp(AnimatedButton button) {
        // Leaving happens on release rather than press, so the button's press animation can play
        // first.
        GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.MAINMENU);
        return false;
    }

    @Override
    public void next() {
    }

    @Override
    public void onReset() {
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);

        // Keeps the logo centred and resting directly on top of the credits text, so it follows
        // both the automatic motion and any drag, overriding the X that the drag handler gives it.
        logo.setPosition(BunnyShooterActivity.CAMERA_WIDTH / 2 - logo.getWidth() / 2, creditsText.getY() - logo.getHeight());
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent event) {
        // Pressing halts the motion by removing the modifiers, so the drag handler below has sole
        // control of Y.
        if (event.isActionDown()) {

            creditsText.unregisterEntityModifier(goingDownModifier);
            creditsBoldText.unregisterEntityModifier(goingDownBoldModifier);
            logo.unregisterEntityModifier(goingDownModifier);

            dragPoint = event.getY();
        }

        if (event.isActionMove()) {

            float touchY = event.getY();
            // A positive dy means the finger moved toward smaller Y, and the text is moved the
            // same way so it follows the finger.
            float dy = dragPoint - touchY;

            dragPoint = touchY;

            // Tests a point twice the step ahead, so the clamp engages slightly before the text
            // would actually cross the bound.
            float yAux = creditsText.getY() - (dy * 2);

            // Each of the two checks moves the text by half of dy, so an unclamped drag moves it
            // by the full finger distance. For example, dy = 10 moves it by 5 here and 5 below.
            if (yAux <= TOP_POSITION) {
                creditsText.setPosition(creditsText.getX(), creditsText.getY() - (dy / 2));
                creditsBoldText.setPosition(creditsText.getX(), creditsBoldText.getY() - (dy / 2));
                logo.setPosition(creditsText.getX(), logo.getY() - (dy / 2));
            } else {
                // Past the upper bound, all three are snapped to TOP_POSITION instead of moving.
                creditsText.setPosition(creditsText.getX(), TOP_POSITION);
                creditsBoldText.setPosition(creditsText.getX(), TOP_POSITION);
                logo.setPosition(creditsText.getX(), TOP_POSITION);
            }

            // Recomputed from the Y after the first half-step, so the lower check sees the updated
            // position.
            yAux = creditsText.getY() - (dy * 2);

            if (yAux >= BOTTOM_POSITION) {
                creditsText.setPosition(creditsText.getX(), creditsText.getY() - (dy / 2));
                creditsBoldText.setPosition(creditsText.getX(), creditsBoldText.getY() - (dy / 2));
                logo.setPosition(creditsText.getX(), logo.getY() - (dy / 2));
            } else {
                creditsText.setPosition(creditsText.getX(), BOTTOM_POSITION);
                creditsBoldText.setPosition(creditsText.getX(), BOTTOM_POSITION);
                logo.setPosition(creditsText.getX(), BOTTOM_POSITION);
            }
        }

        // Releasing restarts the motion from wherever the drag left the text.
        if (event.isActionUp()) {
            startScrolling();
            return false;
        }

        return false;
    }
}
