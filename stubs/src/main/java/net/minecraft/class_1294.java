// Stand-in for Minecraft's status effect kinds (the host is not available here).
package net.minecraft;

public final class class_1294 {
	/** Resistance: less damage taken. */
	public static final class_1294 field_5907 = new class_1294("resistance");
	/** Regeneration: health over time. */
	public static final class_1294 field_5924 = new class_1294("regeneration");

	private final String name;

	private class_1294(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
