// Stand-in for LWJGL's GLFW binding: the window is a device these machines lack, so the one call
// the mod makes moves the stand-in window's cursor.
package org.lwjgl.glfw;

import net.minecraft.class_1041;

public final class GLFW {
	private GLFW() {
	}

	public static void glfwSetCursorPos(long window, double x, double y) {
		class_1041.byHandle(window).setCursor(x, y);
	}
}
