// Stand-in for Minecraft's entity data tracker: the synced values of one entity, each defined with
// a default by its class (the host is not available here).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
	private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

	private final Map<Integer, Object> values;

	private class_2945(Map<Integer, Object> values) {
		this.values = values;
	}

	/** A new key for the class, numbered after those of its superclasses. */
	public static synchronized <T> class_2940<T> method_12791(Class<? extends class_1297> owner, class_2943<T> handler) {
		int id = NEXT_ID.getOrDefault(owner, firstIdFor(owner.getSuperclass()));
		NEXT_ID.put(owner, id + 1);
		return new class_2940<>(id, handler);
	}

	private static int firstIdFor(Class<?> type) {
		if (type == null || !class_1297.class.isAssignableFrom(type)) {
			return 0;
		}
		return NEXT_ID.getOrDefault(type, firstIdFor(type.getSuperclass()));
	}

	@SuppressWarnings("unchecked")
	public <T> T method_12789(class_2940<T> key) {
		if (!this.values.containsKey(key.id())) {
			throw new IllegalArgumentException("Data entry " + key.id() + " was never defined");
		}
		return (T) this.values.get(key.id());
	}

	public <T> void method_12778(class_2940<T> key, T value) {
		if (!this.values.containsKey(key.id())) {
			throw new IllegalArgumentException("Data entry " + key.id() + " was never defined");
		}
		this.values.put(key.id(), value);
	}

	/** Collects the defaults while an entity defines its data. */
	public static class class_9222 {
		private final Map<Integer, Object> values = new HashMap<>();

		public <T> class_9222 method_56912(class_2940<T> key, T value) {
			if (this.values.putIfAbsent(key.id(), value) != null) {
				throw new IllegalArgumentException("Duplicate data entry " + key.id());
			}
			return this;
		}

		public class_2945 build() {
			return new class_2945(this.values);
		}
	}
}
