// Stand-in for Minecraft's level: its entities, a map of placed blocks (air elsewhere), a random
// source and entity queries. A client view shares the entities and blocks of its server level
// (the host is not available here).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

public class class_1937 {
	public static final class_5321<class_1937> OVERWORLD = class_5321.of("dimension", class_2960.method_60656("overworld"));
	public static final class_5321<class_1937> NETHER = class_5321.of("dimension", class_2960.method_60656("the_nether"));

	private final class_5321<class_1937> key;
	private final class_1937 source;
	private final List<class_1297> entities;
	private final Map<class_2338, class_2680> blocks;
	private final Rng random;
	private final Registries registries;
	private class_1937 clientView;

	protected class_1937(class_5321<class_1937> key, long seed) {
		this.key = key;
		this.source = null;
		this.entities = new ArrayList<>();
		this.blocks = new HashMap<>();
		this.random = new Rng(seed);
		this.registries = new Registries();
	}

	private class_1937(class_1937 source) {
		this.key = source.key;
		this.source = source;
		// A client view shares this entity list and block map, so a change on either side shows at
		// once on the other, unlike Minecraft, whose client level is separate and fed by the
		// server.
		this.entities = source.entities;
		this.blocks = source.blocks;
		this.random = new Rng(0);
		this.registries = source.registries;
	}

	/** The client's view of this level: the same entities and blocks, on the client side. */
	public class_1937 clientView() {
		if (this.source != null) {
			return this;
		}
		if (this.clientView == null) {
			this.clientView = new class_1937(this);
		}
		return this.clientView;
	}

	public boolean method_8608() {
		return this.source != null;
	}

	public class_5321<class_1937> method_27983() {
		return this.key;
	}

	public Rng method_8409() {
		return this.random;
	}

	public Registries method_30349() {
		return this.registries;
	}

	public DamageSources method_48963() {
		return new DamageSources();
	}

	public List<class_1297> entities() {
		return new ArrayList<>(this.entities);
	}

	void addEntity(class_1297 entity) {
		if (!this.entities.contains(entity)) {
			this.entities.add(entity);
		}
	}

	void removeEntity(class_1297 entity) {
		this.entities.remove(entity);
	}

	public class_1297 method_8469(int id) {
		for (class_1297 entity : this.entities) {
			if (entity.method_5628() == id) {
				return entity;
			}
		}
		return null;
	}

	public class_1297 byUuid(UUID uuid) {
		for (class_1297 entity : this.entities) {
			if (entity.method_5667().equals(uuid)) {
				return entity;
			}
		}
		return null;
	}

	/** The entities of the class whose box meets the area and that pass the filter. */
	public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 area, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		for (class_1297 entity : new ArrayList<>(this.entities)) {
			if (type.isInstance(entity) && entity.method_5829().intersects(area) && filter.test(type.cast(entity))) {
				found.add(type.cast(entity));
			}
		}
		return found;
	}

	public class_2680 method_8320(class_2338 pos) {
		// Any position never set reads as air here; there is no generated terrain.
		return this.blocks.getOrDefault(pos, class_2680.AIR);
	}

	public void setBlock(class_2338 pos, class_2680 state) {
		if (state == class_2680.AIR) {
			this.blocks.remove(pos);
		} else {
			this.blocks.put(pos, state);
		}
	}

	public class_2680.Fluid method_8316(class_2338 pos) {
		return method_8320(pos).method_26227();
	}

	/** No solid block meets the box. */
	public boolean method_8587(class_1297 entity, class_238 box) {
		// Only solid blocks, each taken as a full cube, are checked here, while Minecraft also
		// uses real block shapes, counts hard-colliding entities and the world border.
		for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
			for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
				for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
					class_2338 pos = new class_2338(x, y, z);
					if (method_8320(pos).isSolid() && new class_238(pos).intersects(box)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/** The level's random numbers. */
	public static final class Rng {
		private final Random random;

		Rng(long seed) {
			this.random = new Random(seed);
		}

		public int method_43048(int bound) {
			return this.random.nextInt(bound);
		}

		public double method_43058() {
			return this.random.nextDouble();
		}
	}

	/** The registries a level can look values up in. */
	public static final class Registries {
		private final List<class_5321<class_3852>> professions = List.of(class_3852.NONE, class_3852.field_17051);

		public class_5321<class_3852> profession(class_5321<class_3852> key) {
			// Only the two listed keys resolve here and any other throws, whereas Minecraft's
			// registry holds every profession.
			if (!this.professions.contains(key)) {
				throw new IllegalArgumentException("Unknown profession " + key);
			}
			return key;
		}
	}

	/** Builds damage sources. */
	public static final class DamageSources {
		public class_1282 of(class_5321<class_1282> type) {
			return new class_1282(type, null);
		}

		/** A mob's melee hit. */
		public class_1282 method_48812(class_1309 attacker) {
			return new class_1282(class_8111.MOB_ATTACK, attacker);
		}

		public class_1282 player(class_1657 player) {
			return new class_1282(class_8111.PLAYER_ATTACK, player);
		}

		public class_1282 arrow(class_1297 shooter) {
			return new class_1282(class_8111.ARROW, shooter);
		}
	}
}
