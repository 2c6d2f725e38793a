// Stand-in for Minecraft's block tags (the host is not available here).
package net.minecraft;

public final class class_3481 {
	/** Blocks that can be climbed. */
	public static final class_3481 field_22414 = new class_3481();

	private class_3481() {
	}
}
