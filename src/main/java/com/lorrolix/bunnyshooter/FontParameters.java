/*
 * Plain holder for a font's name, size and color value.
 */
package com.lorrolix.bunnyshooter;

public class FontParameters {
	public String name;
	public int size;
	public int color;
}
