// Stand-in for Minecraft's entity types: an id and a way to build the entity again when it is
// loaded (the host is not available here).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

public final class class_1299<T extends class_1297> {
	private static final Map<String, class_1299<?>> BY_ID = new LinkedHashMap<>();

	/** Villager. */
	public static final class_1299<class_1646> field_6077 = new class_1299<>("minecraft:villager", 0.6F, 1.95F, class_1646::new);
	public static final class_1299<class_1531> ARMOR_STAND = new class_1299<>("minecraft:armor_stand", 0.5F, 1.975F, class_1531::new);
	public static final class_1299<class_1588> ZOMBIE = new class_1299<>("minecraft:zombie", 0.6F, 1.95F, class_1588::new);
	public static final class_1299<class_1588> WITHER_SKELETON = new class_1299<>("minecraft:wither_skeleton", 0.7F, 2.4F, class_1588::new);
	public static final class_1299<class_1308> PIG = new class_1299<>("minecraft:pig", 0.9F, 0.9F, class_1308::new);
	public static final class_1299<class_1542> ITEM = new class_1299<>("minecraft:item", 0.25F, 0.25F, class_1542::new);
	public static final class_1299<class_1667> ARROW = new class_1299<>("minecraft:arrow", 0.5F, 0.5F, class_1667::new);
	public static final class_1299<class_3222> PLAYER = new class_1299<>("minecraft:player", 0.6F, 1.8F, null);

	private final String id;
	private final float width;
	private final float height;
	private final BiFunction<class_1299<T>, class_1937, T> factory;

	private class_1299(String id, float width, float height, BiFunction<class_1299<T>, class_1937, T> factory) {
		this.id = id;
		this.width = width;
		this.height = height;
		this.factory = factory;
		BY_ID.put(id, this);
	}

	public static class_1299<?> byId(String id) {
		return BY_ID.get(id);
	}

	/** A new entity of this type in the level, or null for types that are not saved with chunks. */
	public T create(class_1937 level) {
		return this.factory == null ? null : this.factory.apply(this, level);
	}

	public float width() {
		return this.width;
	}

	public float height() {
		return this.height;
	}

	@Override
	public String toString() {
		return this.id;
	}
}
