// Stand-in for Minecraft's block state: the few blocks the host can place, with their tags, fluid
// and collision (the host is not available here).
package net.minecraft;

public final class class_2680 {
	public static final class_2680 AIR = new class_2680("air", false, null, null);
	public static final class_2680 STONE = new class_2680("stone", true, null, null);
	public static final class_2680 LADDER = new class_2680("ladder", false, class_3481.field_22414, null);
	public static final class_2680 WATER = new class_2680("water", false, null, class_3486.field_15517);
	public static final class_2680 LAVA = new class_2680("lava", false, null, class_3486.field_15518);

	private final String name;
	private final boolean solid;
	private final class_3481 tag;
	private final Fluid fluid;

	private class_2680(String name, boolean solid, class_3481 tag, class_3486 fluid) {
		this.name = name;
		this.solid = solid;
		this.tag = tag;
		this.fluid = new Fluid(fluid);
	}

	public boolean method_26164(class_3481 tag) {
		return this.tag == tag;
	}

	public Fluid method_26227() {
		return this.fluid;
	}

	/** The collision shape, empty for blocks that can be walked through. */
	public Shape method_26220(class_1937 level, class_2338 pos) {
		return this.solid ? Shape.FULL : Shape.EMPTY;
	}

	public boolean isSolid() {
		return this.solid;
	}

	@Override
	public String toString() {
		return this.name;
	}

	/** The fluid in a block. */
	public static final class Fluid {
		private final class_3486 tag;

		Fluid(class_3486 tag) {
			this.tag = tag;
		}

		public boolean method_15767(class_3486 tag) {
			return this.tag != null && this.tag == tag;
		}
	}

	/** A collision shape: a full block or nothing. */
	public enum Shape {
		EMPTY,
		FULL;

		public boolean method_1110() {
			return this == EMPTY;
		}
	}
}
