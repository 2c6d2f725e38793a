// Stand-in for Minecraft's living entity: health, max-health attribute, equipment, status effects,
// attacker memory, hand swing, the damage path (hurt entry, apply damage, death) and fall damage
// (the host is not available here).
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1309 extends class_1297 {
	private final Map<class_5134, Attribute> attributes = new HashMap<>();
	private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
	private final Map<class_1294, class_1293> effects = new HashMap<>();
	private float health;
	private boolean dead;
	private boolean baby;
	private class_1309 attacker;
	private int attackerAge;
	private class_1309 attacking;
	private int attackingAge;
	private int swingTicks = -1;
	/** Body and head yaw. */
	public float field_6220;
	public float field_6259;

	public class_1309(class_1299<?> type, class_1937 level) {
		super(type, level);
		this.attributes.put(class_5134.field_23716, new Attribute(class_5134.field_23716.defaultValue()));
		this.health = method_6063();
	}

	public Attribute method_5996(class_5134 attribute) {
		return this.attributes.get(attribute);
	}

	public float method_6032() {
		return this.health;
	}

	public void method_6033(float health) {
		this.health = Math.max(0.0F, Math.min(health, method_6063()));
	}

	public float method_6063() {
		return (float) method_5996(class_5134.field_23716).value;
	}

	public void method_6025(float amount) {
		if (this.health > 0.0F) {
			method_6033(this.health + amount);
		}
	}

	@Override
	public boolean method_5805() {
		return super.method_5805() && !this.dead && this.health > 0.0F;
	}

	public void method_5636(float bodyYaw) {
		this.field_6220 = bodyYaw;
	}

	public void method_5847(float headYaw) {
		this.field_6259 = headYaw;
	}

	public class_1799 method_6118(class_1304 slot) {
		return this.equipment.getOrDefault(slot, class_1799.field_8037);
	}

	public void method_5673(class_1304 slot, class_1799 stack) {
		this.equipment.put(slot, stack);
	}

	public class_1799 method_6047() {
		return method_6118(class_1304.field_6173);
	}

	public boolean method_6109() {
		return this.baby;
	}

	public void method_7217(boolean baby) {
		this.baby = baby;
	}

	public void method_6092(class_1293 effect) {
		this.effects.put(effect.effect(), effect);
	}

	public class_1293 effect(class_1294 type) {
		return this.effects.get(type);
	}

	/** The last living entity that hurt this one, for 100 ticks. */
	public class_1309 method_6065() {
		return this.attacker != null && this.field_6012 - this.attackerAge < 100 ? this.attacker : null;
	}

	/** The last living entity this one hurt, for 100 ticks. */
	public class_1309 method_6052() {
		return this.attacking != null && this.field_6012 - this.attackingAge < 100 ? this.attacking : null;
	}

	public void method_23667(class_1268 hand, boolean fromServer) {
		this.swingTicks = 0;
	}

	/** How far the hand swing has gone, 0 to 1 (six ticks). */
	public float method_6055(float tickDelta) {
		return this.swingTicks < 0 ? 0.0F : Math.min(1.0F, (this.swingTicks + tickDelta) / 6.0F);
	}

	/** Is on a climbable block. */
	public boolean method_6101() {
		return method_73183().method_8320(method_24515()).method_26164(class_3481.field_22414);
	}

	@Override
	public void tick() {
		super.tick();
		if (this.swingTicks >= 0 && ++this.swingTicks >= 6) {
			this.swingTicks = -1;
		}
		class_1293 regeneration = this.effects.get(class_1294.field_5924);
		// As in the game, regeneration heals on ticks where its remaining duration is a multiple of 50 >> amplifier.
		if (regeneration != null && regeneration.duration() % Math.max(1, 50 >> regeneration.amplifier()) == 0) {
			method_6025(1.0F);
		}
		List<class_1294> ended = new ArrayList<>();
		this.effects.forEach((type, effect) -> {
			if (!effect.tick()) {
				ended.add(type);
			}
		});
		ended.forEach(this.effects::remove);
	}

	@Override
	protected void move() {
		if (method_6101()) {
			class_243 v = method_18798();
			method_18800(v.field_1352, Math.max(v.field_1351, -0.15), v.field_1350);
		}
		super.move();
	}

	@Override
	protected void onMoved(double heightDifference) {
		class_2338 below = method_24515().method_10074();
		method_5623(heightDifference, method_24828(), method_73183().method_8320(below), below);
	}

	/** Tracks the fall: height lost while airborne adds up; landing hands it to method_5747. */
	protected void method_5623(double heightDifference, boolean onGround, class_2680 state, class_2338 pos) {
		if (onGround) {
			if (this.field_6017 > 0.0) {
				method_5747(this.field_6017, 1.0F, method_73183().method_48963().of(class_8111.field_42345));
			}
			this.field_6017 = 0.0;
		} else if (heightDifference < 0.0) {
			this.field_6017 -= heightDifference;
		}
		if (method_5799() || method_6101()) {
			this.field_6017 = 0.0;
		}
	}

	/** Fall damage: one point per block past three. True when it hurt. */
	public boolean method_5747(double fallDistance, float damageMultiplier, class_1282 damageSource) {
		int damage = (int) Math.ceil((fallDistance - 3.0) * damageMultiplier);
		if (damage <= 0) {
			return false;
		}
		method_64419(damageSource, damage);
		return true;
	}

	/** The hurt entry: resistance lowers the amount, the attacker is remembered, then damage applies. */
	@Override
	public boolean method_64397(class_3218 level, class_1282 damageSource, float amount) {
		if (!method_5805()) {
			return false;
		}
		class_1293 resistance = this.effects.get(class_1294.field_5907);
		if (resistance != null) {
			amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.amplifier() + 1));
		}
		if (damageSource.method_5529() instanceof class_1309 living && living != this) {
			this.attacker = living;
			this.attackerAge = this.field_6012;
			living.attacking = this;
			living.attackingAge = living.field_6012;
		}
		method_6074(level, damageSource, amount);
		if (this.health <= 0.0F && !this.dead) {
			method_6078(damageSource);
		}
		return true;
	}

	protected void method_6074(class_3218 level, class_1282 damageSource, float amount) {
		method_6033(this.health - amount);
	}

	/** Death: the entity is marked dead and removed from its level. */
	public void method_6078(class_1282 damageSource) {
		this.dead = true;
		method_31472();
	}

	@Override
	protected void method_5652(class_11372 output) {
		super.method_5652(output);
		output.method_71464("Health", this.health);
		output.putDouble("MaxHealth", method_5996(class_5134.field_23716).value);
	}

	@Override
	protected void method_5749(class_11368 input) {
		super.method_5749(input);
		method_5996(class_5134.field_23716).method_6192(input.getDouble("MaxHealth", class_5134.field_23716.defaultValue()));
		this.health = input.method_71423("Health", method_6063());
	}

	/** One attribute's value. */
	public static final class Attribute {
		private double value;

		Attribute(double value) {
			this.value = value;
		}

		public void method_6192(double value) {
			this.value = value;
		}
	}
}
