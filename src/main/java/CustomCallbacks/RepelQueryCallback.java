package CustomCallbacks;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Explosion push for a World.QueryAABB around the blast: every dynamic body whose centre lies
 * within the radius gets one impulse straight away from the centre, full strength at the centre
 * and fading to nothing at the edge. Sensors, static and kinematic bodies are left alone, and a
 * body with several fixtures is pushed once. The exploding body sits on the centre itself and is
 * skipped. Only velocities change, so it is safe inside a contact callback.
 */
public class RepelQueryCallback implements QueryCallback {

	/** Bodies closer to the centre than this (in metres) have no direction to be pushed in. */
	private static final float MIN_DISTANCE = 0.001f;

	private final float mForce;
	private final float mRadius;
	private final Vector2 mCenter;
	private final Set<Body> mPushed = new HashSet<Body>();

	/**
	 * @param pForce impulse at the centre, in newton-seconds
	 * @param pRadius reach of the blast, in metres
	 * @param pCenter centre of the blast, in metres; it is copied
	 */
	public RepelQueryCallback(float pForce, float pRadius, Vector2 pCenter) {
		mForce = pForce;
		mRadius = pRadius;
		mCenter = new Vector2(pCenter);
	}

	@Override
	public boolean reportFixture(Fixture fixture) {
		Body body = fixture.getBody();
		if (fixture.isSensor() || body.getType() != BodyDef.BodyType.DynamicBody || !mPushed.add(body)) {
			return true;
		}

		Vector2 bodyCenter = body.getWorldCenter();
		Vector2 direction = new Vector2(bodyCenter.x - mCenter.x, bodyCenter.y - mCenter.y);
		float distance = direction.len();
		if (distance < MIN_DISTANCE || distance > mRadius) {
			return true;
		}

		float impulse = mForce * (1 - distance / mRadius);
		direction.scl(impulse / distance);
		body.applyLinearImpulse(direction, new Vector2(bodyCenter), true);
		return true;
	}
}
