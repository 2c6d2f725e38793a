// Stand-in for Minecraft's villager renderer.
package net.minecraft;

import standin.render.Model;

public class class_963 extends class_922<class_1646, class_10080, Model<class_10080>> {
	/** A villager's head is taller than a humanoid's, so a worn head item sits this much higher (blocks). */
	public static final float field_53204 = 0.1875F;
	private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/villager/villager.png");

	public class_963(class_5617.class_5618 context) {
		super(new Model<>(context.method_32167(class_5602.VILLAGER)), 0.5F);
	}

	@Override
	public class_2960 method_3885(class_10080 state) {
		return TEXTURE;
	}

	@Override
	public class_10080 method_55269() {
		return new class_10080();
	}

	/** Extracts a villager's state. */
	public void method_62567(class_1646 villager, class_10080 state, float tickDelta) {
		method_62366(villager, state, tickDelta);
	}
}
