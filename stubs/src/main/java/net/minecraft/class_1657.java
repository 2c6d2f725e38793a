// Stand-in for Minecraft's player: inventory, open menu and the messages shown to it (the host is
// not available here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
	private final class_1661 inventory = new class_1661(this);
	private final List<String> messages = new ArrayList<>();
	/** The menu open now, or null. */
	public class_1703 field_7512;

	public class_1657(class_1299<?> type, class_1937 level) {
		super(type, level);
	}

	public class_1661 method_31548() {
		return this.inventory;
	}

	/** Shows a message in chat or above the hotbar. */
	public void method_7353(class_2561 message, boolean overlay) {
		this.messages.add(message.getString());
	}

	public List<String> messages() {
		return this.messages;
	}

	/** Hits the target as this player. */
	public void attack(class_1297 target, float amount) {
		target.method_64419(method_73183().method_48963().player(this), amount);
	}
}
