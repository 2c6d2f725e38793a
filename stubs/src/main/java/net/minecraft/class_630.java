// Stand-in for Minecraft's model part: a named node of a model with three rotation angles and child parts (no geometry).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_630 {
	/** Rotation about the x axis (pitch), in radians. */
	public float field_3654;
	/** Rotation about the y axis (yaw), in radians. */
	public float field_3675;
	/** Rotation about the z axis (roll), in radians. */
	public float field_3674;

	private final String name;
	private final Map<String, class_630> children = new LinkedHashMap<>();

	public class_630(String name) {
		this.name = name;
	}

	public class_630 addChild(String childName) {
		class_630 child = new class_630(childName);
		this.children.put(childName, child);
		return child;
	}

	public class_630 child(String childName) {
		class_630 child = this.children.get(childName);
		if (child == null) {
			throw new IllegalArgumentException("model part " + this.name + " has no child " + childName);
		}
		return child;
	}

	/** Puts this part and every part below it back to the rest pose (all angles 0). */
	public void resetPose() {
		this.field_3654 = 0.0F;
		this.field_3675 = 0.0F;
		this.field_3674 = 0.0F;
		for (class_630 child : this.children.values()) {
			child.resetPose();
		}
	}

	/** Copies the angles of another part tree, part by part, for the parts both trees have. */
	public void copyAnglesFrom(class_630 other) {
		this.field_3654 = other.field_3654;
		this.field_3675 = other.field_3675;
		this.field_3674 = other.field_3674;
		for (Map.Entry<String, class_630> entry : this.children.entrySet()) {
			class_630 source = other.children.get(entry.getKey());
			if (source != null) {
				entry.getValue().copyAnglesFrom(source);
			}
		}
	}

	/** The angles {x, y, z} of every part below this one, keyed by path ("right_arm", "head/hat"). */
	public Map<String, float[]> snapshot() {
		Map<String, float[]> angles = new LinkedHashMap<>();
		collect("", angles);
		return angles;
	}

	private void collect(String prefix, Map<String, float[]> angles) {
		for (class_630 child : this.children.values()) {
			String path = prefix + child.name;
			angles.put(path, new float[] {child.field_3654, child.field_3675, child.field_3674});
			child.collect(path + "/", angles);
		}
	}
}
