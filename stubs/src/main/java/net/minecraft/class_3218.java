// Stand-in for Minecraft's server level: spawning, entity look-ups, sounds, particles and status
// bytes (recorded so a run can read them), game time, and chunks: an entity whose chunk no player
// has been near for a while and that is not forced is saved aside and comes back when its chunk
// loads (the host is not available here).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonObject;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
	/** Chunks around a player that stay loaded. */
	public static final int VIEW_DISTANCE = 4;
	/** Ticks a chunk stays loaded after the last player left it. */
	public static final int UNLOAD_DELAY = 20;

	private final MinecraftServer server;
	private final Map<class_1923, List<JsonObject>> stored = new HashMap<>();
	private final Set<class_1923> forced = new HashSet<>();
	private final Map<class_1923, Long> unloadAt = new HashMap<>();
	private long time;
	public final List<Particle> particles = new ArrayList<>();
	public final List<Sound> sounds = new ArrayList<>();
	public final List<Status> statuses = new ArrayList<>();

	public class_3218(MinecraftServer server, class_5321<class_1937> key, long seed) {
		super(key, seed);
		this.server = server;
	}

	public MinecraftServer method_8503() {
		return this.server;
	}

	public long method_75260() {
		return this.time;
	}

	public class_1297 method_66347(UUID uuid) {
		return byUuid(uuid);
	}

	/** Adds the entity to this level. */
	public boolean method_8649(class_1297 entity) {
		entity.setLevel(this);
		addEntity(entity);
		return true;
	}

	/** The entity fits where it stands: no solid block in its box. */
	public boolean method_17892(class_1297 entity) {
		return method_8587(entity, entity.method_5829());
	}

	public void method_8421(class_1297 entity, byte status) {
		this.statuses.add(new Status(entity, status));
		entity.handleStatus(status);
	}

	public int method_65096(class_2398 type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		this.particles.add(new Particle(type, x, y, z, count));
		return count;
	}

	public void method_60511(class_1657 except, double x, double y, double z, class_3417 sound, class_3419 category, float volume, float pitch) {
		this.sounds.add(new Sound(sound, x, y, z));
	}

	/** Forces the chunk to stay loaded, or lets it go; forcing loads it. */
	public boolean method_17988(int x, int z, boolean force) {
		class_1923 pos = new class_1923(x, z);
		boolean changed = force ? this.forced.add(pos) : this.forced.remove(pos);
		if (force) {
			loadChunk(pos);
		}
		return changed;
	}

	/** Loads the chunk now, bringing back the entities saved with it. */
	public class_1923 method_8497(int x, int z) {
		class_1923 pos = new class_1923(x, z);
		loadChunk(pos);
		return pos;
	}

	private void loadChunk(class_1923 pos) {
		List<JsonObject> saved = this.stored.remove(pos);
		if (saved == null) {
			return;
		}
		for (JsonObject json : saved) {
			class_1299<?> type = class_1299.byId(json.get("id").getAsString());
			class_1297 entity = type == null ? null : type.create(this);
			if (entity != null) {
				entity.load(new class_11368(json));
				method_8649(entity);
			}
		}
	}

	/** Saves the entity aside with its chunk and takes it out of the level. */
	private void unload(class_1297 entity) {
		JsonObject json = new JsonObject();
		entity.save(new class_11372(json));
		this.stored.computeIfAbsent(new class_1923(entity.method_24515()), key -> new ArrayList<>()).add(json);
		removeEntity(entity);
	}

	public boolean isLoaded(class_1923 pos) {
		if (this.forced.contains(pos)) {
			return true;
		}
		for (class_1297 entity : entities()) {
			if (entity instanceof class_3222) {
				class_1923 at = new class_1923(entity.method_24515());
				if (Math.abs(at.field_9181 - pos.field_9181) <= VIEW_DISTANCE && Math.abs(at.field_9180 - pos.field_9180) <= VIEW_DISTANCE) {
					return true;
				}
			}
		}
		return false;
	}

	/** Squared distance to the closest player in this level, or the largest value when none. */
	public double closestPlayerDistance(class_1297 entity) {
		double closest = Double.MAX_VALUE;
		for (class_1297 other : entities()) {
			if (other instanceof class_3222) {
				closest = Math.min(closest, entity.method_5858(other));
			}
		}
		return closest;
	}

	/** One tick of this level: chunks load and unload around players, then every entity ticks. */
	public void tickLevel() {
		this.time++;
		for (class_1923 pos : new ArrayList<>(this.stored.keySet())) {
			if (isLoaded(pos)) {
				loadChunk(pos);
			}
		}
		for (class_1297 entity : entities()) {
			class_1923 chunk = new class_1923(entity.method_24515());
			if (entity instanceof class_3222 || isLoaded(chunk)) {
				this.unloadAt.remove(chunk);
			} else if (this.time >= this.unloadAt.computeIfAbsent(chunk, pos -> this.time + UNLOAD_DELAY)) {
				unload(entity);
			}
		}
		for (class_1297 entity : entities()) {
			if (!entity.isRemoved() && entity.method_73183() == this) {
				entity.tick();
			}
		}
	}

	/** Saves every entity but players aside, as when the server stops. */
	public Map<class_1923, List<JsonObject>> saveAll() {
		for (class_1297 entity : entities()) {
			if (!(entity instanceof class_3222)) {
				unload(entity);
			}
		}
		return this.stored;
	}

	/** Takes saved entities back, as when a server starts on a world folder. */
	public void restore(class_1923 pos, JsonObject json) {
		this.stored.computeIfAbsent(pos, key -> new ArrayList<>()).add(json);
	}

	public record Particle(class_2398 type, double x, double y, double z, int count) {
	}

	public record Sound(class_3417 sound, double x, double y, double z) {
	}

	public record Status(class_1297 entity, byte status) {
	}
}
