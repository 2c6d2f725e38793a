// Stand-in for Minecraft's sound events (the host is not available here).
package net.minecraft;

public final class class_3417 {
	public static final class_3417 field_14633 = new class_3417("field_14633");
	public static final class_3417 field_15152 = new class_3417("field_15152");
	public static final class_3417 field_19152 = new class_3417("field_19152");

	private final String name;

	private class_3417(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
