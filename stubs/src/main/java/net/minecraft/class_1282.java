// Stand-in for Minecraft's damage source: its type, the entity that dealt it directly and the one
// credited with it (the host is not available here).
package net.minecraft;

public class class_1282 {
	private final class_5321<class_1282> type;
	private final class_1297 source;
	private final class_1297 attacker;

	public class_1282(class_5321<class_1282> type, class_1297 source, class_1297 attacker) {
		this.type = type;
		this.source = source;
		this.attacker = attacker;
	}

	/** The entity credited with the damage. */
	public class_1297 method_5529() {
		return this.attacker;
	}

	/** The entity that dealt it directly (an arrow, or the attacker itself). */
	public class_1297 source() {
		return this.source;
	}

	public boolean method_49708(class_5321<class_1282> key) {
		return this.type.equals(key);
	}

	public class_5321<class_1282> type() {
		return this.type;
	}

	@Override
	public String toString() {
		return this.type.value() + (this.attacker == null ? "" : " by " + this.attacker.method_5864());
	}
}
