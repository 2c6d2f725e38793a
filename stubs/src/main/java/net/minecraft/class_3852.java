// Stand-in for Minecraft's villager professions (the host is not available here).
package net.minecraft;

public final class class_3852 {
	/** The profession a villager takes when it becomes a fighter. */
	public static final class_5321<class_3852> field_17051 = class_5321.of("villager_profession", class_2960.method_60656("field_17051"));
	public static final class_5321<class_3852> NONE = class_5321.of("villager_profession", class_2960.method_60656("none"));

	private class_3852() {
	}
}
