/*
 * Builds a modal dialog as a HUD over the game camera: a half-transparent black overlay with a
 * dialog_bg sprite as its child, which holds the title, message and buttons. Each setter detaches
 * what it replaces and builds new text or a button, so calls can be chained and repeated. The
 * button setters also count distinct buttons and re-lay out all of them. Each frame,
 * onManagedUpdate resizes the background and recentres the title and message, but only once a
 * title exists. Taps on a button reach onTouchUp, which calls the matching abstract callback.
 */
package com.lorrolix.bunnyshooter;

import android.graphics.Color;

import com.lorrolix.AnimatedButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * Dialog HUD with a title, a message and up to three buttons.<br>
 * <br>
 * Usage:<br>
 * <br>
 * dialog.setTitle("Dialog Title")<br>
 * .setMessage("Lorem Ipsum Dolor...")<br>
 * .setPositiveButton("Ok")<br>
 * .setNegativeButton("Cancel")<br>
 * <br>
 * Subclasses respond to the user click by implementing onResponseConfirm(), onResponseCancel() and onResponseLater().<br>
 */
public abstract class CustomDialog extends HUD implements IButtonResponder {
	
	ResourceManager rm = ResourceManager.getInstance();
			
	/**
	 * Starts at the full camera size, then each constructor scales it, so the default dialog is
	 * 0.6 of the camera in each direction.
	 */
	private float mWidth = BunnyShooterActivity.CAMERA_WIDTH;
	private float mHeight = BunnyShooterActivity.CAMERA_HEIGHT;
	/**
	 * Counts distinct buttons, up to three; updateButtonPositions divides the width into this many
	 * slots.
	 */
	private int buttonCount = 0;
	private Rectangle mBlackOverlay;
	private Sprite bkg;
	private String strMessage;
	private String strPositiveButton;
	private String strNegativeButton;
	private String strAnswerLaterButton;
	private Text titleText;
	private Text titleSText;
	private Line titleSeparator;
	private Text messageText;
	private Text messageTextShadow;
	private Text positiveText;
	private Text positiveTextS;
	private Text negativeText;
	private Text negativeTextS;
	private Text laterText;
	private Text laterTextS;
	
	private AnimatedButton buttonYes;
	private AnimatedButton buttonNo;
	private AnimatedButton buttonLater;
	
	/**
	 * Create a new CustomDialog with the default dimension
	 */
	public CustomDialog() {
		mWidth *= .6f;
		mHeight *= .6f;
		initCustomDialog();
	}

	/**
	 * Creates a new CustomDialog with the desired dimension
	 * 
	 * @param widthScale
	 *            desired scale
	 * @param heightScale
	 *            desired scale
	 */
	public CustomDialog(float widthScale, float heightScale) {
		this.mWidth *= widthScale;
		this.mHeight *= heightScale;
		initCustomDialog();
	}

	private void initCustomDialog() {
		
		setCamera(GameSceneManager.getInstance().getBaseGame().getCamera());

		// The overlay spans the whole camera and dims the game behind the dialog.
		mBlackOverlay = new Rectangle(0,0, BunnyShooterActivity.CAMERA_WIDTH, BunnyShooterActivity.CAMERA_HEIGHT);

		mBlackOverlay.setColor(0, 0, 0);
		mBlackOverlay.setAlpha(0.5f);

		bkg = new Sprite(0, 0, rm.getTextureRegion("dialog_bg"));
		// Centred horizontally and on y = 160; onManagedUpdate redoes this after resizing to
		// mWidth by mHeight.
		bkg.setPosition(BunnyShooterActivity.CAMERA_WIDTH / 2 - bkg.getWidthScaled() / 2, 160 - bkg.getHeightScaled() / 2);

		// With its background off, the HUD does not paint over the game scene beneath it.
		setBackgroundEnabled(false);

		// Since bkg is a child of the overlay, every element attached to bkg moves and draws with
		// the overlay.
		mBlackOverlay.attachChild(bkg);

		attachChild(mBlackOverlay);
	}
	
	@Override
	public void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Until setTitle has run, no layout happens at all, not even the resize of the background.
		if (titleText == null) return;

		bkg.setSize(mWidth, this.mHeight);
		bkg.setPosition((BunnyShooterActivity.CAMERA_WIDTH / 2 - bkg.getWidthScaled() / 2), 160 - bkg.getHeightScaled() / 2);

		titleText.setPosition((bkg.getWidthScaled() / 2) - (titleText.getWidthScaled() / 2), 12);
		if (messageText != null)
			messageText.setPosition((bkg.getWidth() / 2) - (messageText.getWidth() / 2), messageText.getY());
		
