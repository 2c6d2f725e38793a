// Stand-in for Minecraft's item list: the items the mod names, plus a few the host hands out (a
// sword, armour, food) so the mod's slots and checks have something to act on (the host is not
// available here). Items the mod only shows as icons keep their field name as id.
package net.minecraft;

public final class class_1802 {
	public static final class_1792 AIR = item("air", 64);
	public static final class_1792 field_8102 = item("bow", 1);
	public static final class_1792 field_8399 = item("crossbow", 1);
	public static final class_1792 field_8107 = item("arrow", 64);
	public static final class_1792 field_8463 = item("golden_apple", 64).with(class_9334.field_50075, new class_4174(4));
	public static final class_1792 field_8367 = item("enchanted_golden_apple", 64).with(class_9334.field_50075, new class_4174(4));
	public static final class_1792 field_8287 = item("experience_bottle", 64);
	public static final class_1792 field_16315 = item("field_16315", 64);
	public static final class_1792 field_22022 = item("field_22022", 64);
	public static final class_1792 field_8070 = item("field_8070", 64);
	public static final class_1792 field_8073 = item("field_8073", 64);
	public static final class_1792 field_8077 = item("field_8077", 64);
	public static final class_1792 field_8086 = item("field_8086", 64);
	public static final class_1792 field_8090 = item("field_8090", 64);
	public static final class_1792 field_8106 = item("field_8106", 64);
	public static final class_1792 field_8153 = item("field_8153", 64);
	public static final class_1792 field_8255 = item("field_8255", 64);
	public static final class_1792 field_8279 = item("field_8279", 64);
	public static final class_1792 field_8371 = item("field_8371", 64);
	public static final class_1792 field_8448 = item("field_8448", 64);
	public static final class_1792 field_8719 = item("field_8719", 64);
	public static final class_1792 field_8802 = item("field_8802", 64);

	// Host items: a sword (in the swords tag), four armour pieces and a food.
	public static final class_1792 SWORD = item("iron_sword", 1);
	public static final class_1792 HELMET = item("iron_helmet", 1).with(class_9334.field_54196, new class_10192(class_1304.field_6169));
	public static final class_1792 CHESTPLATE = item("iron_chestplate", 1).with(class_9334.field_54196, new class_10192(class_1304.field_6174));
	public static final class_1792 LEGGINGS = item("iron_leggings", 1).with(class_9334.field_54196, new class_10192(class_1304.field_6172));
	public static final class_1792 BOOTS = item("iron_boots", 1).with(class_9334.field_54196, new class_10192(class_1304.field_6166));
	public static final class_1792 BREAD = item("bread", 64).with(class_9334.field_50075, new class_4174(5));
	public static final class_1792 STONE = item("stone", 64);

	static {
		class_3489.field_42611.add(SWORD);
	}

	private class_1802() {
	}

	private static class_1792 item(String name, int maxCount) {
		return new class_1792(class_2960.method_60656(name), maxCount);
	}
}
