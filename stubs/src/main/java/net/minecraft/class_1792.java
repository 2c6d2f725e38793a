// Stand-in for Minecraft's item type: an id, a stack size and its default components (the host is
// not available here).
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1792 {
	private static final Map<class_2960, class_1792> BY_ID = new LinkedHashMap<>();

	private final class_2960 id;
	private final int maxCount;
	final Map<class_9334<?>, Object> components = new HashMap<>();

	public class_1792(class_2960 id, int maxCount) {
		this.id = id;
		this.maxCount = maxCount;
		BY_ID.put(id, this);
	}

	public <T> class_1792 with(class_9334<T> type, T value) {
		this.components.put(type, value);
		return this;
	}

	public static class_1792 byId(class_2960 id) {
		return BY_ID.get(id);
	}

	public class_2960 id() {
		return this.id;
	}

	public int maxCount() {
		return this.maxCount;
	}

	@Override
	public String toString() {
		return this.id.toString();
	}
}
