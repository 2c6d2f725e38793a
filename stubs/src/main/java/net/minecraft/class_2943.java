// Stand-in for Minecraft's tracked data value kinds (the host is not available here).
package net.minecraft;

public final class class_2943<T> {
	public static final class_2943<Boolean> field_13323 = new class_2943<>();
	public static final class_2943<Integer> field_13327 = new class_2943<>();

	private class_2943() {
	}
}
