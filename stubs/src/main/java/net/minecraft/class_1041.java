// Stand-in for Minecraft's window: a handle, a size in pixels, a GUI scale factor and a cursor position (no real display).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1041 {
	private static final Map<Long, class_1041> BY_HANDLE = new HashMap<>();
	private static long nextHandle = 1;

	private final long handle;
	private final int width;
	private final int height;
	private final double scale;
	private double cursorX;
	private double cursorY;

	public class_1041(int width, int height, double scale) {
		this.handle = nextHandle++;
		this.width = width;
		this.height = height;
		this.scale = scale;
		BY_HANDLE.put(this.handle, this);
	}

	/** The window with this handle (what GLFW calls address). */
	public static class_1041 byHandle(long handle) {
		class_1041 window = BY_HANDLE.get(handle);
		if (window == null) {
			throw new IllegalArgumentException("No window with handle " + handle);
		}
		return window;
	}

	/** The native handle. */
	public long method_4490() {
		return this.handle;
	}

	/** GUI scale factor: window pixels per GUI unit. */
	public double method_4495() {
		return this.scale;
	}

	public int width() {
		return this.width;
	}

	public int height() {
		return this.height;
	}

	/** Width in GUI units (what screens are laid out in). */
	public int guiWidth() {
		return (int) Math.ceil(this.width / this.scale);
	}

	public int guiHeight() {
		return (int) Math.ceil(this.height / this.scale);
	}

	/** Moves the cursor, in window pixels. */
	public void setCursor(double x, double y) {
		this.cursorX = x;
		this.cursorY = y;
	}

	public double cursorX() {
		return this.cursorX;
	}

	public double cursorY() {
		return this.cursorY;
	}

	/** Forgets the handle (the window is gone). */
	public void destroy() {
		BY_HANDLE.remove(this.handle);
	}
}
