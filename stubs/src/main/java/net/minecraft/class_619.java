// Stand-in for Minecraft's humanoid model: head, body, two arms and two legs, posed from a living render state.
package net.minecraft;

import standin.render.Model;

public class class_619<S extends class_10042> extends Model<S> {
	/** The right arm. */
	public final class_630 field_3401;
	/** The left arm. */
	public final class_630 field_27433;

	public class_619(class_630 root) {
		super(root);
		this.field_3401 = root.child("right_arm");
		this.field_27433 = root.child("left_arm");
	}

	@Override
	public void method_17135(S state) {
		super.method_17135(state);
		float halfPi = (float) (Math.PI / 2.0);
		if (state.field_53414) {
			// Using an item raises the right arm halfway.
			this.field_3401.field_3654 = -halfPi * 0.5F;
		}
		if (state.field_63604 > 0.0F) {
			// A hand swing brings the right arm down and across, peaking halfway through.
			float swing = (float) Math.sin(state.field_63604 * Math.PI);
			this.field_3401.field_3654 -= swing * 1.2F;
			this.field_3401.field_3675 = -swing * 0.4F;
		}
	}
}
