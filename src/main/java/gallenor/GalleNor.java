/*
 * Sets up the server side of the fighter feature: it registers two client-to-server payloads, two
 * screen handler types and a server tick hook. Each payload is handled on the server thread, and
 * only after checks on the sender's level, the target's type, liveness, reach, fighter flag and
 * owner. Every tick, the party manager runs first. Then, for each online player, fighters that
 * follow that player are moved next to them when the player jumped far or changed level, and are
 * pulled back when they stand in another level. The two static maps hold each player's previous
 * position and level between ticks.
 */
package gallenor;

import gallenor.entity.GalleNorData;
import gallenor.entity.GalleNorFollowManager;
import gallenor.entity.GalleNorPartyManager;
import gallenor.entity.ai.FighterCombatService;
import gallenor.network.GalleNorRadialActionPayload;
import gallenor.network.RenameGalleNorPayload;
import gallenor.screen.GalleNorScreenHandler;
import gallenor.screen.GalleNorScreenHandlerFactory;
import gallenor.screen.GalleNorSkillTreeScreenHandler;
import gallenor.screen.GalleNorSkillTreeScreenHandlerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_9135;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GalleNor implements ModInitializer {
	public static final String MOD_ID = "gallenor";

	// This logger is used to write text to the console and the log file.
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	/**
	 * Position of each player at the previous tick, keyed by player UUID. A player's first tick
	 * only fills this in, so no jump can be judged on that tick.
	 */
	private static final Map<UUID, class_243> LAST_OWNER_POS = new HashMap<>();
	/**
	 * Level key of each player at the previous tick. It is written in the same step as
	 * LAST_OWNER_POS, so the two maps gain keys together.
	 */
	private static final Map<UUID, class_5321<class_1937>> LAST_OWNER_LEVEL = new HashMap<>();

	@Override
	public void onInitialize() {
		// Both payload types are registered for client-to-server play so the receivers below can
		// be bound to them.
		PayloadTypeRegistry.playC2S().register(RenameGalleNorPayload.TYPE, RenameGalleNorPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(GalleNorRadialActionPayload.TYPE, GalleNorRadialActionPayload.CODEC);

		// The receiver runs off the server thread, so the work is handed to the server with
		// execute and touches entities only there.
		ServerPlayNetworking.registerGlobalReceiver(RenameGalleNorPayload.TYPE, (payload, context) ->
			context.server().execute(() -> gallenor$handleRename(context.player(), payload))
		);
		ServerPlayNetworking.registerGlobalReceiver(GalleNorRadialActionPayload.TYPE, (payload, context) ->
			context.server().execute(() -> gallenor$handleRadialAction(context.player(), payload))
		);

		// Opening this handler sends one value, decoded with class_9135.field_48550 and cast to
		// Integer for the handler's constructor. The client binds its screens to this TYPE field,
		// so it must be set here.
		GalleNorScreenHandler.TYPE = class_2378.method_10230(
			class_7923.field_41187,
			class_2960.method_60655(MOD_ID, "fighter_villager"),
			new ExtendedScreenHandlerType<>((syncId, inventory, data) -> new GalleNorScreenHandler(syncId, inventory, (Integer) data), class_9135.field_48550)
		);
		GalleNorSkillTreeScreenHandler.TYPE = class_2378.method_10230(
			class_7923.field_41187,
			class_2960.method_60655(MOD_ID, "fighter_villager_skills"),
			new ExtendedScreenHandlerType<>((syncId, inventory, data) -> new GalleNorSkillTreeScreenHandler(syncId, inventory, (Integer) data), class_9135.field_48550)
		);

		// Party upkeep runs before the per-player passes. Within each player, the jump check runs
		// before the dimension check, so a follower already moved by the jump is in the owner's
		// level when the second check looks at it.
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			GalleNorPartyManager.tick(server);

			for (class_3222 player : server.method_3760().method_14571()) {
				gallenor$handleOwnerTeleport(player);
				gallenor$enforceFollowerDimension(player);
			}
		});

		LOGGER.info("GalleNor initialized");
	}

	/**
	 * Accepts a rename only while the sender has a GalleNorScreenHandler open. The target must be
	 * a living fighter owned by the sender and within the 8.0F limit. The name is trimmed first,
	 * so "  Bob " becomes "Bob", and a name of only spaces is dropped.
	 */
	private static void gallenor$handleRename(class_3222 player, RenameGalleNorPayload payload) {
		if (!(player.field_7512 instanceof GalleNorScreenHandler)) {
			return;
		}
		if (!(player.method_51469() instanceof class_3218 serverLevel)) {
			return;
		}
		class_1297 entity = serverLevel.method_8469(payload.villagerId());
		if (!(entity instanceof class_1646 villager) || !villager.method_5805()) {
			return;
		}
		if (villager.method_5739(player) > 8.0F) {
			return;
		}
		if (!(villager instanceof GalleNorData fighterData) || !fighterData.gallenor$isFighter()) {
			return;
		}
		// An unowned fighter can never be renamed, because a null owner fails here.
		if (fighterData.gallenor$getOwnerUuid() == null || !fighterData.gallenor$getOwnerUuid().equals(player.method_5667())) {
			return;
		}
		String name = payload.name().trim();
		if (name.isEmpty()) {
			return;
		}
		villager.method_5665(class_2561.method_43470(name));
		// method_5880(true) is set along with the name on every accepted rename.
		villager.method_5880(true);
	}
	/**
	 * Claiming is open to any nearby player, but every other action needs the sender to be the
	 * owner. The entity, fighter and reach checks come before both paths.
	 */
	private static void gallenor$handleRadialAction(class_3222 player, GalleNorRadialActionPayload payload) {
		if (!(player.method_51469() instanceof class_3218 serverLevel)) {
			return;
		}
		class_1297 entity = serverLevel.method_8469(payload.villagerId());
		if (!(entity instanceof class_1646 villager) || !villager.method_5805()) {
			return;
		}
		if (!(villager instanceof GalleNorData fighterData) || !fighterData.gallenor$isFighter()) {
			return;
		}
		UUID ownerUuid = fighterData.gallenor$getOwnerUuid();
		if (villager.method_5739(player) > 8.0F) {
			return;
		}
		// Action 4 claims an unowned fighter
		if (payload.action() == GalleNorRadialActionPayload.ACTION_CLAIM) {
			if (ownerUuid == null) {
				// The party manager decides the limit of 5 claims; a refused claim changes no
				// state.
				if (!GalleNorPartyManager.canClaim(serverLevel, player.method_5667(), villager.method_5667())) {
					player.method_7353(class_2561.method_43470("You can only claim 5 fighter villagers. Abandon one first."), true);
					return;
				}
				// The owner is set before following is tried, so the claim holds even when
				// following is refused. In that case the follow flag is set to false.
				fighterData.gallenor$setOwnerUuid(player.method_5667());
				boolean accepted = GalleNorFollowManager.startFollowing(serverLevel, player.method_5667(), villager.method_5667());
				if (accepted) {
					fighterData.gallenor$setFollowing(true);
				} else {
					fighterData.gallenor$setFollowing(false);
					player.method_7353(class_2561.method_43470("Claimed, but could not start following right now."), true);
				}
			} else if (!ownerUuid.equals(player.method_5667())) {
				player.method_7353(class_2561.method_43470("This fighter villager already has an owner."), true);
			}
			return;
		}
		// An unowned fighter ignores every action except a claim.
		if (ownerUuid == null || !ownerUuid.equals(player.method_5667())) {
			return;
		}
		// 0: inventory, 1: skill tree, 2: toggle follow, 3: toggle sword/bow mode
		switch (payload.action()) {
			case GalleNorRadialActionPayload.ACTION_OPEN_MENU -> player.method_17355(new GalleNorScreenHandlerFactory(villager));
			case GalleNorRadialActionPayload.ACTION_OPEN_SKILLS -> player.method_17355(new GalleNorSkillTreeScreenHandlerFactory(villager));
			case GalleNorRadialActionPayload.ACTION_TOGGLE_FOLLOW -> {
				if (fighterData.gallenor$isFollowing()) {
					fighterData.gallenor$setFollowing(false);
					// The flag is cleared before the manager is told. Turning following off is
					// never refused.
					GalleNorFollowManager.stopFollowing(serverLevel, ownerUuid, villager.method_5667());
				} else {
					boolean accepted = GalleNorFollowManager.startFollowing(serverLevel, ownerUuid, villager.method_5667());
					if (accepted) {
						fighterData.gallenor$setFollowing(true);
					} else {
						player.method_7353(class_2561.method_43470("You can only have 5 fighters following."), true);
					}
				}
			}
			case GalleNorRadialActionPayload.ACTION_TOGGLE_WEAPON_MODE -> {
				// Both slots must hold valid items before a switch. Otherwise the mode stays as it
				// is and the player is told why.
				class_1799 sword = fighterData.gallenor$getInventory().method_5438(GalleNorScreenHandler.SWORD_SLOT);
				class_1799 bow = fighterData.gallenor$getInventory().method_5438(GalleNorScreenHandler.BOW_SLOT);
				if (!gallenor$isSword(sword) || !gallenor$isBow(bow)) {
					player.method_7353(class_2561.method_43470("Need both a sword and a bow equipped to switch modes."), true);
					return;
				}
				fighterData.gallenor$setPrefersBow(!fighterData.gallenor$prefersBow());
			}
			// Unknown action numbers are ignored.
			default -> {
			}
		}
	}

	private static boolean gallenor$isSword(class_1799 stack) {
		// A stack counts as a sword when it is non-empty and carries the item tag
		// class_3489.field_42611.
		return !stack.method_7960() && stack.method_31573(class_3489.field_42611);
	}

	private static boolean gallenor$isBow(class_1799 stack) {
		// Either of two items counts as a bow here.
		return !stack.method_7960() && (stack.method_31574(class_1802.field_8102) || stack.method_31574(class_1802.field_8399));
	}

	/**
	 * Both maps are updated before the comparison, so each check compares this tick with the
	 * previous one. For example, a move of 10 blocks on X and 13 on Z gives 100 + 169 = 269, which
	 * is more than 256, so the followers are moved.
	 */
	private static void gallenor$handleOwnerTeleport(class_3222 owner) {
		UUID ownerUuid = owner.method_5667();
		class_243 currentPos = owner.method_73189();
		class_5321<class_1937> currentLevel = owner.method_51469().method_27983();

		class_243 lastPos = LAST_OWNER_POS.put(ownerUuid, currentPos);
		class_5321<class_1937> lastLevel = LAST_OWNER_LEVEL.put(ownerUuid, currentLevel);
		if (lastPos == null || lastLevel == null) {
			return;
		}

		boolean changedDimension = !lastLevel.equals(currentLevel);
		// 256 is the squared distance, i.e. a jump of more than 16 blocks in one tick
		boolean movedFar = lastPos.method_1025(currentPos) > 256.0D;
		if (!changedDimension && !movedFar) {
			return;
		}

		for (UUID followerUuid : GalleNorFollowManager.getFollowersSnapshot(ownerUuid)) {
			class_1646 villager = gallenor$findVillager(owner.method_51469(), followerUuid);
			if (villager == null) {
				continue;
			}
			if (!(villager instanceof GalleNorData data) || !data.gallenor$isFollowing()) {
				continue;
			}
			// Fighters in combat are left where they are.
			if (gallenor$isVillagerInCombat(villager)) {
				continue;
			}
			gallenor$teleportFollowerToOwner(villager, owner);
		}
	}

	/**
	 * Runs every tick, not just on a jump. Any following fighter found alive in a level other than
	 * the owner's is brought to the owner, unless it is in combat.
	 */
	private static void gallenor$enforceFollowerDimension(class_3222 owner) {
		UUID ownerUuid = owner.method_5667();
		class_3218 ownerLevel = owner.method_51469();

		for (UUID followerUuid : GalleNorFollowManager.getFollowersSnapshot(ownerUuid)) {
			class_1646 villager = gallenor$findVillager(ownerLevel, followerUuid);
			if (villager == null) {
				continue;
			}
			if (!(villager instanceof GalleNorData data) || !data.gallenor$isFollowing()) {
				continue;
			}
			if (gallenor$isVillagerInCombat(villager)) {
				continue;
			}
			// The levels are compared by reference.
			if (villager.method_73183() != owner.method_51469()) {
				gallenor$teleportFollowerToOwner(villager, owner);
			}
		}
	}

	/**
	 * Tries up to 8 random spots, then falls back to the owner's exact spot. After any move,
	 * method_6340 is called on method_5942.
	 */
	private static void gallenor$teleportFollowerToOwner(class_1646 villager, class_3222 owner) {
		class_3218 targetLevel = owner.method_51469();
		// Try a few random spots around the owner before falling back to the owner's exact position
		for (int attempt = 0; attempt < 8; attempt++) {
			// nextInt(7) - 3 gives an offset from -3 to 3 blocks, and adding 0.5 places the
			// villager at a block centre. Y is always the owner's Y. A spot where the villager's
			// box would meet a block is refused, since the teleport itself ignores blocks.
			int offsetX = targetLevel.method_8409().method_43048(7) - 3;
			int offsetZ = targetLevel.method_8409().method_43048(7) - 3;
			// Example: with the owner at x = 100.3 and an offset of -3, x = 97.8.
			double x = owner.method_23317() + offsetX + 0.5D;
			double y = owner.method_23318();
			double z = owner.method_23321() + offsetZ + 0.5D;
			// The box is shifted by the gap from the villager to the candidate spot. Because of
			// the &&, method_48105 only runs when that box is clear. The villager takes the
			// owner's two rotation values.
			boolean moved = targetLevel.method_8587(villager, villager.method_5829().method_989(x - villager.method_23317(), y - villager.method_23318(), z - villager.method_23321())) && villager.method_48105(
				targetLevel,
				x,
				y,
				z,
				Set.of(),
				owner.method_36454(),
				owner.method_36455(),
				false
			);
			if (moved) {
				villager.method_5942().method_6340();
				return;
			}
		}
		// The fallback does no space check, so the villager may end up overlapping blocks at the
		// owner's position.
		villager.method_48105(
			targetLevel,
			owner.method_23317(),
			owner.method_23318(),
			owner.method_23321(),
			Set.of(),
			owner.method_36454(),
			owner.method_36455(),
			false
		);
		villager.method_5942().method_6340();
	}

	/**
	 * Searches every level on the server by UUID and returns the first living match. It returns
	 * null when the UUID is missing, when the entity is not a class_1646, or when the entity is
	 * not alive.
	 */
	private static class_1646 gallenor$findVillager(class_3218 sourceLevel, UUID villagerUuid) {
		for (class_3218 level : sourceLevel.method_8503().method_3738()) {
			class_1297 entity = level.method_66347(villagerUuid);
			if (entity instanceof class_1646 villager && villager.method_5805()) {
				return villager;
			}
		}
		return null;
	}

	private static boolean gallenor$isVillagerInCombat(class_1646 villager) {
		return FighterCombatService.isInCombat(villager);
	}
}
