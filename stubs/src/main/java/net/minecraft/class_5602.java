// Stand-in for Minecraft's list of model layers: each layer names the parts its baked model has.
package net.minecraft;

import java.util.List;

public final class class_5602 {
	private static final List<String> HUMANOID_PARTS = List.of("head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg");

	/** The adult humanoid body the mod builds its fighter model from. */
	public static final class_5602 field_27644 = new class_5602("humanoid", HUMANOID_PARTS);
	/** The baby humanoid body. */
	public static final class_5602 field_53011 = new class_5602("humanoid_baby", HUMANOID_PARTS);
	/** Adult humanoid armour. */
	public static final class_5602 field_61718 = new class_5602("humanoid_armor", HUMANOID_PARTS);
	/** Baby humanoid armour. */
	public static final class_5602 field_61717 = new class_5602("humanoid_baby_armor", HUMANOID_PARTS);
	/** Host layer: the villager body the villager renderer uses. */
	public static final class_5602 VILLAGER = new class_5602("villager", List.of("head", "nose", "body", "arms", "right_leg", "left_leg"));

	private final String id;
	private final List<String> parts;

	private class_5602(String id, List<String> parts) {
		this.id = id;
		this.parts = parts;
	}

	public String id() {
		return this.id;
	}

	public List<String> parts() {
		return this.parts;
	}

	@Override
	public String toString() {
		return this.id;
	}
}
