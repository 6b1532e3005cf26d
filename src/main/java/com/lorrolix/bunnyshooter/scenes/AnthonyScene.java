/*
 * Shows a form that asks for gender and birth year, then either records that it was sent or lets
 * the player skip to the main menu. onEnter builds the background, buttons, year picker and help
 * panel in that order, and addSpritesToScreen must run last because it registers and attaches the
 * fields the other steps create. Buttons are AnimatedSprites whose touch handlers swap tiles; the
 * gender buttons set mIsFemale, and manageButtons redraws both of them. The year picker is five
 * text rows: touches on an invisible box feed a SurfaceScrollDetector, onScroll accumulates
 * mImpulse, and onManagedUpdate turns that into a decaying speed that moves the rows. Rows that
 * leave the band are recycled to the other end while mIntYear changes by one. The help panel fades
 * in and out, and showingHelp and hasShowHelp steer what the submit, skip and back actions do.
 */
package com.lorrolix.bunnyshooter.scenes;

import android.graphics.Color;
import android.util.Log;

import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;

import java.util.Calendar;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class AnthonyScene extends GameScene implements ScrollDetector.IScrollDetectorListener, Scene.IOnSceneTouchListener {
        
        private AnimatedSprite mButtonSubmit;
        private AnimatedSprite mButtonSkip;
        private AnimatedSprite mButtonWhy;
        private AnimatedSprite mButtonFemale;
        private AnimatedSprite mButtonMale;
        private Sprite mButtonYearForm;
        private Sprite mFormBG;
    
        private Sprite knowBetterBG;
        private Text mKnowBetter;
        
        /**
         * Female is preselected; manageButtons gives the chosen button tile 0 and the other one
         * tile 1.
         */
        private boolean mIsFemale = true;
        
        /**
         * The five year rows; the row at mCurrentMiddleText is the one the snapping logic centres.
         */
        ChangeableText mYearsTexts[];
        
        /**
         * True from showHelp until the fade-out started by hideHelp has finished.
         */
        protected boolean showingHelp;
        /**
         * Vertical scroll distance collected since the last frame; it is cleared after every
         * update.
         */
        private float mImpulse = 0;
        /**
         * Scroll speed in pixels per second, decayed each frame.
         */
        private float textSpeed;
        /**
         * The selected year. It starts two below the current calendar year and changes by one each
         * time a row is recycled.
         */
        private int mIntYear = Calendar.getInstance().get(Calendar.YEAR)-2;
        private int mCurrentMiddleText;
        /**
         * Edges of the band the rows move in; a row crossing either edge is recycled.
         */
        private float minTextY;
        private float maxTextY;
        private Font mYearFont;
        private SurfaceScrollDetector mScrollDetector;
        
        Font titleFont = ResourceManager.getInstance().getFont(36, "formParameters", Color.argb(255, 85, 85, 85));
        Font parametersFont=titleFont;
        /**
         * The upper bound is the starting year and the lower bound is 110 years below it, so a
         * start of Y allows scrolling down to Y - 110.
         */
        private int mSuperiorLimitYear = mIntYear;
        private int mInferiorLimitYear = mSuperiorLimitYear - 110;
        /**
         * Set on the first showHelp from any source; after that, releasing skip leaves the scene
         * instead of showing help.
         */
        private boolean hasShowHelp;
        /**
         * Privacy text shown in the help panel; the explicit line breaks decide how it wraps.
         */
        private static final String HELP_TEXT = "In accordance with our Privacy Policy, \n" +
                        " available at \n" +
                        "http://www.studio.example/legal/\n" +
                        "contracts/PrivacyPolicy.html, \n" +
                        "your information is kept confidential \n" +
                        "and anonymous.  We only ask these \n" +
                        "questions to help us make our future \n" +
                        "games more relevant to you.\n";
        
        
        public AnthonyScene()
        {
                super(BunnyShooterActivity.GameScenes.FORM);
                // The detector calls back onScroll on this scene, and it only receives touches
                // that the year box forwards.
                mScrollDetector = new SurfaceScrollDetector(this);
                mScrollDetector.setEnabled(true);
        }
        
        @Override
    public void onEnter() {
            Log.e("pushNoticication", "onEnterAnthonyScene");
                // Order matters: addSpritesToScreen uses the sprites created by the three calls
                // before it.
                loadBackground();
                createButtons();
                createYearBox();
                createHelpBox();
                addSpritesToScreen();
                setOnSceneTouchListener(this);
    }
        private void createHelpBox() {
                TextureRegion textureRegion = ResourceManager.getInstance().getTextureRegion("textBG");
                // Centres the panel horizontally and around y = 160.
                float centreX = BunnyShooterActivity.CAMERA_WIDTH / 2 - textureRegion.getWidth() / 2;
                float centreY = 160 - textureRegion.getHeight() / 2;

                this.knowBetterBG = new Sprite(centreX, centreY, textureRegion);

                // This local 18-point font shadows the 36-point field of the same name.
                Font parametersFont = ResourceManager.getInstance().getFont(18, "formParameters", Color.argb(255, 85, 85, 85));
                 mKnowBetter = new Text(
                 5.0f,
                 5.0f,
                 parametersFont,
                 HELP_TEXT);
                 // Leaves a 5-pixel margin on each side, matching the 5, 5 offset of the text.
                 mKnowBetter.setWidth(textureRegion.getWidth()-10);
                 
                this.knowBetterBG.attachChild(mKnowBetter);
                // Stays hidden until showHelp makes it visible and fades it in.
                this.knowBetterBG.setVisible(false);
        
        } 
        public void createYearBox()
        {
                ResourceManager.getInstance().loadFormResources();
                TextureRegion mBoxTextureRegion = ResourceManager.getInstance().getTextureRegion("box");
                
                mYearFont = ResourceManager.getInstance().getFont(36, "formParameters", Color.argb(255, 85, 85, 85));
                
               // Places a four-character year so that it is centred on 70% of the camera width.
               float initialX = BunnyShooterActivity.CAMERA_WIDTH*0.7f-mYearFont.getStringWidth("AAAA")*0.5f;
               float initialY = 70.4f;
                // Invisible touch area that forwards touches to the year scroller
                mButtonYearForm = 
                                new Sprite(initialX, 
                                                   initialY, 
                                                   mBoxTextureRegion){
                
                                        @Override
                                        public boolean onAreaTouched(TouchEvent touchEvent, float pX, float pY) {
                                                // Every touch on the box drives the scroll detector;
                                                // returning false does not consume the touch.
                                                mScrollDetector.onTouchEvent(touchEvent);
                                                return false;
                                        }
                                };
                // Alpha 0 makes the box invisible, but it is still registered as a touch area.
                mButtonYearForm.setAlpha(0);
                mButtonYearForm.setColor(0, 0, 0);
                
                mYearsTexts = new ChangeableText[5];
                // Row i + 2 shows mIntYear - i, so higher years sit above. Each row's top is at
                // the box centre plus (i - 0.5) line heights; with a 40-pixel line height the tops
                // are at centre -100, -60, -20, +20 and +60, which centres row 2's text on the
                // box.
                for( int i=-2; i<=2;i++)
                {
                        mYearsTexts[i+2] = new ChangeableText(
                        initialX+mButtonYearForm.getWidth()*0.5f-mYearFont.getStringWidth("AAAA")*0.5f, 
                        initialY+mButtonYearForm.getHeight()*0.5f+(i-0.5f)*mYearFont.getLineHeight(), 
                        mYearFont, 
                        Integer.toString(mIntYear-i), 
                        10);
                                // With z-index -1, the rows are drawn behind the box and the
                                // buttons once sortChildren runs.
                                mYearsTexts[i+2].setZIndex(-1);
                        attachChild(mYearsTexts[i+2]);
                }
                mCurrentMiddleText = 2;
                // The band extends three line heights either side of the middle row, so each of
                // the five one-line-apart rows must move at least one line before it is recycled.
                minTextY = mYearsTexts[mCurrentMiddleText].getY()-mYearFont.getLineHeight()*3;
                maxTextY = mYearsTexts[mCurrentMiddleText].getY()+mYearFont.getLineHeight()*3;
                sortChildren();
        }
        
        public void loadBackground()
        {
                setBackground(new ColorBackground(1, 1, 1));
                // A full-width, 320-high background over the white clear colour.
                mFormBG = new Sprite(0, 0, BunnyShooterActivity.CAMERA_WIDTH, 320, ResourceManager.getInstance().getTextureRegion("BG"));
                attachChild(mFormBG);               
        }
        public void addSpritesToScreen()
        {
                registerTouchArea(mButtonFemale);
                
                registerTouchArea(mButtonMale);
                registerTouchArea(mButtonSubmit);
                registerTouchArea(mButtonWhy);
                registerTouchArea(mButtonSkip);
                registerTouchArea(mButtonYearForm);
                
                attachChild(mButtonFemale);
                attachChild(mButtonMale);
                attachChild(mButtonSubmit);
                attachChild(mButtonWhy);
                attachChild(mButtonSkip);
                attachChild(mButtonYearForm);
                
                attachChild(knowBetterBG);
                
                // Applies the default gender tiles and the year rows' z-index.
                manageButtons();
                sortChildren();
        }
        public void createButtons()
        {
                TiledTextureRegion mButtonSubmitTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("submit");
                mButtonSubmit = new AnimatedSprite(BunnyShooterActivity.CAMERA_WIDTH*0.5f -  mButtonSubmitTextureRegion.getTileWidth()*0.5f, 
                                                                        280 - mButtonSubmitTextureRegion.getTileHeight()/2, 
                                                                                                mButtonSubmitTextureRegion){
                        @Override
                        public boolean onAreaTouched(TouchEvent event, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                                // On press, the submit button shows tile 1; it only submits or
                                // shows help on that same press.
                                if(event.isActionDown())
                                {
                                        this.setCurrentTileIndex(1);
                                        GameSceneManager.getInstance().getBaseGame().getEngine().runOnUpdateThread(new Runnable() {
                                                
                                                @Override
                                                public void run() {
                                                }
                                        });
                                        // The form is only accepted for a birth year before the default one
                                        if(AnthonyScene.this.mIntYear<Calendar.getInstance().get(Calendar.YEAR)-2)
                                        {
                                                // Female is stored as 1 and male as 0.
                                                int gender;
                                                if(AnthonyScene.this.mIsFemale) gender = 1;
                                                else gender = 0;
                                                // Persists that the form was completed before going
                                                // to the main menu.
                                                StorageManager.getInstance().setBoolean("FormSent", true);
                                                GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.MAINMENU);
                                        }
                                        else AnthonyScene.this.showHelp();
                                }
                                if(event.isActionUp())
                                {
                                        this.setCurrentTileIndex(0);
                                }
                                // Returns true, so the submit button consumes the touch.
                                return true;
                        }
                };
                
                TiledTextureRegion mButtonSkipTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("skip");
                // The skip button sits at the top, with its right edge at 90% of the camera width.
                mButtonSkip = new AnimatedSprite(BunnyShooterActivity.CAMERA_WIDTH*0.9f -  mButtonSkipTextureRegion.getTileWidth(), 
                                                                        5, 
                                                                        mButtonSkipTextureRegion){
                        @Override
                        public boolean onAreaTouched(TouchEvent event, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                                if(event.isActionDown())
                                {
                                        this.setCurrentTileIndex(1);                                                          
                                }
                                if(event.isActionUp())
                                {
                                        this.setCurrentTileIndex(0);
                                        // The first release shows help, and any later release goes
                                        // to the main menu.
                                        if(!AnthonyScene.this.hasShowHelp)
                                                AnthonyScene.this.showHelp();
                                        else GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.MAINMENU);
                                }
                                return false;
                        }
                };
                
                TiledTextureRegion mButtonWhyTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("why");
                // The why button is level with submit, both centred vertically on y = 280.
                mButtonWhy = new AnimatedSprite(BunnyShooterActivity.CAMERA_WIDTH*0.1f, 
                                                                280 - mButtonWhyTextureRegion.getTileHeight()/2, 
                                                                mButtonWhyTextureRegion){
                                @Override
                                public boolean onAreaTouched(final TouchEvent event, float pTouchAreaLocalX, float pTouchAreaLocalY) {                                     
                                        if(event.isActionDown())
                                        {
                                                this.setCurrentTileIndex(1);
                                        }
                                        if(event.isActionUp())
                                        {
                                                this.setCurrentTileIndex(0);                                                  
                                                AnthonyScene.this.showHelp();                                           
                                        }
                                        return false;
                                }
                        };
                
                TiledTextureRegion mButtonFemaleTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("female");
                mButtonFemale = new AnimatedSprite( 
                                                                40, 
                                                                70.4f, 
                                                                mButtonFemaleTextureRegion){
                        @Override
                        public boolean onAreaTouched(TouchEvent event, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                                if(event.isActionDown())
                                {
                                        // The choice changes on press and the tiles update at
                                        // once; release does nothing.
                                        AnthonyScene.this.mIsFemale = true;
                                        AnthonyScene.this.manageButtons();
                                }
                                if(event.isActionUp())
                                {
                                }
                                return false;
                        }
                };
                
                TiledTextureRegion mButtonMaleTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("male");
                // Offset from the female button by 60% of the male region's width.
                mButtonMale = new AnimatedSprite(mButtonFemale.getX()+mButtonMaleTextureRegion.getWidth()*0.6f, 
                                                                70.4f, 
                                                                mButtonMaleTextureRegion){
                        @Override
                        public boolean onAreaTouched(TouchEvent event, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                                if(event.isActionDown())
                                {
                                        AnthonyScene.this.mIsFemale = false;
                                        AnthonyScene.this.manageButtons();
                                }
                                if(event.isActionUp())
                                {
                                }
                                return false;
                        }
                };
                
                // These initial tiles are overwritten by manageButtons in addSpritesToScreen.
                mButtonFemale.setCurrentTileIndex(1);
                mButtonMale.setCurrentTileIndex(0);
        }
        @Override
        public void next() {
                
        }
        @Override
        public void onReset() {
                
        }

        @Override
        public void onExit() {
                // Removes every entity; onEnter builds fresh ones the next time the scene is
                // entered.
                detachChildren();
        }

        @Override
        public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
                // While help is shown, any touch-down on the scene starts hiding it.
                if(pSceneTouchEvent.isActionDown()&&this.isShowingHelp())
                {
                        this.hideHelp();
                }
                return false;
        }
        public boolean isShowingHelp()
        {
                
                return showingHelp;
        }

        @Override
        public void onLoadResources() {
                ResourceManager.getInstance().loadFormResources();
                
                
        }
        @Override
        protected void onManagedUpdate(float pSecondsElapsed) {
                super.onManagedUpdate(pSecondsElapsed);
                
                // The speed decays by 8% per frame. When new scroll input exists, the speed
                // becomes the average of the decayed speed and that input's rate; for example, 100
                // decays to 92, and a 5-pixel scroll over 0.025 s (200 px/s) gives (92 + 200) / 2
                // = 146 px/s, or 3.65 pixels this frame.
                textSpeed *= 0.92f;
                if (mImpulse != 0) {
                        textSpeed = (textSpeed + (mImpulse/pSecondsElapsed)) / 2;
                }

                mImpulse = 0;

                updateTexts(textSpeed * pSecondsElapsed);
        }

