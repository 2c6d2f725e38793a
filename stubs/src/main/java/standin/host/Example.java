// The example run in the stand-in host: a villager three blocks from an armour stand becomes a
// fighter, as a player would see it happen in the game.
package standin.host;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public final class Example {
	private Example() {
	}

	public static void main(String[] args) throws Exception {
		Path world = Files.createTempDirectory("gallenor-world");
		Host host = Host.start(world);
		for (int x = -8; x <= 8; x++) {
			for (int z = -8; z <= 8; z++) {
				host.overworld().setBlock(new class_2338(x, -1, z), class_2680.STONE);
			}
		}
		class_1531 stand = Host.spawn(host.overworld(), class_1299.ARMOR_STAND, 3.5, 0, 0.5);
		class_1646 villager = Host.spawn(host.overworld(), class_1299.field_6077, 0.5, 0, 0.5);
		System.out.println("World folder: " + world);
		System.out.println("Armour stand at " + stand.method_73189() + ", villager at " + villager.method_73189());
		for (int tick = 1; tick <= 200; tick++) {
			host.tick();
			if (isFighter(villager)) {
				System.out.println("Tick " + tick + ": the villager became a fighter (fighter flag " + isFighter(villager)
						+ ", profession " + villager.method_7231().profession().value() + ") at " + villager.method_73189());
				return;
			}
		}
		System.out.println("After 200 ticks the villager is still not a fighter (fighter flag " + isFighter(villager) + ")");
		System.exit(1);
	}

	/** The villager's fighter flag, read through the mod's GalleNorData interface. */
	private static boolean isFighter(class_1646 villager) throws Exception {
		return (Boolean) Class.forName("gallenor.entity.GalleNorData").getMethod("gallenor$isFighter").invoke(villager);
	}
}
