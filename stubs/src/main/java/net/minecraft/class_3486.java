// Stand-in for Minecraft's fluid tags (the host is not available here).
package net.minecraft;

public final class class_3486 {
	/** Water. */
	public static final class_3486 field_15517 = new class_3486();
	/** Lava. */
	public static final class_3486 field_15518 = new class_3486();

	private class_3486() {
	}
}
