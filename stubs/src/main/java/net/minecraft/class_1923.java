// Stand-in for Minecraft's chunk position: 16x16 columns of blocks (the host is not available here).
package net.minecraft;

public class class_1923 {
	public final int field_9181;
	public final int field_9180;

	public class_1923(int x, int z) {
		this.field_9181 = x;
		this.field_9180 = z;
	}

	public class_1923(class_2338 pos) {
		this(Math.floorDiv(pos.method_10263(), 16), Math.floorDiv(pos.method_10260(), 16));
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof class_1923 pos && pos.field_9181 == this.field_9181 && pos.field_9180 == this.field_9180;
	}

	@Override
	public int hashCode() {
		return this.field_9181 * 31 + this.field_9180;
	}

	@Override
	public String toString() {
		return "[" + this.field_9181 + ", " + this.field_9180 + "]";
	}
}
