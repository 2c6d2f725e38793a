// Stand-in for Minecraft's mob: navigation straight toward a target (no path-finding), look and
// jump controls, the attacking flag, path penalties, the AI step and the despawn check (the host
// is not available here).
package net.minecraft;

public class class_1308 extends class_1309 {
	/** Blocks a tick at navigation speed 1. */
	public static final double PACE = 0.25;

	private final Navigation navigation = new Navigation();
	private final LookControl lookControl = new LookControl();
	private final JumpControl jumpControl = new JumpControl();
	private boolean attacking;

	public class_1308(class_1299<?> type, class_1937 level) {
		super(type, level);
	}

	public Navigation method_5942() {
		return this.navigation;
	}

	public LookControl method_5988() {
		return this.lookControl;
	}

	public JumpControl method_5993() {
		return this.jumpControl;
	}

	public void method_19540(boolean attacking) {
		this.attacking = attacking;
	}

	public boolean method_6510() {
		return this.attacking;
	}

	/** A path penalty: the straight-line navigation here has no use for it. */
	public void method_5941(class_7 nodeType, float penalty) {
	}

	/** The mob's own AI for this tick. */
	protected void method_5958(class_3218 level) {
	}

	/** Whether the mob may vanish at once, given the squared distance to the closest player. */
	public boolean method_5974(double distanceToClosestPlayer) {
		return distanceToClosestPlayer > 128.0 * 128.0;
	}

	@Override
	public void tick() {
		this.navigation.step();
		if (this.jumpControl.active) {
			this.jumpControl.active = false;
			if (method_24828() || method_5799()) {
				class_243 v = method_18798();
				method_18800(v.field_1352, 0.42, v.field_1350);
			}
		}
		super.tick();
		if (!method_5805() || !(method_73183() instanceof class_3218 level)) {
			return;
		}
		method_5958(level);
		double closest = level.closestPlayerDistance(this);
		if (!isRemoved() && method_5974(closest)) {
			method_31472();
		}
	}

	/** Moves the mob straight toward a point or an entity at a pace set by the speed. */
	public final class Navigation {
		private class_1297 targetEntity;
		private class_243 target;
		private double speed;

		/** Heads for the entity; true when a path was started. */
		public boolean method_6335(class_1297 entity, double speed) {
			this.targetEntity = entity;
			this.target = null;
			this.speed = speed;
			return true;
		}

		public boolean method_6337(double x, double y, double z, double speed) {
			this.targetEntity = null;
			this.target = new class_243(x, y, z);
			this.speed = speed;
			return true;
		}

		public void method_6340() {
			this.targetEntity = null;
			this.target = null;
		}

		/** Has no target (it arrived or was stopped). */
		public boolean method_6357() {
			return this.targetEntity == null && this.target == null;
		}

		/** Whether paths may cross water: straight-line navigation crosses anything. */
		public void method_6354(boolean canSwim) {
		}

		public class_243 target() {
			return this.targetEntity != null ? this.targetEntity.method_73189() : this.target;
		}

		void step() {
			class_243 goal = target();
			if (goal == null) {
				return;
			}
			double dx = goal.field_1352 - method_23317();
			double dz = goal.field_1350 - method_23321();
			double distance = Math.sqrt(dx * dx + dz * dz);
			double arrive = this.targetEntity != null ? 1.0 : 0.5;
			if (distance <= arrive || (this.targetEntity != null && !this.targetEntity.method_5805())) {
				method_6340();
				return;
			}
			double step = Math.min(distance, this.speed * PACE);
			class_243 v = method_18798();
			method_18800(dx / distance * step, v.field_1351, dz / distance * step);
			method_36456((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
			if (class_1308.this.field_5976 && method_24828()) {
				jumpControl.active = true;
			}
		}
	}

	/** Turns the mob's head toward an entity. */
	public final class LookControl {
		public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
			method_5702(class_2183.class_2184.field_9851, new class_243(entity.method_23317(), entity.method_23323(0.85), entity.method_23321()));
			class_1308.this.field_6259 = method_36454();
		}
	}

	/** Makes the mob jump on its next tick. */
	public final class JumpControl {
		private boolean active;

		public void method_6233() {
			this.active = true;
		}
	}
}
