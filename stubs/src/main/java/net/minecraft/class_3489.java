// Stand-in for Minecraft's item tags: a named set of items (the host is not available here).
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_3489 {
	/** Swords. */
	public static final class_3489 field_42611 = new class_3489();

	private final Set<class_1792> items = new HashSet<>();

	private class_3489() {
	}

	void add(class_1792 item) {
		this.items.add(item);
	}

	public boolean contains(class_1792 item) {
		return this.items.contains(item);
	}
}
