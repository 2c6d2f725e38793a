/*
 * Checks that fighter data survives saving. One test fills a claimed fighter with items, XP,
 * skills and a stay order, then compares a string snapshot across a chunk unload and reload and a
 * server restart. The other edits saved JSON by hand and loads it into a fresh villager to check
 * clamping and the older inventory list. snapshot() turns every compared value into one string, so
 * any difference in a field or slot fails the equality.
 */
package gallenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gallenor.entity.GalleNorData;
import gallenor.entity.GalleNorInventory;
import gallenor.entity.GalleNorPartyManager;
import gallenor.network.GalleNorRadialActionPayload;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;

/** Job 19: a fighter is saved with its villager and read back. */
class SaveLoadTest {
	@Test
	void fighterComesBackTheSameAfterChunkReloadAndServerRestart(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 3, 3);
		GalleNorData data = TestWorld.data(fighter);
		GalleNorInventory inventory = data.gallenor$getInventory();
		inventory.method_5447(0, new class_1799(class_1802.BREAD, 5));
		inventory.method_5447(9, new class_1799(class_1802.SWORD));
		inventory.method_5447(10, new class_1799(class_1802.field_8102));
		inventory.method_5447(11, new class_1799(class_1802.HELMET));
		inventory.method_5447(15, new class_1799(class_1802.field_8463));
		data.gallenor$setPrefersBow(false);
		// A thousand XP gives points to buy ranks in skills 0, 2 and 5, so level, XP, points and
		// skills all hold values other than their defaults.
		data.gallenor$addXp(1000);
		data.gallenor$upgradeSkill(0);
		data.gallenor$upgradeSkill(2);
		data.gallenor$upgradeSkill(5);
		// Claimed fighters follow, so this toggle leaves it staying and makes following false in
		// the snapshot.
		TestWorld.send(host, fighter, GalleNorRadialActionPayload.ACTION_TOGGLE_FOLLOW); // it stays where it is
		host.tick(5);
		UUID uuid = fighter.method_5667();
		String before = snapshot(fighter);

		// The player walks away: the chunk unloads; it comes back: the chunk loads.
		host.player().method_5814(500, 0, 500);
		// Moving 500 away on both axes and waiting one tick past UNLOAD_DELAY unloads the chunk,
		// so the lookup by UUID returns null.
		host.tick(class_3218.UNLOAD_DELAY + 1);
		assertNull(host.overworld().method_66347(uuid));
		host.player().method_5814(0.5, 0, 0.5);
		host.tick();
		class_1646 reloaded = (class_1646) host.overworld().method_66347(uuid);
		// A new instance is read back; equal snapshots show the data survived the save and load.
		assertNotSame(fighter, reloaded);
		assertEquals(before, snapshot(reloaded));

		host.server().stop();
		Host restarted = TestWorld.start(world);
		restarted.tick();
		assertEquals(before, snapshot((class_1646) restarted.overworld().method_66347(uuid)));
	}

	@Test
	void storedValuesAreClampedAndOlderFormatsRead(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 source = TestWorld.fighter(host, 3, 3);
		JsonObject json = new JsonObject();
		// Starting from a real save keeps every other key valid, so only the values set below
		// differ.
		source.save(new class_11372(json));
		UUID owner = UUID.randomUUID();
		json.addProperty("GalleNorOwner", owner.toString());
		// Level 99 loads as 50 and negative XP and points as 0. Skill_3's 9 comes back as 5 and
		// Skill_4's -2 as 0, as the asserts below expect.
		json.addProperty("GalleNorLevel", 99);
		json.addProperty("GalleNorXp", -5);
		json.addProperty("GalleNorSkillPoints", -3);
		json.addProperty("GalleNorSkill_3", 9);
		json.addProperty("GalleNorSkill_4", -2);
		json.addProperty("GalleNorSkill_1", 1);
		json.addProperty("GalleNorBowAccuracySkill", 2);
		json.addProperty("GalleNorAttackSpeedSkill", 0);
		json.addProperty("GalleNorExplosiveArrowSkill", 7);
		JsonObject slots = json.getAsJsonObject("GalleNorInventory");
		// Twenty slots are stored, with slot n holding n+1 stone; slot 15 reading 16 shows that
		// slots up to 15 are read back.
		slots.addProperty("Size", 20);
		for (int slot = 0; slot < 20; slot++) {
			slots.add("Slot" + slot, class_1799.field_24671.encode(new class_1799(class_1802.STONE, slot + 1)));
		}

		GalleNorData loaded = load(host, json);
		assertEquals(List.of(50, 0, 0), List.of(loaded.gallenor$getLevel(), loaded.gallenor$getXp(), loaded.gallenor$getSkillPoints()));
		assertEquals(List.of(2, 1, 2, 5, 0), List.of(loaded.gallenor$getSkillLevel(0), loaded.gallenor$getSkillLevel(1),
				loaded.gallenor$getSkillLevel(2), loaded.gallenor$getSkillLevel(3), loaded.gallenor$getSkillLevel(4)));
		assertEquals(16, loaded.gallenor$getInventory().method_5438(15).method_7947());
		// Loading with an owner UUID lists the villager with the party manager under that owner.
		assertEquals(List.of(((class_1646) loaded).method_5667()), GalleNorPartyManager.getOrderedClaimedVillagerUuids(host.overworld(), owner));

		// An older save holds the inventory as a plain list of stacks.
		JsonArray list = new JsonArray();
		list.add(class_1799.field_24671.encode(new class_1799(class_1802.BREAD, 3)));
		list.add(class_1799.field_24671.encode(new class_1799(class_1802.SWORD)));
		// Only the inventory key is replaced, here by a JSON array; its stacks fill slots from 0
		// in order.
		json.add("GalleNorInventory", list);
		GalleNorData old = load(host, json);
		assertEquals("3 minecraft:bread", old.gallenor$getInventory().method_5438(0).toString());
		assertEquals("1 minecraft:iron_sword", old.gallenor$getInventory().method_5438(1).toString());
	}

	private static GalleNorData load(Host host, JsonObject json) {
		// A fresh villager is built on the overworld and loaded straight from the JSON.
		class_1646 villager = new class_1646(class_1299.field_6077, host.overworld());
		villager.load(new class_11368(json));
		return TestWorld.data(villager);
	}

	private static String snapshot(class_1646 villager) {
		GalleNorData data = TestWorld.data(villager);
		List<Object> values = new ArrayList<>(List.of(data.gallenor$isFighter(), data.gallenor$isFollowing(), data.gallenor$prefersBow(),
				data.gallenor$getOwnerUuid(), data.gallenor$getLevel(), data.gallenor$getXp(), data.gallenor$getSkillPoints(),
				villager.method_6063(), villager.method_6118(class_1304.field_6169)));
		// Sixteen inventory slots and 24 skill levels are added after the fixed fields.
		for (int slot = 0; slot < 16; slot++) {
			values.add(data.gallenor$getInventory().method_5438(slot));
		}
		for (int skill = 0; skill < 24; skill++) {
			values.add(data.gallenor$getSkillLevel(skill));
		}
		return values.toString();
	}
}
