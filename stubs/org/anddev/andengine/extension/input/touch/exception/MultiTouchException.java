// Stand-in for AndEngine GLES1 multi-touch extension: multi-touch is not available.
package org.anddev.andengine.extension.input.touch.exception;

public class MultiTouchException extends Exception {

    public MultiTouchException() {
        super("Multi-touch is not supported on this device.");
    }
}
