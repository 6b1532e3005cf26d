package com.lorrolix;

/**
 * Receives the presses of an AnimatedButton. The buttons ignore the returned value.
 */
public interface IButtonResponder {

	public boolean onTouchDown(AnimatedButton button);

	public boolean onTouchUp(AnimatedButton button);
}
