/*
 * Stores one pending cursor position in GUI units. restoreAndClear moves the GLFW cursor there,
 * scaled by the window's method_4495 factor, and then forgets the position.
 */
package gallenor.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class GalleNorCursorMemory {
    private static Double rememberedGuiX;
    private static Double rememberedGuiY;

    private GalleNorCursorMemory() {
    }

    public static void remember(double guiX, double guiY) {
        rememberedGuiX = guiX;
        rememberedGuiY = guiY;
    }

    /**
     * Does nothing unless remember ran since the last restore. Example: GUI 100,50 at scale 2
     * places the cursor at 200,100.
     */
    public static void restoreAndClear(class_310 minecraft) {
        if (minecraft == null || rememberedGuiX == null || rememberedGuiY == null) {
            return;
        }

        class_1041 window = minecraft.method_22683();
        double scale = window.method_4495();
        GLFW.glfwSetCursorPos(window.method_4490(), rememberedGuiX * scale, rememberedGuiY * scale);
        rememberedGuiX = null;
        rememberedGuiY = null;
    }
}
