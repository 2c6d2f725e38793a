// Stand-in for Minecraft's font (text renderer): every character is 6 px wide.
package net.minecraft;

public class class_327 {
	public static final int CHAR_WIDTH = 6;

	/** Width in pixels of a string. */
	public int method_1727(String text) {
		return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
	}
}