public void manageButtons() {
        if(this.mIsFemale)
        {
                mButtonFemale.setCurrentTileIndex(0);
                mButtonMale.setCurrentTileIndex(1);
        }else
        {
                mButtonFemale.setCurrentTileIndex(1);
                mButtonMale.setCurrentTileIndex(0);
        }        
}
        @Override
        public void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent,
                        float pDistanceX, float pDistanceY) {
                // Several scroll events between frames add up here.
                mImpulse += pDistanceY;
        }

        private void updateTexts(float impulse) {
                // The move is first snapped, then blocked at the year limits, and only then
                // applied to the rows.
                float adjustedImpulse = adjustImpulse(impulse);
                if(this.shouldStop(adjustedImpulse)) return;
                updateCells(adjustedImpulse);
        }

        /**
         * When the scroll has almost stopped, nudges the middle year towards the centre of the box.
         */
        public float adjustImpulse(float impulse) {
                        // Only near-stopped motion is adjusted, using d = middle row y minus the
                        // band centre (its starting y). The three checks run in order: 0.1 to 0.5
                        // lines off moves 0.5 px toward the centre; more than 10 px off keeps 0.5
                        // px in the current direction (0 stays 0); under 0.1 line stops. With
                        // 40-pixel lines and d = 12, the first check gives -0.5 and the second
                        // keeps -0.5; with d = 3, the impulse becomes 0.
                        if ((Math.abs(impulse) < 0.5f)) {
                                if (Math.abs(mYearsTexts[mCurrentMiddleText].getY()-(minTextY+maxTextY)/2) <= mYearFont.getLineHeight()/2
                                && Math.abs(mYearsTexts[mCurrentMiddleText].getY()-(minTextY+maxTextY)/2) > mYearFont.getLineHeight()/10) {
                                        impulse = (-Math.signum(mYearsTexts[mCurrentMiddleText].getY()-(minTextY+maxTextY)/2) * 30)/60f;
                                }
                                if (Math.abs(mYearsTexts[mCurrentMiddleText].getY()-(minTextY+maxTextY)/2) > 10) {
                                        impulse = (Math.signum(impulse) * 30)/60f;
                                }
                                if (Math.abs(mYearsTexts[mCurrentMiddleText].getY()-(minTextY+maxTextY)/2) < mYearFont.getLineHeight()/10) {
                                        impulse = 0;
                                }
                        }
                return impulse;
        }
        public boolean shouldStop(float impulse)
        {
                // A positive (downward) move that would raise the year is blocked at the upper
                // limit, and a negative one is blocked once mIntYear is at most the lower limit
                // plus one.
                return ( (mIntYear >= mSuperiorLimitYear&&impulse>0) ||
                                (mIntYear <= mInferiorLimitYear+1&&impulse<0) ) ;
                
        }

        public void updateCells(float impulse) {
                // Each row moves and is then checked at once, so a row crossing an edge is
                // recycled in the same pass.
                for (int i=0;i<5;i++)
                {
                        mYearsTexts[i].setPosition(mYearsTexts[i].getX(),
                                        mYearsTexts[i].getY()+impulse);
                        int change=cellToReuseAndYearChange(i);
                        if (change != 0) reuseCell(i, change);
                }
        }
        /**
         * Moves a text that scrolled out of range to the opposite end and gives it the next year.
         */
        public void reuseCell(int i, int change)
        {
                // A shift of five line heights sends the row to the opposite end of the stack.
                // With change = 1 and mIntYear already lowered from 100 to 99, the top row moves
                // to the bottom and shows 97.
                mYearsTexts[i].setPosition(mYearsTexts[i].getX(),
                                        mYearsTexts[i].getY()+change*5*mYearFont.getLineHeight());
                mYearsTexts[i].setText(""+(mIntYear-2*change));
                // The index wraps in both directions: 4 + 1 becomes 0, and 0 - 1 becomes 4.
                mCurrentMiddleText = (mCurrentMiddleText+change>=0)?((mCurrentMiddleText+change)%5):5-1;
        }
        public int cellToReuseAndYearChange(int i)
        {
                int controlValue = 0;
                // Returns 1 and lowers the year when the row is above the band, -1 and raises it
                // when below; at a limit it returns 0 and the row stays outside the band.
                if (mYearsTexts[i].getY()<minTextY&&mIntYear>mInferiorLimitYear)
                {
                        controlValue = 1;
                        mIntYear--;
                }
                if ((mYearsTexts[i].getY()>maxTextY))
                {
                        if(mIntYear<mSuperiorLimitYear)
                        {
                                controlValue = -1;
                                mIntYear++;
                        }
                }
              return controlValue;
        }
        public void showHelp() {
                if (!isShowingHelp()) {
                    // A 0.2-second fade-in; the text gets its own deep copy so both entities
                    // animate.
                    AlphaModifier alphaModifier = new AlphaModifier(0.2f, 0, 1);
                    AlphaModifier alphaModifierText = alphaModifier
                            .deepCopy();
                    knowBetterBG.registerEntityModifier(alphaModifier);
                    mKnowBetter.registerEntityModifier(alphaModifierText);
                    knowBetterBG.setVisible(true);
                    showingHelp = true;
                }
                // Set even when help was already showing.
                hasShowHelp = true;
        }
        public void hideHelp() {
                // A 0.5-second fade-out; only the background modifier's listener hides the panel
                // and clears showingHelp, so isShowingHelp stays true during the fade.
                final AlphaModifier alphaModifier = new AlphaModifier(0.5f, 1, 0);
                final AlphaModifier alphaModifierText = alphaModifier
                        .deepCopy();
                alphaModifier.addModifierListener(new IModifier.IModifierListener<IEntity>() {
            
                    @Override
                    public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
                        
                    }
            
                    @Override
                    public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
                        knowBetterBG.setVisible(false);
                        showingHelp = false;
                    }
                });
                mKnowBetter.registerEntityModifier(alphaModifierText);
                knowBetterBG.registerEntityModifier(alphaModifier);
                
        }

        /**
         * Back only closes the help panel; otherwise it does nothing.
         */
        public void backPressed() {
                if(this.isShowingHelp())
                {
                        this.hideHelp();
                }
                
        }
}
