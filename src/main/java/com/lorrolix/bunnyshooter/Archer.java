/*
 * Handles the bow on screen: it draws the bow, two bowstrings and a hidden preview arrow for each
 * arrow kind, then fires arrows taken from a queue of arrow types. addArcher must run first,
 * because every other method reads archerSprite. While aiming, setShootLine bends the strings
 * toward the pull point, shows the preview of the next queued type and stores the string ends.
 * shootArrow later reuses those stored ends and removes the type from the queue. The dotted aim
 * line is a child of the bow sprite: it is built, resized or removed by drawAimLine, resizeAimLine
 * and eraseAimLine.
 */
package com.lorrolix.bunnyshooter;

import com.badlogic.gdx.math.Vector2;
import com.lorrolix.bunnyshooter.customObjects.ArrowBody;
import com.lorrolix.bunnyshooter.customObjects.BallArrow;
import com.lorrolix.bunnyshooter.customObjects.BombArrow;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;

public class Archer {
	
	private static final int _MAX_LEN = 50;
	
	// ===========================================================
	// Members
	// ===========================================================
	private float scale;
	private Line upBowString, downBowString;
	
	private boolean isShooting;
	/**
	 * Largest pull distance, in scene units, between the bow centre and the point where the
	 * strings meet; it also sets the sound thresholds.
	 */
	private static final int MAX_STRING_TENSION = 50;
	
	private float positionX;
	private float positionY;
	private Sprite archerSprite;
	private Scene scene;
	/**
	 * Arrow types waiting to be fired, in order; setShootLine only looks at the head and
	 * shootArrow removes it.
	 */
	public Queue<ArrowType> arrowsTypeQueue;
	public enum ArrowType {
		common(0), bomb(1), ball(2);
		public int value;
		ArrowType(int value) { this.value = value; }
		}
	
	private Rectangle line;
	private TimerHandler mTimerHandler;
	
	/**
	 * String ends after rotation to the aim angle, written by setShootLine and read by shootArrow
	 * to draw the released string.
	 */
	private float newUpX;
	private float newUpY;
	
	private float newDownX;
	private float newDownY;
	
	/**
	 * Kept only so its path line can be erased when the next arrow is fired.
	 */
	private ArrowBody lastArrow;
	
	private AnimatedSprite fakeArrowSprite;
	private AnimatedSprite fakeBombArrowSprite;
	private AnimatedSprite fakeBallArrowSprite;
	
	private Sound mStringSound;
	/**
	 * Once set, no further string sound plays until setShooting(false) clears it.
	 */
	private boolean isPlayingSound = false;
	
	/**
	 * Makes sure the bomb looping sound starts only once per bomb aim; it is cleared when a bomb
	 * is fired.
	 */
	private boolean startedLoop;

	public boolean isShooting() {
		return isShooting;
	}
	
	/**
	 * Ending a shot re-arms the string sound for the next aim.
	 */
	public void setShooting(boolean isShooting) {
		this.isShooting = isShooting;
		if(!isShooting)
			isPlayingSound = false;
	}
	
	private Random mRandom;

