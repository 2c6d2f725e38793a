package gallenor;

import java.nio.file.Path;

import gallenor.entity.GalleNorData;
import gallenor.network.GalleNorRadialActionPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import standin.host.Host;

/** Shared set-up for the tests: a started host on a stone floor, and fighters in it. */
final class TestWorld {
	private TestWorld() {
	}

	/** The host with a stone floor under y = 0 around the origin. */
	static Host start(Path world) {
		Host host = Host.start(world);
		floor(host.overworld(), 0, 0, 24);
		return host;
	}

	static void floor(class_3218 level, int centerX, int centerZ, int radius) {
		for (int x = centerX - radius; x <= centerX + radius; x++) {
			for (int z = centerZ - radius; z <= centerZ + radius; z++) {
				level.setBlock(new class_2338(x, -1, z), class_2680.STONE);
			}
		}
	}

	/** A villager made a fighter at the point, not yet claimed. */
	static class_1646 fighter(Host host, double x, double z) {
		class_1646 villager = Host.spawn(host.overworld(), class_1299.field_6077, x, 0, z);
		data(villager).gallenor$setFighter(true);
		return villager;
	}

	/** A fighter claimed by the host's player through the radial action payload. */
	static class_1646 claimedFighter(Host host, double x, double z) {
		class_1646 villager = fighter(host, x, z);
		ClientPlayNetworking.send(new GalleNorRadialActionPayload(villager.method_5628(), GalleNorRadialActionPayload.ACTION_CLAIM));
		host.tick();
		return villager;
	}

	static GalleNorData data(class_1646 villager) {
		return (GalleNorData) villager;
	}

	/** The player sends a radial action for the fighter; the server runs it on its tick. */
	static void send(Host host, class_1646 fighter, int action) {
		ClientPlayNetworking.send(new GalleNorRadialActionPayload(fighter.method_5628(), action));
		host.tick();
	}

	/** Spawns a mob of the type near the origin and has the killer deal it a lethal hit. */
	static void kill(Host host, class_1309 killer, class_1299<?> type) {
		class_1309 target = (class_1309) Host.spawn(host.overworld(), type, 6, 0, 6);
		target.method_64419(host.overworld().method_48963().method_48812(killer), 1000F);
	}
}
