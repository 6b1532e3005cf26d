// Stand-in for AndEngine GLES1: what a scene shows behind its entities.
package org.anddev.andengine.entity.scene.background;

public interface IBackground {
    void onUpdate(float pSecondsElapsed);
}
