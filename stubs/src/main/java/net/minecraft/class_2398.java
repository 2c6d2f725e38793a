// Stand-in for Minecraft's particle types (the host is not available here).
package net.minecraft;

public final class class_2398 {
	public static final class_2398 field_11221 = new class_2398("field_11221");
	public static final class_2398 field_11240 = new class_2398("field_11240");

	private final String name;

	private class_2398(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
