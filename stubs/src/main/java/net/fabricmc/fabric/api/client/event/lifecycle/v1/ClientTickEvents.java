// Stand-in for Fabric API's client tick events (the host is not available here).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
	public static final Event<Tick> START_CLIENT_TICK = create();
	public static final Event<Tick> END_CLIENT_TICK = create();

	private ClientTickEvents() {
	}

	private static Event<Tick> create() {
		return new Event<>(listeners -> client -> {
			for (Tick listener : listeners) {
				listener.onTick(client);
			}
		});
	}

	@FunctionalInterface
	public interface Tick {
		void onTick(class_310 client);
	}
}
