// Stand-in for Fabric API's payload type registry: keeps each id's codec (the host is not
// available here).
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
	private static final PayloadTypeRegistry PLAY_C2S = new PayloadTypeRegistry();
	private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new HashMap<>();

	public static PayloadTypeRegistry playC2S() {
		return PLAY_C2S;
	}

	/**
	 * Returns nothing here, unlike Fabric API, whose register returns the id paired with its
	 * codec.
	 */
	public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
		if (this.codecs.putIfAbsent(id, codec) != null) {
			throw new IllegalArgumentException("Payload type already registered: " + id);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends class_8710> class_9139<? super class_9129, T> codec(class_8710.class_9154<T> id) {
		return (class_9139<? super class_9129, T>) this.codecs.get(id);
	}
}
