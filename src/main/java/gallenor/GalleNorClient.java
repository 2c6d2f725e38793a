/*
 * Sets up the client side of the fighter feature. It binds a screen to each of the two handler
 * types, runs the menu transition manager on every client tick, and opens a radial menu when the
 * local player uses a fighter entity while no other screen is shown.
 */
package gallenor;

import gallenor.client.screen.GalleNorMenuTransitionManager;
import gallenor.client.screen.GalleNorRadialMenuScreen;
import gallenor.client.screen.GalleNorScreen;
import gallenor.client.screen.GalleNorSkillTreeScreen;
import gallenor.entity.GalleNorData;
import gallenor.screen.GalleNorScreenHandler;
import gallenor.screen.GalleNorSkillTreeScreenHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1646;
import net.minecraft.class_310;
import net.minecraft.class_3929;

@Environment(EnvType.CLIENT)
public class GalleNorClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		// These rely on the TYPE fields already being set by the common initializer.
		class_3929.method_17542(GalleNorScreenHandler.TYPE, GalleNorScreen::new);
		class_3929.method_17542(GalleNorSkillTreeScreenHandler.TYPE, GalleNorSkillTreeScreen::new);
		// The manager is registered at both the start and the end of a tick, so it runs twice per
		// client tick.
		ClientTickEvents.START_CLIENT_TICK.register(GalleNorMenuTransitionManager::tick);
		ClientTickEvents.END_CLIENT_TICK.register(GalleNorMenuTransitionManager::tick);
		UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
			// The event also runs on the server, which gets the pass-through result, as does any entity
			// that is not a fighter, so normal interaction goes on.
			if (!level.method_8608() || !(entity instanceof class_1646 villager) || !(villager instanceof GalleNorData fighterData) || !fighterData.gallenor$isFighter()) {
				return class_1269.field_5811;
			}
			// When a screen is already open, the use passes through instead of replacing it.
			if (class_310.method_1551().field_1755 != null) {
				return class_1269.field_5811;
			}
			class_310.method_1551().method_1507(new GalleNorRadialMenuScreen(villager));
			// Here the callback returns class_1269.field_5812, not the pass-through value, once
			// the radial menu is opened.
			return class_1269.field_5812;
		});
	}
}
