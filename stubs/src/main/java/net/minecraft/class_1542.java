// Stand-in for Minecraft's item entity: a stack lying in the world (the host is not available here).
package net.minecraft;

public class class_1542 extends class_1297 {
	private class_1799 stack = class_1799.field_8037;

	public class_1542(class_1299<? extends class_1542> type, class_1937 level) {
		super(type, level);
	}

	public class_1542(class_1937 level, double x, double y, double z, class_1799 stack) {
		this(class_1299.ITEM, level);
		// No random starting toss, unlike Minecraft.
		method_5814(x, y, z);
		this.stack = stack;
	}

	public class_1799 method_6983() {
		return this.stack;
	}

	public void method_6979(class_1799 stack) {
		this.stack = stack;
	}

	@Override
	protected void method_5652(class_11372 output) {
		super.method_5652(output);
		output.method_71468("Item", class_1799.field_24671, this.stack);
	}

	@Override
	protected void method_5749(class_11368 input) {
		super.method_5749(input);
		// An empty item stays; Minecraft discards it.
		this.stack = input.method_71426("Item", class_1799.field_24671).orElse(class_1799.field_8037);
	}
}
