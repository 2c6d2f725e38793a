// Stand-in for Minecraft's arrow (the host is not available here).
package net.minecraft;

public class class_1667 extends class_1665 {
	public class_1667(class_1299<? extends class_1667> type, class_1937 level) {
		super(type, level);
	}

	/** An arrow shot by the shooter, starting just below its eyes. */
	public class_1667(class_1937 level, class_1309 shooter, class_1799 arrow, class_1799 weapon) {
		this(class_1299.ARROW, level);
		method_5814(shooter.method_23317(), shooter.method_23323(0.85) - 0.1, shooter.method_23321());
		method_7432(shooter);
	}
}
