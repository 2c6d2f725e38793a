// Stand-in for Minecraft's 3D vector of doubles (the host is not available here).
package net.minecraft;

public class class_243 {
	public final double field_1352;
	public final double field_1351;
	public final double field_1350;

	public class_243(double x, double y, double z) {
		this.field_1352 = x;
		this.field_1351 = y;
		this.field_1350 = z;
	}

	public double method_10216() {
		return this.field_1352;
	}

	public double method_10214() {
		return this.field_1351;
	}

	public double method_10215() {
		return this.field_1350;
	}

	/** Squared distance to another point. */
	public double method_1025(class_243 other) {
		double dx = other.field_1352 - this.field_1352;
		double dy = other.field_1351 - this.field_1351;
		double dz = other.field_1350 - this.field_1350;
		return dx * dx + dy * dy + dz * dz;
	}

	/** Squared length in the horizontal plane. */
	public double method_37268() {
		return this.field_1352 * this.field_1352 + this.field_1350 * this.field_1350;
	}

	public double length() {
		return Math.sqrt(this.field_1352 * this.field_1352 + this.field_1351 * this.field_1351 + this.field_1350 * this.field_1350);
	}

	@Override
	public String toString() {
		return "(" + this.field_1352 + ", " + this.field_1351 + ", " + this.field_1350 + ")";
	}
}
