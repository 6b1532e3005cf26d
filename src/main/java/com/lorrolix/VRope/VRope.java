/*
 * Simulates a rope between two Box2D bodies as a chain of VPoints joined by VSticks, and draws one
 * Sprite per stick. Body positions are multiplied by 32 before use, so all points live in that
 * scaled space. update pins the first and last points to the bodies, runs gravity and each point's
 * own update, then makes ten contraction passes over every stick. updateSprites then moves,
 * rotates and stretches each sprite to match its stick. The loops index by numPoints, so it must
 * match the size of vPoints.
 */
package com.lorrolix.VRope;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.lorrolix.VectorUtils;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class VRope {
    public ArrayList<VPoint> getvPoints() {
        return vPoints;
    }

    public void setvPoints(ArrayList<VPoint> vPoints) {
        this.vPoints = vPoints;
    }

    public ArrayList<VStick> getvSticks() {
        return vSticks;
    }

    public void setvSticks(ArrayList<VStick> vSticks) {
        this.vSticks = vSticks;
    }

    public ArrayList<Sprite> getRopeSprites() {
        return ropeSprites;
    }

    public void setRopeSprites(ArrayList<Sprite> ropeSprites) {
        this.ropeSprites = ropeSprites;
    }

    public TextureRegion getSpriteSheet() {
        return mTextureRegion;
    }

    public void setSpriteSheet(TextureRegion spriteSheet) {
        this.mTextureRegion = spriteSheet;
    }

    public Body getBodyA() {
        return bodyA;
    }

    public void setBodyA(Body bodyA) {
        this.bodyA = bodyA;
    }

    public Body getBodyB() {
        return bodyB;
    }

    public void setBodyB(Body bodyB) {
        this.bodyB = bodyB;
    }

    /**
     * Adopts lists that are already built. The texture comes from the first sprite, so ropeSprites
     * must not be empty. Fewer than two points throws, but only after the fields are assigned.
     */
    public VRope(Body bodyA,Body bodyB,ArrayList<Sprite> ropeSprites,ArrayList<VPoint> vPoints,ArrayList<VStick> vSticks) throws Exception{
        this.bodyA=bodyA;
        this.bodyB=bodyB;
        this.vPoints=vPoints;
        this.vSticks=vSticks;
        this.ropeSprites=ropeSprites;
        numPoints=this.vPoints.size();
        this.mTextureRegion=ropeSprites.get(0).getTextureRegion();
        if (numPoints<2){
            throw new Exception("insuficient number of points");
        }
    }
    /**
     * Builds a new straight rope between the bodies' scaled positions. cpy keeps the bodies' own
     * position vectors unchanged.
     */
    public VRope(Body bodyA,Body bodyB,TextureRegion spriteSheet){
        this.bodyA=bodyA;
        this.bodyB=bodyB;
        mTextureRegion=spriteSheet;
        createRope(bodyA.getPosition().cpy().scl(32), bodyB.getPosition().cpy().scl(32));


    }
    public void reset(){
        resetWithPoints(bodyA.getPosition().cpy().scl(32), bodyB.getPosition().cpy().scl(32));
    }
    public void update(float deltaTime){
        updateWithPoints(bodyA.getPosition().cpy().scl(32), bodyB.getPosition().cpy().scl(32), deltaTime);
    }
    int numPoints;
	ArrayList<VPoint> vPoints;
	ArrayList<VStick> vSticks;
	ArrayList<Sprite> ropeSprites;
	/**
	 * Fraction by which the initial point spacing is shortened; createRope sets it to 0.1, so the
	 * points first cover 90% of the span.
	 */
	float antiSagHack;
	TextureRegion mTextureRegion;
	Body bodyA, bodyB;
    public void createRope(Vector2 _a, Vector2 _b) {
		vPoints = new ArrayList<VPoint>();
		vSticks = new ArrayList<VStick>();
		ropeSprites = new ArrayList<Sprite>();

		int i;
		float dist = ((_a).dst(_b));
		// Allows one point per 13 units, truncated, with a minimum of two. For example, dist 130
		// gives 10 points and segmentLength 130/9 ≈ 14.44.
		numPoints = (int)(dist/13);

        Vector2 ba=VectorUtils.sub(_b,_a);

		{
			if (numPoints <= 1)
				numPoints = 2;
			float segmentLength = dist / (numPoints - 1);
			VPoint p;
			antiSagHack = 0.1f;
			for (i = 0; i < numPoints; i++) {
				// Each point steps from _a along the unit direction by i*segmentLength*0.9. With
				// dist 130 the points sit 13 apart and the last one lands at 117, short of _b.
				Vector2 m = VectorUtils.add(_a, VectorUtils.mul(VectorUtils.normalized(ba), i * segmentLength * (1 - antiSagHack)));
				p = new VPoint();
				p.setPos(m.x, m.y);
				vPoints.add(p);

			}
			for (int j = 0; j < numPoints - 1; j++) {
				VStick b = new VStick(vPoints.get(j),vPoints.get(j + 1));
				vSticks.add(b);
			}
			// drawSprite
			if (mTextureRegion!=null) {
				for (i = 0; i < numPoints - 1; i++) {
					VPoint ptLow = vSticks.get(i).pointA;
					VPoint ptUp = vSticks.get(i).pointB;

                    Vector2 up=new Vector2(ptLow.x,ptLow.y);
                    Vector2 down=new Vector2(ptUp.x,ptUp.y);
					double angle = VectorUtils.toAngle(VectorUtils.sub(up, down));
					// Each sprite is as wide as the texture and segmentLength tall. updateSprites
					// later overwrites this position and rotation and rescales the height.
					Sprite sprite = new Sprite(0, 0,mTextureRegion.getWidth(), segmentLength,mTextureRegion);
                    Vector2 mid=VectorUtils.midpoint(up, down);
                    sprite.setPosition(mid.x, mid.y);
					sprite.setRotation((float) (Math.toDegrees(angle) * -1));
					ropeSprites.add(sprite);
				}
			}
		}
	}

	/*
	 * Places the points back along the line between the two ends, so that a
	 * rope isnt dropped onto the position(0,0) and goes flying.
	 */
	private void resetWithPoints(Vector2 _a, Vector2 _b) {
		float dist = ((_a).dst(_b));
        Vector2 ba=VectorUtils.sub(_b,_a);
        {
			// Reuses the stored numPoints and antiSagHack instead of recounting, so the existing
			// points and sticks stay valid.
			float segmentLength = dist / (numPoints - 1);
			for (int i = 0; i < numPoints; i++) {
				Vector2 m = VectorUtils.add(_a, VectorUtils.mul(VectorUtils.normalized(ba), i * segmentLength * (1 - antiSagHack)));
				vPoints.get(i).setPos(m.x, m.y);

			}
		}
	}
	
	/**
	 * Expects one sprite per stick, numPoints-1 in all.
	 */
	public void removeSprites(){
		for ( int i = 0; i < numPoints - 1; i++){
			ropeSprites.get(i).detachSelf();
		}
		ropeSprites.clear();
	}

	private void updateWithPoints(Vector2 first, Vector2 last, float dt) {
		// Clamps the step to 0.4 so that a long frame gap can't move the points far in one update.
		if(dt>0.4f){
			dt=0.4f;
		}
		vPoints.get(0).setPos(first.x, first.y);
		vPoints.get(numPoints - 1).setPos(last.x, last.y);
		for (VPoint p : vPoints) {
			p.applyGravity(dt);
			p.update();
		}
		// Repeating the pass lets each stick's correction spread along the chain.
		for (int j = 0; j < 10; j++) {
			for (VStick s : vSticks) {
				s.contract();
			}
		}

	}

	public void updateSprites() {
		if (mTextureRegion!=null) {
			Sprite sprite1 = ropeSprites.get(0);
			// Uses the first sprite's half size for every sprite. Subtracting it from the stick
			// midpoint turns the centre into the sprite's corner position.
			float halfy = sprite1.getHeight() / 2;
			float halfx = sprite1.getWidth() / 2;
			for (int i = 0; i < numPoints - 1; i++) {
				VPoint ptLow = vSticks.get(i).pointA;
				VPoint ptUp = vSticks.get(i).pointB;
                Vector2 up=new Vector2(ptLow.x,ptLow.y);
                Vector2 down=new Vector2(ptUp.x,ptUp.y);
				float len2 = up.dst(down);
				double angle = VectorUtils.toAngle(VectorUtils.sub(up,down));
				Sprite sprite = ropeSprites.get(i);
                Vector2 mid=VectorUtils.midpoint(up,down);
				sprite.setPosition(mid.x - halfx, mid.y - halfy);
				// The sprite's long side is its height, so 90 degrees are subtracted from the
				// angle of pointA minus pointB.
				sprite.setRotation((float) Math.toDegrees(angle) - 90);
				// Stretches the height by current length over the stick's hypotenuse. For example,
				// a stick pulled to 1.2 times its hypotenuse scales to 1.2.
				sprite.setScaleY(len2 / vSticks.get(i).hypotenuse);
			}

		}
	}
}
