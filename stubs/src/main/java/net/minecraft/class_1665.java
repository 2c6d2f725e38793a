// Stand-in for Minecraft's arrow base: flies with its velocity, tests the entities in its path with
// method_26958, then hits one (method_7454, dealing its damage) or a block (method_24920) (the
// host is not available here).
package net.minecraft;

import java.util.Comparator;

public class class_1665 extends class_1297 {
	private class_1297 owner;
	private double damage = 2.0;
	private boolean inGround;

	public class_1665(class_1299<? extends class_1665> type, class_1937 level) {
		super(type, level);
	}

	public class_1297 method_24921() {
		return this.owner;
	}

	public void method_7432(class_1297 owner) {
		this.owner = owner;
	}

	public void method_7438(double damage) {
		this.damage = damage;
	}

	/**
	 * Shoots toward the direction at the speed, spread by the divergence (drawn from the level's
	 * random, so a run repeats).
	 */
	public void method_7485(double x, double y, double z, float speed, float divergence) {
		double length = Math.sqrt(x * x + y * y + z * z);
		double spread = 0.0075 * divergence;
		method_18800(x / length * speed + gaussian() * spread * speed,
				y / length * speed + gaussian() * spread * speed,
				z / length * speed + gaussian() * spread * speed);
	}

	private double gaussian() {
		class_1937.Rng random = method_73183().method_8409();
		return Math.sqrt(-2.0 * Math.log(1.0 - random.method_43058())) * Math.cos(2.0 * Math.PI * random.method_43058());
	}

	/** Whether the arrow may hit the entity. */
	protected boolean method_26958(class_1297 entity) {
		return entity.method_5805() && entity != this.owner && !(entity instanceof class_1665) && !(entity instanceof class_1542);
	}

	/** Hits an entity: damage by speed, fire passes on, then the arrow is gone. */
	protected void method_7454(class_3966 hitResult) {
		class_1297 target = hitResult.entity();
		int amount = (int) Math.ceil(Math.max(0.0, method_18798().length() * this.damage));
		if (method_20802() > 0) {
			target.method_20803(Math.max(target.method_20802(), 100));
		}
		target.method_64419(method_73183().method_48963().arrow(this.owner), amount);
		method_31472();
	}

	/** Hits a block: the arrow sticks there. */
	protected void method_24920(class_3965 hitResult) {
		this.inGround = true;
		method_18800(0, 0, 0);
	}

	@Override
	public void tick() {
		this.field_6012++;
		if (this.inGround || isRemoved()) {
			return;
		}
		class_243 from = method_73189();
		class_243 v = method_18798();
		int steps = Math.max(1, (int) Math.ceil(v.length() / 0.25));
		for (int i = 1; i <= steps && !isRemoved() && !this.inGround; i++) {
			double px = from.field_1352 + v.field_1352 * i / steps;
			double py = from.field_1351 + v.field_1351 * i / steps;
			double pz = from.field_1350 + v.field_1350 * i / steps;
			class_243 point = new class_243(px, py, pz);
			class_238 probe = new class_238(px - 0.25, py - 0.25, pz - 0.25, px + 0.25, py + 0.25, pz + 0.25);
			class_1297 hit = method_73183().method_8390(class_1297.class, probe, entity -> entity != this && entity.method_5829().intersects(probe))
					.stream().filter(this::method_26958).min(Comparator.comparingDouble(entity -> entity.method_5649(px, py, pz))).orElse(null);
			if (hit != null) {
				method_5814(px, py, pz);
				method_7454(new class_3966(hit, point));
				return;
			}
			class_2338 block = class_2338.method_49637(px, py, pz);
			if (method_73183().method_8320(block).isSolid()) {
				method_5814(px, py, pz);
				method_24920(new class_3965(point));
				return;
			}
		}
		method_5814(from.field_1352 + v.field_1352, from.field_1351 + v.field_1351, from.field_1350 + v.field_1350);
		method_18800(v.field_1352 * 0.99, v.field_1351 * 0.99 - 0.05, v.field_1350 * 0.99);
		if (this.field_6012 > 1200) {
			method_31472();
		}
	}
}
