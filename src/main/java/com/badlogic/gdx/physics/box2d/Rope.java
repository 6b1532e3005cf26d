/*
 * Java handle for a native rope object: addr holds the native pointer, and step passes it, with
 * the time step and iteration count, to jniStep.
 */
package com.badlogic.gdx.physics.box2d;

public class Rope {
   protected long addr;

   void step (float timeStep, int positionIterations) {
      jniStep(this.addr, timeStep, positionIterations);
   }

   private native void jniStep (long addr, float timeStep, int positionIterations);

   private native int jniGetVertexCount (long addr);

   private native void jniSetAngle (long addr, float angle);
}
