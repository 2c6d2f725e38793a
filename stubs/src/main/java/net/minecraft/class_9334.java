// Stand-in for Minecraft's data component types: each instance is one kind of component an item
// stack can carry (the host is not available here).
package net.minecraft;

public final class class_9334<T> {
	/** Food. */
	public static final class_9334<class_4174> field_50075 = new class_9334<>("food");
	/** Where the item is worn. */
	public static final class_9334<class_10192> field_54196 = new class_9334<>("equippable");
	/** A weapon component; present or absent. */
	public static final class_9334<Boolean> field_55878 = new class_9334<>("field_55878");

	private final String name;

	private class_9334(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
