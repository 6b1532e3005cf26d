// Stand-in for AndEngine GLES1 (PhysicsWorld): an update handler around a real Box2D World, with queued runnables and physics connectors.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.runnable.RunnableHandler;

import java.util.Iterator;

public class PhysicsWorld implements IUpdateHandler {
    public static final int VELOCITY_ITERATIONS_DEFAULT = 8;
    public static final int POSITION_ITERATIONS_DEFAULT = 8;

    protected final PhysicsConnectorManager mPhysicsConnectorManager = new PhysicsConnectorManager();
    protected final RunnableHandler mRunnableHandler = new RunnableHandler();
    protected final World mWorld;
    protected int mVelocityIterations;
    protected int mPositionIterations;

    public PhysicsWorld(Vector2 pGravity, boolean pAllowSleep) {
        this(pGravity, pAllowSleep, VELOCITY_ITERATIONS_DEFAULT, POSITION_ITERATIONS_DEFAULT);
    }

    public PhysicsWorld(Vector2 pGravity, boolean pAllowSleep, int pVelocityIterations, int pPositionIterations) {
        mWorld = new World(pGravity, pAllowSleep);
        mVelocityIterations = pVelocityIterations;
        mPositionIterations = pPositionIterations;
    }

    /** Queued runnables run first, outside the step, so they may create and destroy bodies. */
    @Override
    public void onUpdate(float pSecondsElapsed) {
        mRunnableHandler.onUpdate(pSecondsElapsed);
        mWorld.step(pSecondsElapsed, mVelocityIterations, mPositionIterations);
        mPhysicsConnectorManager.onUpdate(pSecondsElapsed);
    }

    /**
     * Does nothing in this stub, unlike AndEngine, whose reset also resets the physics connectors
     * and the queued runnables.
     */
    @Override
    public void reset() {
    }

    public void registerPhysicsConnector(PhysicsConnector pPhysicsConnector) {
        mPhysicsConnectorManager.add(pPhysicsConnector);
    }

    public void unregisterPhysicsConnector(PhysicsConnector pPhysicsConnector) {
        mPhysicsConnectorManager.remove(pPhysicsConnector);
    }

    public void clearPhysicsConnectors() {
        mPhysicsConnectorManager.clear();
    }

    /** A snapshot, so bodies may be destroyed while iterating. */
    public Iterator<Body> getBodies() {
        Array<Body> bodies = new Array<Body>(mWorld.getBodyCount());
        mWorld.getBodies(bodies);
        return bodies.iterator();
    }

    public Body createBody(BodyDef pDef) {
        return mWorld.createBody(pDef);
    }

    public void destroyBody(Body pBody) {
        mWorld.destroyBody(pBody);
    }

    public Joint createJoint(JointDef pDef) {
        return mWorld.createJoint(pDef);
    }

    public void destroyJoint(Joint pJoint) {
        mWorld.destroyJoint(pJoint);
    }

    public void QueryAABB(QueryCallback pCallback, float pLowerX, float pLowerY, float pUpperX, float pUpperY) {
        mWorld.QueryAABB(pCallback, pLowerX, pLowerY, pUpperX, pUpperY);
    }

    public Vector2 getGravity() {
        return mWorld.getGravity();
    }

    public void clearForces() {
        mWorld.clearForces();
    }

    public void setContinuousPhysics(boolean pFlag) {
        mWorld.setContinuousPhysics(pFlag);
    }

    public void setContactListener(ContactListener pListener) {
        mWorld.setContactListener(pListener);
    }

    public void setContactFilter(ContactFilter pFilter) {
        mWorld.setContactFilter(pFilter);
    }
}
