// Stand-in for Minecraft's entity attributes (the host is not available here).
package net.minecraft;

public final class class_5134 {
	/** Maximum health. */
	public static final class_5134 field_23716 = new class_5134("max_health", 20.0);

	private final String name;
	private final double defaultValue;

	private class_5134(String name, double defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public double defaultValue() {
		return this.defaultValue;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
