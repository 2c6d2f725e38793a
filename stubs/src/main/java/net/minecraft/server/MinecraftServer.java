// Stand-in for Minecraft's server: two levels (overworld and nether) on a world folder, the player
// list, queued tasks and the tick (tasks, levels, END_SERVER_TICK, then each open menu is checked
// and synced to its client counterpart); entities, and which players (accounts) were on it, are
// stored in the world folder when it stops (the host is not available here).
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_5321;

public class MinecraftServer {
	private static final Gson GSON = new Gson();

	private final Path worldDir;
	private final Map<class_5321<class_1937>, class_3218> levels = new LinkedHashMap<>();
	private final PlayerList players = new PlayerList();
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	/** The accounts (UUIDs) of the players that were on this world when it last stopped, in join order. */
	private final List<UUID> savedPlayers = new ArrayList<>();
	private boolean started;

	public MinecraftServer(Path worldDir) {
		this.worldDir = worldDir;
		this.levels.put(class_1937.OVERWORLD, new class_3218(this, class_1937.OVERWORLD, 1L));
		this.levels.put(class_1937.NETHER, new class_3218(this, class_1937.NETHER, 2L));
	}

	/** Starts the server once: reads the entities stored in the world folder. */
	public void start() {
		if (!this.started) {
			this.started = true;
			method_3735();
		}
	}

	/** Sets up the server's levels from the world folder. */
	protected void method_3735() {
		try {
			if (Files.exists(playersFile())) {
				GSON.fromJson(Files.readString(playersFile(), StandardCharsets.UTF_8), JsonArray.class)
						.forEach(uuid -> this.savedPlayers.add(UUID.fromString(uuid.getAsString())));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (class_3218 level : this.levels.values()) {
			Path file = entitiesFile(level);
			if (!Files.exists(file)) {
				continue;
			}
			try {
				JsonObject chunks = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonObject.class);
				for (Map.Entry<String, JsonElement> chunk : chunks.entrySet()) {
					String[] xz = chunk.getKey().split(",");
					class_1923 pos = new class_1923(Integer.parseInt(xz[0]), Integer.parseInt(xz[1]));
					chunk.getValue().getAsJsonArray().forEach(json -> level.restore(pos, json.getAsJsonObject()));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** Stops the server: every entity but players is written to the world folder, and who the players were. */
	public void stop() {
		JsonArray accounts = new JsonArray();
		this.players.players.forEach(player -> accounts.add(player.method_5667().toString()));
		try {
			Files.createDirectories(playersFile().getParent());
			Files.writeString(playersFile(), GSON.toJson(accounts), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (class_3218 level : this.levels.values()) {
			JsonObject chunks = new JsonObject();
			level.saveAll().forEach((pos, list) -> {
				JsonArray array = new JsonArray();
				list.forEach(array::add);
				chunks.add(pos.field_9181 + "," + pos.field_9180, array);
			});
			try {
				Files.createDirectories(entitiesFile(level).getParent());
				Files.writeString(entitiesFile(level), GSON.toJson(chunks), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	private Path playersFile() {
		return this.worldDir.resolve("playerdata").resolve("players.json");
	}

	private Path entitiesFile(class_3218 level) {
		return this.worldDir.resolve("entities").resolve(level.method_27983().value().path() + ".json");
	}

	public Iterable<class_3218> method_3738() {
		return new ArrayList<>(this.levels.values());
	}

	public class_3218 method_3847(class_5321<class_1937> key) {
		return this.levels.get(key);
	}

	public class_3218 method_30002() {
		return this.levels.get(class_1937.OVERWORLD);
	}

	public PlayerList method_3760() {
		return this.players;
	}

	public Path method_27050(class_5218 savePath) {
		return this.worldDir.resolve(savePath.relativePath()).normalize();
	}

	/** Runs the task on the server thread, at the start of the next tick. */
	public void execute(Runnable task) {
		this.tasks.add(task);
	}

	/** A player joins the level at the point; the n-th to join a restarted world is the n-th that was on it (same UUID). */
	public class_3222 addPlayer(class_3218 level, double x, double y, double z) {
		int n = this.players.players.size();
		class_3222 player = n < this.savedPlayers.size() ? new class_3222(this, level, this.savedPlayers.get(n)) : new class_3222(this, level);
		player.method_5814(x, y, z);
		level.method_8649(player);
		this.players.players.add(player);
		return player;
	}

	/** One server tick. */
	public void tick() {
		Runnable task;
		while ((task = this.tasks.poll()) != null) {
			task.run();
		}
		for (class_3218 level : this.levels.values()) {
			level.tickLevel();
		}
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
		for (class_3222 player : this.players.method_14571()) {
			if (player.field_7512 != null && !player.field_7512.method_7597(player)) {
				player.closeMenu();
			}
			if (player.field_7512 != null) {
				player.field_7512.method_7623();
			}
		}
	}

	/** The players on the server. */
	public static final class PlayerList {
		private final List<class_3222> players = new ArrayList<>();

		public List<class_3222> method_14571() {
			return new ArrayList<>(this.players);
		}

		public class_3222 method_14602(UUID uuid) {
			for (class_3222 player : this.players) {
				if (player.method_5667().equals(uuid)) {
					return player;
				}
			}
			return null;
		}
	}
}