	// ===========================================================
	// Constructor
	// ===========================================================
	public Archer(float x, float y, float scale, Scene s) {
		
		this.scene = s;
		// Stored as the sprite's top-left corner, offset from the given point.
		this.positionX = x - 25;
		this.positionY = y - 55;
		this.scale = scale;
		this.isShooting = false;
		this.isPlayingSound = false;

		mRandom = new Random(System.currentTimeMillis());
		
		this.arrowsTypeQueue = new ConcurrentLinkedQueue<ArrowType>();
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setRotation(float angle) {
		archerSprite.setRotation(angle);
	}
	
	public float getX() {
		// Centre of the bow from its stored corner and its unscaled size; throws if addArcher has
		// not created the sprite.
		return positionX + archerSprite.getWidth() / 2;
	}

	public float getY() {
		return positionY + archerSprite.getHeight() / 2;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	public void addArcher() {
		
		// Bows 1 to 3 pick their own texture; any other value falls back to the default bow.
		switch(GameSceneManager.getInstance().getSelectedBow()) {
		case 1:
			archerSprite = new Sprite(this.positionX, this.positionY, ResourceManager.getInstance().getTextureRegion("bowLove"));
			break;
		
		case 2:
			archerSprite = new Sprite(this.positionX, this.positionY, ResourceManager.getInstance().getTextureRegion("bowElven"));
			break;
		
		case 3:
			archerSprite = new Sprite(this.positionX, this.positionY, ResourceManager.getInstance().getTextureRegion("bowRam"));
			break;
		
		default:
			archerSprite = new Sprite(this.positionX, this.positionY, ResourceManager.getInstance().getTextureRegion("bowDef"));
		}
		scene.registerTouchArea(archerSprite);
		scene.setTouchAreaBindingEnabled(true);
		
		archerSprite.setScale(this.scale);
		scene.attachChild(archerSprite);

		fakeArrowSprite = new AnimatedSprite(this.positionX,this.positionY, ResourceManager.getInstance().getTiledTextureRegion("Arrow"));
		fakeArrowSprite.setVisible(false);
		// The pivot is moved 10 units right of centre so the preview rotates near the string
		// rather than about its middle.
		fakeArrowSprite.setRotationCenterX(fakeArrowSprite.getRotationCenterX() + 10);

		scene.attachChild(fakeArrowSprite);
		
		fakeBallArrowSprite = new AnimatedSprite(this.positionX,this.positionY, ResourceManager.getInstance().getTiledTextureRegion("BallArrow"));
		fakeBallArrowSprite.setVisible(false);
		fakeBallArrowSprite.setRotationCenterX(fakeBallArrowSprite.getRotationCenterX() + 10);

		scene.attachChild(fakeBallArrowSprite);
		
		fakeBombArrowSprite = new AnimatedSprite(this.positionX,this.positionY, ResourceManager.getInstance().getTiledTextureRegion("BombArrow"));
		fakeBombArrowSprite.setVisible(false);
		fakeBombArrowSprite.setRotationCenterX(fakeBombArrowSprite.getRotationCenterX() + 10);

		fakeBombArrowSprite.animate(100);
		scene.attachChild(fakeBombArrowSprite);

		// Both strings run from the top and bottom of the bow, 5 units in, to the bow's centre
		// height.
		this.upBowString = new Line(this.archerSprite.getX() + 5,
				this.archerSprite.getY() + 5, this.archerSprite.getX() + 5,
				this.getY());
		this.upBowString.setColor(0, 0, 0);
		this.upBowString.setLineWidth(3/GameObject.getSpriteScale());
		this.downBowString = new Line(this.archerSprite.getX() + 5,
				this.archerSprite.getY() - 5 + this.archerSprite.getHeight(),
				this.archerSprite.getX() + 5, this.getY());
		this.downBowString.setColor(0, 0, 0);
		this.downBowString.setLineWidth(3/GameObject.getSpriteScale());

		scene.attachChild(this.upBowString);
		scene.attachChild(this.downBowString);
		
		startedLoop = false;
	}

	// The direction of the arrow, and the force
	public void shootArrow(float x, float y, float direction_x,
			float direction_y, float tensionScale) {
		ArrowBody newArrow = null;
		// The queue is expected to hold a type here; this shot removes it, so the next
		// setShootLine previews the following type.
		switch(arrowsTypeQueue.poll()) {
			case bomb:
				newArrow = new BombArrow(x, y, ResourceManager.getInstance().getTiledTextureRegion("BombArrow"));
				startedLoop = false;
				playBowBombShootFX();
				break;
			case ball:
				newArrow = new BallArrow(x, y, ResourceManager.getInstance().getTiledTextureRegion("BallArrow"));
				playBowShootFX();
				break;
			case common:
				newArrow = new ArrowBody(x, y, ResourceManager.getInstance().getTiledTextureRegion("Arrow"));
				playBowShootFX();
				break;
			default:
				//do nothing
		}
		//erase old arrow
		if (lastArrow != null) {
			lastArrow.erasePathLine();
		}
		// The old arrow's path is cleared before the new arrow takes its place.
		lastArrow = newArrow;
		newArrow.onShooting(x, y, direction_x, direction_y, tensionScale);
		
		//Shoot the newest arrow while showing an empty bow
		
		upBowString.setPosition(newUpX, newUpY,
				(newUpX+newDownX)/2, (newUpY+newDownY)/2);
		// The two strings now meet at the midpoint of the stored ends, so the bow looks released
		// and empty.
		this.downBowString.setPosition(newDownX, newDownY, 
				(newDownX+newUpX)/2, (newDownY+newUpY)/2);
		this.fakeArrowSprite.setVisible(false);
		this.fakeBombArrowSprite.setVisible(false);
		this.fakeBallArrowSprite.setVisible(false);

		scene.attachChild(newArrow);
	}

	public void setShootLine(float x1, float y1, float angle) {
		float radians = (float) Math.toRadians(angle);

		//coordinates of target line
		Vector2 line = new Vector2(x1 - this.getX(), y1 - this.getY());
		// Distance from the bow centre to the touch; the unclamped vector is also what picks the
		// string sound.
		float length = line.len();
		//normalize at max string tension
		if(length > MAX_STRING_TENSION) {
			// The pull point is placed behind the centre along the angle, e.g. centre (100,200),
			// angle 0, length 80 gives x1 = 50, y1 = 200.
			x1 = getX() - (float) (Math.cos(radians) * MAX_STRING_TENSION);
			y1 = getY() - (float) (Math.sin(radians) * MAX_STRING_TENSION);
		}
		
		// update line1 and line2---------------------------------------------
		float x2 = this.archerSprite.getX() + 5 - this.getX();
		float y2 = this.archerSprite.getY() + 4 - this.getY();
		// Standard 2D rotation about the bow centre; at 90 degrees the offset (x2,y2) becomes
		// (-y2,x2).
		float x2_new = (float) (x2 * Math.cos(radians) - y2 * Math.sin(radians));
		float y2_new = (float) (x2 * Math.sin(radians) + y2 * Math.cos(radians));
		newUpX = x2_new + this.getX();
		newUpY = y2_new + this.getY();

		this.upBowString.setPosition(newUpX, newUpY,
				x1, y1);

		float x3 = this.archerSprite.getX() + 5 - this.getX();
		float y3 = this.archerSprite.getY() - 4 + this.archerSprite.getHeight()
				- this.getY();
		float x3_new = (float) (x3 * Math.cos(radians) - y3 * Math.sin(radians));
		float y3_new = (float) (x3 * Math.sin(radians) + y3 * Math.cos(radians));
		newDownX = x3_new + this.getX();
		newDownY = y3_new + this.getY();

		this.downBowString.setPosition(newDownX, newDownY,
				x1, y1);

		//update fake arrow sprite---------------------------------------------
		AnimatedSprite arrow = null;
		// Only looks at the head of the queue, so the preview matches what shootArrow will fire.
		switch(arrowsTypeQueue.peek()) {
			case bomb:
				arrow = fakeBombArrowSprite;
				if(!startedLoop) {
					BombArrow.startLoopingSound();
					startedLoop = true;
				}
				break;
			case ball:
				arrow = fakeBallArrowSprite;
				break;
			case common:
				arrow = fakeArrowSprite;
				break;
		}

		// The preview sits 10 units left of the centre and turns with the aim angle.
		arrow.setVisible(true);
		arrow.setPosition(getX() - arrow.getWidth()/2 - 10, getY() - arrow.getHeight()/2);
		arrow.setRotation(angle);
		//play string tension fx
		if(isPlayingSound == false)
			playBowStringFX(line);

	}

	public void playBowStringFX(Vector2 line) {

		//measure the magnitude of touch vector
		float length = line.len();
		
		if(isPlayingSound == false) {
			// below a third of the max tension the previously chosen sound is kept
			if (!(length < MAX_STRING_TENSION/3)) {
				// Integer division gives thresholds 16 and 33: length 20 picks 01, 40 picks 02, 60
				// picks 03.
				if (length < 2*MAX_STRING_TENSION/3)
					mStringSound = ResourceManager.getInstance().getSound("bow_string_01");
				else if (length < MAX_STRING_TENSION)
					mStringSound = ResourceManager.getInstance().getSound("bow_string_02");
				else
					mStringSound = ResourceManager.getInstance().getSound("bow_string_03");
			}
			
			if(mStringSound != null)
				ResourceManager.getInstance().playSound(mStringSound);
			else Util.DebugLog("String Sound is NULL!!");
			// Set even when no sound was found, so this branch runs once per shot.
			isPlayingSound = true;
			
			// After one second the handler only writes a log line.
			mTimerHandler = new TimerHandler(1.0f, new ITimerCallback(){
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					Util.DebugLog("PLAYED");
				}
			});
			GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(mTimerHandler);
		}
	}


	public void playBowShootFX() {
		//Choose a fx to play
		int choice = mRandom.nextInt(3)+1;
		// nextInt(3)+1 gives 1 to 3, naming bow_shoot_01 to bow_shoot_03.
		Sound shootEffect = ResourceManager.getInstance().getSound("bow_shoot_0"+choice);
		ResourceManager.getInstance().playSound(shootEffect);
	}
	
	private void playBowBombShootFX() {
		//Choose a fx to play
		int choice = mRandom.nextInt(3)+1;
		Sound shootEffect = ResourceManager.getInstance().getSound("bomb_arrow_shoot_0"+choice);
		ResourceManager.getInstance().playSound(shootEffect);
	}

	public void addArrows(List<String> arrowsList) {
		for (String s : arrowsList) {
			addArrow(s);
		}
	}

	public void addArrow(String s) {
		if (s.equals("arrow")) {
			arrowsTypeQueue.offer(ArrowType.common);
		} if (s.equals("bomb")) {
			arrowsTypeQueue.offer(ArrowType.bomb);
		} if (s.equals("ball")) {
			arrowsTypeQueue.offer(ArrowType.ball);
		}
	}

	public void drawAimLine(float x1, float y1) {

		// Measured from the sprite's top-left corner, not its centre.
		float length = (float) Math.sqrt((this.archerSprite.getX() - x1)
				* (this.archerSprite.getX() - x1)
				+ (this.archerSprite.getY() - y1)
				* (this.archerSprite.getY() - y1));

		if (line != null) {
			resizeAimLine(x1, y1, length);
		} else {

			// A zero-height rectangle that runs left of the bow, holding the dots as children.
			line = new Rectangle(-length, this.archerSprite.getHeight() / 2f
					- 5, length, 0);
			// One dot every 20 units, below the length: length 70 gives dots at 20, 40 and 60.
			for (float i = 20; i < length; i += 20) {
				addPoint(i, line);
			}
			this.archerSprite.attachChild(line);
		}
	}

	public void resizeAimLine(float x1, float y1, float length) {

		// Equal lengths change no dots, only the width and position below.
		if (length < line.getWidth()) {
			shortenAimLine(length); // if not growing, shorten
		} else if (length > line.getWidth()) { // if growing, grow
			strechAimLine(length);
		}

		line.setWidth(length); // and set new lenght
		line.setPosition(-length, this.archerSprite.getHeight() / 2f - 5);
	}

	private void shortenAimLine(float x) {
		List<IEntity> toRemove = new ArrayList<IEntity>();
		// Children are collected first and detached afterwards, so the index loop never runs over
		// a list that is shrinking.
		for (int i = 0; i < line.getChildCount(); i++) {
			if (line.getChild(i).getX() > x) {
				toRemove.add(line.getChild(i));
			}
		}
		for (IEntity ie : toRemove) {
			line.detachChild(ie);
		}
	}

	private void strechAimLine(float x) {
		// Rounds up to the next multiple of 20: width 70 gives 80, so growing to 110 adds dots at
		// 80 and 100.
		float lastX = line.getWidth() + 20 - line.getWidth() % 20;
		for (float i = lastX; i < x; i += 20) {
			addPoint(i, line);
		}
	}

	private void addPoint(float i, Rectangle line) {
		// Each dot is 10 by 5 and scaled to three quarters of the sprite scale.
		Rectangle r = new Rectangle(i, 0, 10, 5);
		r.setScale(GameObject.getSpriteScale()*0.75f);
		line.attachChild(r);
	}

	public void eraseAimLine() {
		if (line != null) {
			this.archerSprite.detachChild(line);
			// Clearing the field makes the next drawAimLine build a fresh line.
			line = null;
		}
	}

}
