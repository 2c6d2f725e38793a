// Stand-in for Minecraft's damage source: its type and the entity credited with it (the host is
// not available here).
package net.minecraft;

public class class_1282 {
	private final class_5321<class_1282> type;
	private final class_1297 attacker;

	public class_1282(class_5321<class_1282> type, class_1297 attacker) {
		this.type = type;
		this.attacker = attacker;
	}

	/** The entity credited with the damage. */
	public class_1297 method_5529() {
		return this.attacker;
	}

	public boolean method_49708(class_5321<class_1282> key) {
		return this.type.equals(key);
	}

	@Override
	public String toString() {
		return this.type.value() + (this.attacker == null ? "" : " by " + this.attacker.method_5864());
	}
}
