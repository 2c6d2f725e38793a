// Stand-in for Minecraft's hostile mob (a zombie-like one for runs): a mob that is a class_1569 and
// walks at the nearest player or villager and hits it (the host is not available here).
package net.minecraft;

public class class_1588 extends class_1308 implements class_1569 {
	private int attackCooldown;

	public class_1588(class_1299<? extends class_1588> type, class_1937 level) {
		super(type, level);
	}

	@Override
	protected void method_5958(class_3218 level) {
		if (this.attackCooldown > 0) {
			this.attackCooldown--;
		}
		class_1309 target = method_6065();
		if (target == null) {
			target = level.method_8390(class_1309.class, method_5829().method_1014(16.0),
					entity -> entity.method_5805() && (entity instanceof class_1657 || entity instanceof class_1646))
					.stream().min((a, b) -> Double.compare(method_5858(a), method_5858(b))).orElse(null);
		}
		if (target == null) {
			return;
		}
		method_19540(true);
		if (method_5858(target) > 2.0 * 2.0) {
			method_5942().method_6335(target, 1.0);
		} else if (this.attackCooldown == 0) {
			target.method_64419(level.method_48963().method_48812(this), 3.0F);
			this.attackCooldown = 20;
		}
	}
}
