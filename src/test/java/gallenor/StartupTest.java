/*
 * Starts the host in a temporary world and asserts what mod start-up must leave behind: both
 * screen handler types set, an entry under gallenor:fighter_villager, client-to-server codecs for
 * the rename and radial action payloads, and a new villager that is a GalleNorData. Loader.audit
 * runs last.
 */
package gallenor;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import gallenor.entity.GalleNorData;
import gallenor.network.GalleNorRadialActionPayload;
import gallenor.network.RenameGalleNorPayload;
import gallenor.screen.GalleNorScreenHandler;
import gallenor.screen.GalleNorSkillTreeScreenHandler;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;
import standin.loader.Loader;

class StartupTest {
	@Test
	void modStartsThroughTheLoaderWithEveryMixinApplied(@TempDir Path world) {
		Host host = Host.start(world);

		assertNotNull(GalleNorScreenHandler.TYPE);
		assertNotNull(GalleNorSkillTreeScreenHandler.TYPE);
		assertNotNull(class_7923.field_41187.get(class_2960.method_60655("gallenor", "fighter_villager")));
		assertNotNull(PayloadTypeRegistry.playC2S().codec(RenameGalleNorPayload.TYPE));
		assertNotNull(PayloadTypeRegistry.playC2S().codec(GalleNorRadialActionPayload.TYPE));
		// The villager is built straight from its constructor, not through the mod, so this passes
		// only if GalleNorData is part of the villager type itself.
		assertInstanceOf(GalleNorData.class, new class_1646(class_1299.field_6077, host.overworld()));
		Loader.audit();
	}
}
