// Stand-in for AndEngine GLES1: scene tree node with transform, colour, handlers and modifiers.
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {

    private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
        @Override
        public int compare(final IEntity pA, final IEntity pB) {
            return Integer.compare(pA.getZIndex(), pB.getZIndex());
        }
    };

    protected float mX;
    protected float mY;
    private final float mInitialX;
    private final float mInitialY;

    protected float mRotation;
    protected float mRotationCenterX;
    protected float mRotationCenterY;

    protected float mScaleX = 1;
    protected float mScaleY = 1;
    protected float mScaleCenterX;
    protected float mScaleCenterY;

    protected float mRed = 1;
    protected float mGreen = 1;
    protected float mBlue = 1;
    protected float mAlpha = 1;

    protected boolean mVisible = true;
    protected int mZIndex;

    private IEntity mParent;
    private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

    public Entity() {
        this(0, 0);
    }

    public Entity(final float pX, final float pY) {
        mX = mInitialX = pX;
        mY = mInitialY = pY;
    }

    // ===== Position, rotation, scale =====

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getInitialX() {
        return mInitialX;
    }

    public float getInitialY() {
        return mInitialY;
    }

    public void setPosition(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(final float pRotation) {
        mRotation = pRotation;
    }

    public float getRotationCenterX() {
        return mRotationCenterX;
    }

    public float getRotationCenterY() {
        return mRotationCenterY;
    }

    public void setRotationCenterX(final float pRotationCenterX) {
        mRotationCenterX = pRotationCenterX;
    }

    public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
        mRotationCenterX = pRotationCenterX;
        mRotationCenterY = pRotationCenterY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public void setScaleX(final float pScaleX) {
        mScaleX = pScaleX;
    }

    public void setScaleY(final float pScaleY) {
        mScaleY = pScaleY;
    }

    public void setScale(final float pScale) {
        mScaleX = pScale;
        mScaleY = pScale;
    }

    public void setScaleCenterX(final float pScaleCenterX) {
        mScaleCenterX = pScaleCenterX;
    }

    public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
        mScaleCenterX = pScaleCenterX;
        mScaleCenterY = pScaleCenterY;
    }

    // ===== Colour, visibility, order =====

    public float getRed() {
        return mRed;
    }

    public float getGreen() {
        return mGreen;
    }

    public float getBlue() {
        return mBlue;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(final float pAlpha) {
        mAlpha = pAlpha;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(final boolean pVisible) {
        mVisible = pVisible;
    }

    public int getZIndex() {
        return mZIndex;
    }

    public void setZIndex(final int pZIndex) {
        mZIndex = pZIndex;
    }

    // ===== Tree =====

    public IEntity getParent() {
        return mParent;
    }

    public void setParent(final IEntity pParent) {
        mParent = pParent;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public IEntity getChild(final int pIndex) {
        return mChildren.get(pIndex);
    }

    public void attachChild(final IEntity pEntity) {
        attachChild(pEntity, mChildren.size());
    }

    public boolean attachChild(final IEntity pEntity, final int pIndex) {
        // An entity that already has a parent is moved here in this stub, unlike AndEngine, which
        // throws IllegalStateException. An index past the end also appends here instead of
        // throwing.
        if (pEntity.getParent() != null) {
            pEntity.detachSelf();
        }
        mChildren.add(Math.min(pIndex, mChildren.size()), pEntity);
        pEntity.setParent(this);
        return true;
    }

    public boolean detachChild(final IEntity pEntity) {
        if (!mChildren.remove(pEntity)) {
            return false;
        }
        pEntity.setParent(null);
        return true;
    }

    public void detachChildren() {
        for (final IEntity child : mChildren) {
            child.setParent(null);
        }
        mChildren.clear();
    }

    public boolean detachSelf() {
        return mParent != null && mParent.detachChild(this);
    }

    /** Orders the children by z-index; equal z-indices keep their attach order. */
    public void sortChildren() {
        Collections.sort(mChildren, Z_INDEX_COMPARATOR);
    }

    // ===== Update handlers and modifiers =====

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        return mUpdateHandlers.remove(pUpdateHandler);
    }

    public void clearUpdateHandlers() {
        mUpdateHandlers.clear();
    }

    public void registerEntityModifier(final IEntityModifier pEntityModifier) {
        mEntityModifiers.add(pEntityModifier);
    }

    public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
        return mEntityModifiers.remove(pEntityModifier);
    }

    public void onUpdate(final float pSecondsElapsed) {
        onManagedUpdate(pSecondsElapsed);
    }

    /** Modifiers (dropped once finished), update handlers, then children; what a callee removes meanwhile is skipped. */
    protected void onManagedUpdate(final float pSecondsElapsed) {
        for (final IEntityModifier modifier : mEntityModifiers.toArray(new IEntityModifier[0])) {
            if (mEntityModifiers.contains(modifier)) {
                modifier.onUpdate(pSecondsElapsed, this);
                if (modifier.isFinished()) {
                    mEntityModifiers.remove(modifier);
                }
            }
        }
        for (final IUpdateHandler handler : mUpdateHandlers.toArray(new IUpdateHandler[0])) {
            if (mUpdateHandlers.contains(handler)) {
                handler.onUpdate(pSecondsElapsed);
            }
        }
        for (final IEntity child : mChildren.toArray(new IEntity[0])) {
            if (child.getParent() == this) {
                child.onUpdate(pSecondsElapsed);
            }
        }
    }

    /** Back to the initial position, no rotation, unit scale, white, visible; modifiers and children too. */
    public void reset() {
        mVisible = true;
        mX = mInitialX;
        mY = mInitialY;
        mRotation = 0;
        mScaleX = mScaleY = 1;
        mRed = mGreen = mBlue = mAlpha = 1;
        for (final IEntityModifier modifier : mEntityModifiers) {
            modifier.reset();
        }
        for (final IEntity child : mChildren) {
            child.reset();
        }
    }

    // ===== Coordinates =====
    // Local to parent: scale about the scale centre, rotate (degrees, clockwise on screen) about the
    // rotation centre, then move by (x, y).

    public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
        float x = mScaleCenterX + (pX - mScaleCenterX) * mScaleX;
        float y = mScaleCenterY + (pY - mScaleCenterY) * mScaleY;
        if (mRotation != 0) {
            final double rad = Math.toRadians(mRotation);
            final float cos = (float) Math.cos(rad);
            final float sin = (float) Math.sin(rad);
            final float dx = x - mRotationCenterX;
            final float dy = y - mRotationCenterY;
            x = mRotationCenterX + dx * cos - dy * sin;
            y = mRotationCenterY + dx * sin + dy * cos;
        }
        x += mX;
        y += mY;
        return mParent == null ? new float[] {x, y} : mParent.convertLocalToSceneCoordinates(x, y);
    }

    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        final float[] inParent = mParent == null ? new float[] {pX, pY} : mParent.convertSceneToLocalCoordinates(pX, pY);
        float x = inParent[0] - mX;
        float y = inParent[1] - mY;
        if (mRotation != 0) {
            final double rad = Math.toRadians(-mRotation);
            final float cos = (float) Math.cos(rad);
            final float sin = (float) Math.sin(rad);
            final float dx = x - mRotationCenterX;
            final float dy = y - mRotationCenterY;
            x = mRotationCenterX + dx * cos - dy * sin;
            y = mRotationCenterY + dx * sin + dy * cos;
        }
        x = mScaleCenterX + (x - mScaleCenterX) / mScaleX;
        y = mScaleCenterY + (y - mScaleCenterY) / mScaleY;
        return new float[] {x, y};
    }
}