		titleSText.setPosition((bkg.getWidthScaled() / 2) - (titleText.getWidthScaled() / 2) + 2, 14);
		if (messageText != null)
			messageTextShadow.setPosition((bkg.getWidth() / 2) - (messageText.getWidth() / 2) + 2, messageText.getY() + 2);
	}
	
	/**
	 * Sets the title text with its shadow on the top of the Dialog
	 * 
	 * @param strTitle
	 */
	public CustomDialog setTitle(String strTitle) {
		if (titleText != null) {
			bkg.detachChild(titleText);
			bkg.detachChild(titleSText);
			bkg.detachChild(titleSeparator);
		}
		
		Font font = rm.getFont(32, "phillysans.ttf", Color.WHITE);
		Font fontShadow = rm.getFont(32, "phillysans.ttf", Color.BLACK);
		
		// The black copy is attached first, so it is drawn beneath the white text, offset 2 units
		// right and down as a shadow.
		titleSText = new Text(0, 0, fontShadow, strTitle, HorizontalAlign.CENTER);
		titleSText.setPosition((bkg.getWidthScaled() / 2) - (titleSText.getWidthScaled() / 2) + 2, 14);
		bkg.attachChild(titleSText);

		titleText = new Text(0, 0, font, strTitle, HorizontalAlign.CENTER);
		titleText.setPosition((bkg.getWidthScaled() / 2) - (titleText.getWidthScaled() / 2), 12);
		bkg.attachChild(titleText);
		
		return this;
	}
	
	/**
	 * Sets the dialog main text message
	 * 
	 * @param strMessage
	 */
	public CustomDialog setMessage(String strMessage) {
		if (messageText != null) {
			bkg.detachChild(messageText);
			bkg.detachChild(messageTextShadow);
		}

		// Splits on single spaces only, so a run of spaces yields empty words that each count one
		// character for their space.
		List<String> words = new ArrayList<String>(Arrays.asList(strMessage.split(" ")));
		int rowCount = 0;
		String word = "";
		StringBuilder wrapped = new StringBuilder();
		
		Font font = rm.getFont(24, "phillysans.ttf", Color.WHITE);
		Font fontShadow = rm.getFont(24, "phillysans.ttf", Color.BLACK);

		// The width of "H" stands in for every character. For example, a 288-wide dialog with
		// charWidth 12 gives rowWidth 264 and a limit of 22 characters per row.
		float charWidth = font.getStringWidth("H");
		float rowWidth = mWidth - 1 * 2 * charWidth;

		int rowCharLimit = (int) (rowWidth / charWidth);

		// Example with limit 8 and "You win the game": "You" counts 4, "win" brings it to 8, and
		// "the" would reach 11, so the row closes. The next row takes "the game", and the result
		// is "You win\nthe game\n" with rowCount 2.
		while (words.size() > 0) {
			int rowCharCount = 0;
			// every row takes at least one word, so overlong words cannot stall the wrapping
			while (words.size() != 0 && (rowCharCount == 0 || rowCharCount + words.get(0).length() <= rowCharLimit)) {
				word = words.remove(0);
				wrapped.append(word).append(" ");
				rowCharCount += word.length() + 1;

				// a word holding its own line break restarts the row count
				if (word.contains("\n")) rowCharCount = 0;
			}

			// Swaps each row's trailing space for a line break, so the wrapped text always ends
			// with "\n".
			wrapped.deleteCharAt(wrapped.length() - 1);
			wrapped.append("\n");
			rowCount++;
		}

		this.strMessage = wrapped.toString();
		
		messageTextShadow = new Text(0, 0, fontShadow, this.strMessage, HorizontalAlign.CENTER);
		float posY = 18;
		
		// A message shorter than half the dialog sits near the middle and is pushed down 10 units
		// per row. For example, mHeight 192, a text height of 60 and 2 rows give 96 - 30 - 20 + 20
		// = 66. A taller message stays at 18 unless titleSeparator is set.
		if (messageTextShadow.getHeight() < this.mHeight / 2) {
			posY = (rowCount * 10) + (this.mHeight / 2 - messageTextShadow.getHeight() / 2 - 20);

		} else {
			if (titleSeparator != null)
			{
				posY = 18;
				posY += (titleSeparator.getInitialY() + titleSeparator.getHeight()) + (rowCount * 10);
			}

		}
		messageTextShadow.setPosition((bkg.getWidthScaled() / 2) - (messageTextShadow.getWidth() / 2) + 2, posY + 2);
		
		bkg.attachChild(messageTextShadow);

		messageText = new Text(0, 0, font, this.strMessage, HorizontalAlign.CENTER);
		
		posY = 18;
		
		if (messageText.getHeight() < this.mHeight / 2) {
			posY = (this.mHeight / 2 - messageText.getHeight() / 2 - 20) + (rowCount * 10);
		} else {
			if (titleSeparator != null)
			{
				posY = 18;
				posY += (titleSeparator.getInitialY() + titleSeparator.getHeight()) + (rowCount * 10);
			}
		}
		
		messageText.setPosition(bkg.getWidth() / 2 - messageText.getWidth() / 2, posY);

		bkg.attachChild(messageText);

		return this;
	}
	
	/**
	 * Sets the button text; texts longer than three characters get a large button sized to the text
	 * 
	 * @param strPositiveButton
	 */
	public CustomDialog setPositiveButton(String strPositiveButton) {
		// Only the first call raises buttonCount; a later call just detaches the old button, so
		// renaming a button keeps the count right.
		if (buttonYes == null) {
			buttonCount++;
		} else {
			bkg.detachChild(buttonYes);
		}

		this.strPositiveButton = strPositiveButton;

		String tr = "dialog_button";
		// A label longer than three characters gets the large texture and a width of 14 per
		// character plus 20, so "Cancel" gives 104 and "Later" 90. Shorter labels get 100.
		if(strPositiveButton.length() > 3)
		{
			tr = "dialog_button_large";
		}

		buttonYes = new AnimatedButton(0, 0, rm.getTiledTextureRegion(tr), this);
		buttonYes.setResponder(this);

			Font font = rm.getFont(28, "phillysans.ttf", Color.BLACK);

			positiveTextS = new Text(0, 0, font, this.strPositiveButton, HorizontalAlign.CENTER);
			
			Font fontColor = rm.getFont(28, "phillysans.ttf", Color.WHITE);
			
			positiveText = new Text(0, 0, fontColor, this.strPositiveButton, HorizontalAlign.CENTER);
			
			if(strPositiveButton.length() > 3)
			{
				buttonYes.setWidth((strPositiveButton.length() * 14) + 20);
			}else
			{
				buttonYes.setWidth(100);
			}

			buttonYes.attachChild(positiveTextS);
			buttonYes.attachChild(positiveText);
		
		// All existing buttons are repositioned before this one is attached, since buttonCount may
		// have just changed.
		updateButtonPositions();
		bkg.attachChild(buttonYes);
		
		return this;
	}
	
	public CustomDialog setNegativeButton(String strNegativeButton) {
		if (buttonNo == null) {
			buttonCount++;
		} else {
			bkg.detachChild(buttonNo);
		}

		this.strNegativeButton = strNegativeButton;
		
		String tr = "dialog_button";
		if(strNegativeButton.length() > 3)
		{
			tr = "dialog_button_large";
		}

		buttonNo = new AnimatedButton(0, 0, rm.getTiledTextureRegion(tr), this);
		
		buttonNo.setResponder(this);

			Font font = rm.getFont(28, "phillysans.ttf", Color.BLACK);

			negativeTextS = new Text(0, 0, font, this.strNegativeButton, HorizontalAlign.CENTER);
			
			buttonNo.attachChild(negativeTextS);
		
			Font fontColor = rm.getFont(28, "phillysans.ttf", Color.WHITE);

			negativeText = new Text(0, 0, fontColor, this.strNegativeButton, HorizontalAlign.CENTER);
			
			if(strNegativeButton.length() > 3)
			{
				buttonNo.setWidth((strNegativeButton.length() * 14) + 20);
			}else
			{
				buttonNo.setWidth(100);
			}
			
			buttonNo.attachChild(negativeText);
		
		updateButtonPositions();
		bkg.attachChild(buttonNo);
		
		return this;
	}
	
	public CustomDialog setAnswerLaterButton(String strAnswerLaterButton) {
		if (buttonLater == null) {
			buttonCount++;
		} else {
			bkg.detachChild(buttonLater);
		}

		this.strAnswerLaterButton = strAnswerLaterButton;
		
		String tr = "dialog_button";
		if(strAnswerLaterButton.length() > 3)
		{
			tr = "dialog_button_large";
		}

		buttonLater = new AnimatedButton(0, 0, rm.getTiledTextureRegion(tr), this);
		buttonLater.setResponder(this);

			Font font = rm.getFont(28, "phillysans.ttf", Color.BLACK);

			laterTextS = new Text(0, 0, font, this.strAnswerLaterButton, HorizontalAlign.CENTER);
			
			buttonLater.attachChild(laterTextS);
			
			Font fontColor = rm.getFont(28, "phillysans.ttf", Color.WHITE);

			laterText = new Text(0, 0, fontColor, this.strAnswerLaterButton, HorizontalAlign.CENTER);
			
			if(strAnswerLaterButton.length() > 3)
			{
				buttonLater.setWidth((strAnswerLaterButton.length() * 14) + 20);
			}else
			{
				buttonLater.setWidth(100);
			}
			
			buttonLater.attachChild(laterText);
		
		updateButtonPositions();
		bkg.attachChild(buttonLater);
		
		return this;
	}
	
	private void updateButtonPositions() {
		// Buttons sit 60 units above the bottom of the background. Slot centres fall at c / (2 *
		// buttonCount) of mWidth for c = 1, 3, 5, so three buttons centre at 1/6, 1/2 and 5/6. The
		// positive button shifts 10 right and the later button 10 left. For example, two buttons
		// at mWidth 288 centre at 72 + 10 and 216.
		float posY = bkg.getHeightScaled() - 60;
		float c = 1;
		// Slots go in the fixed order positive, negative, later, whatever order the setters were
		// called in.
		if (buttonYes != null) {
			buttonYes.setPosition(((this.mWidth / buttonCount) * c) * .5f - buttonYes.getWidthScaled() / 2 + 10, posY);
			c += 2;
			// Each label is centred on its button, with its shadow 2 units right and down.
			positiveText.setPosition((buttonYes.getWidthScaled() * .5f) - (positiveText.getWidth() * 0.5f), (buttonYes.getHeightScaled() * .5f) - (positiveText.getHeight() / 2));
			positiveTextS.setPosition((buttonYes.getWidthScaled() * .5f) - (positiveText.getWidth() * 0.5f) + 2, (buttonYes.getHeightScaled() * .5f) - (positiveText.getHeight() / 2) + 2);
		}
		
		if (buttonNo != null) {
			buttonNo.setPosition(((this.mWidth / buttonCount) * c) * .5f - buttonNo.getWidthScaled() / 2, posY);
			c += 2;
			negativeText.setPosition((buttonNo.getWidthScaled() * .5f) - (negativeText.getWidth() * 0.5f), (buttonNo.getHeightScaled() * .5f) - (negativeText.getHeight() / 2));
			negativeTextS.setPosition((buttonNo.getWidthScaled() * .5f) - (negativeText.getWidth() * 0.5f) + 2, (buttonNo.getHeightScaled() * .5f) - (negativeText.getHeight() / 2) + 2);
		}
		
		if (buttonLater != null) {
			buttonLater.setPosition(((this.mWidth / buttonCount) * c) * .5f - buttonLater.getWidthScaled() / 2 - 10, posY);
			laterText.setPosition((buttonLater.getWidthScaled() * .5f) - (laterText.getWidth() * 0.5f), (buttonLater.getHeightScaled() * .5f) - (laterText.getHeight() / 2));
			laterTextS.setPosition((buttonLater.getWidthScaled() * .5f) - (laterText.getWidth() * 0.5f) + 2, (buttonLater.getHeightScaled() * .5f) - (laterText.getHeight() / 2) + 2);
		}
	}
	
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		super.onSceneTouchEvent(pSceneTouchEvent);
		// Reports every touch as handled, which keeps it from going on to the game scene beneath
		// the dialog.
		return true;
	}

	public float getWidth() {
		return mWidth;
	}

	public void setWidth(float mWidth) {
		// Only the background resize on the next frame uses the new size; wrapping and button
		// slots already built keep the old one, so set the size before the message and buttons.
		this.mWidth = mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setHeight(float mHeight) {
		this.mHeight = mHeight;
	}

	@Override
	public boolean onTouchDown(AnimatedButton v) {
		// Presses are not consumed; only a release triggers a response.
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedButton v) {

		// Each button is checked in turn, and true is returned even when v matches none of them.
		if (v.equals(buttonYes)) {
			onResponseConfirm();
		}

		if (v.equals(buttonNo)) {
			onResponseCancel();
		}

		if (v.equals(buttonLater)) {
			onResponseLater();
		}
		
		return true;
	}
	
	public abstract void onResponseConfirm();

	public abstract void onResponseCancel();
	
	public abstract void onResponseLater();
}
