// Stand-in for Minecraft's key input record (a key press sent to a screen): the GLFW key code, scan code and modifier bits.
package net.minecraft;

public record class_11908(int key, int scancode, int modifiers) {
	// GLFW key codes the stand-in widgets react to.
	public static final int KEY_ESCAPE = 256;
	public static final int KEY_BACKSPACE = 259;
	public static final int KEY_DELETE = 261;
	public static final int KEY_RIGHT = 262;
	public static final int KEY_LEFT = 263;
	public static final int KEY_HOME = 268;
	public static final int KEY_END = 269;
	public static final int KEY_E = 69;

	public class_11908(int key) {
		this(key, 0, 0);
	}
}
