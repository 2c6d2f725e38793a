// Stand-in for Minecraft's handled screen registry: maps a screen handler type to the factory of its client screen.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

public final class class_3929 {
	private static final Map<ExtendedScreenHandlerType<?, ?>, Provider<?, ?>> PROVIDERS = new HashMap<>();

	private class_3929() {
	}

	/** Registers the screen factory for a handler type. */
	public static <T extends class_1703, S extends class_437> void method_17542(ExtendedScreenHandlerType<T, ?> type, Provider<T, S> provider) {
		PROVIDERS.put(type, provider);
	}

	/** Host side: builds the screen registered for this type around the client handler. */
	@SuppressWarnings("unchecked")
	public static class_437 create(ExtendedScreenHandlerType<?, ?> type, class_1703 handler, class_1661 inventory, class_2561 title) {
		Provider<class_1703, ?> provider = (Provider<class_1703, ?>) PROVIDERS.get(type);
		if (provider == null) {
			throw new IllegalStateException("No screen registered for handler type " + type);
		}
		return provider.create(handler, inventory, title);
	}

	@FunctionalInterface
	public interface Provider<T extends class_1703, S extends class_437> {
		S create(T handler, class_1661 inventory, class_2561 title);
	}
}
