// Stand-in for AndEngine GLES1 (BufferObject): the GPU buffer of a region; nothing is drawn, so it holds no data.
package org.anddev.andengine.opengl.buffer;

public class BufferObject {
}
