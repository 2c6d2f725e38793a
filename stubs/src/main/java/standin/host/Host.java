// Stand-in host start-up: the loader (mixins applied by the agent, entrypoints called), a server
// with an overworld and a nether on a world folder, one player and the client bound to it.
package standin.host;

import java.nio.file.Path;

import net.minecraft.class_1299;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import standin.loader.Loader;

public record Host(MinecraftServer server, class_3218 overworld, class_3222 player, class_310 client) {
	/** Starts the mod, then a server on the world folder with the player at (0, 0, 0). */
	public static Host start(Path worldDir) {
		Loader.start();
		MinecraftServer server = new MinecraftServer(worldDir);
		server.start();
		class_3218 overworld = server.method_30002();
		class_3222 player = server.addPlayer(overworld, 0.5, 0, 0.5);
		class_310 client = class_310.start(player);
		return new Host(server, overworld, player, client);
	}

	/** Spawns a new entity of the type at the point in the level. */
	public static <T extends class_1297> T spawn(class_3218 level, class_1299<T> type, double x, double y, double z) {
		T entity = type.create(level);
		entity.method_5814(x, y, z);
		level.method_8649(entity);
		return entity;
	}

	/** One server tick, then one client tick. */
	public void tick() {
		this.server.tick();
		this.client.tick();
	}

	public void tick(int count) {
		for (int i = 0; i < count; i++) {
			tick();
		}
	}
}
