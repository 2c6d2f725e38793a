// Stand-in for Minecraft's damage type keys. The mod names seven; the host adds the kinds it deals
// itself (the host is not available here). Keys the mod names without saying what they are keep
// their field name as id.
package net.minecraft;

public final class class_8111 {
	/** Falling. */
	public static final class_5321<class_1282> field_42345 = key("fall");
	public static final class_5321<class_1282> field_42346 = key("field_42346");
	public static final class_5321<class_1282> field_42355 = key("field_42355");
	public static final class_5321<class_1282> field_42356 = key("field_42356");
	public static final class_5321<class_1282> field_42357 = key("field_42357");
	public static final class_5321<class_1282> field_42358 = key("field_42358");
	/** A kind of damage that cannot be dodged. */
	public static final class_5321<class_1282> field_44869 = key("field_44869");
	public static final class_5321<class_1282> MOB_ATTACK = key("mob_attack");
	public static final class_5321<class_1282> PLAYER_ATTACK = key("player_attack");
	public static final class_5321<class_1282> ARROW = key("arrow");
	public static final class_5321<class_1282> GENERIC = key("generic");

	private class_8111() {
	}

	private static class_5321<class_1282> key(String name) {
		return class_5321.of("damage_type", class_2960.method_60656(name));
	}
}
