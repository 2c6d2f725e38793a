// Stand-in for Minecraft's built-in registries (the host is not available here).
package net.minecraft;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

public final class class_7923 {
	/** Menu (screen handler) types. */
	public static final class_2378<ExtendedScreenHandlerType<?, ?>> field_41187 = new class_2378<>();

	private class_7923() {
	}
}
