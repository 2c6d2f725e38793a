/*
 * Checks a fighter's growth: XP credited per kind of kill, the rising cost of each level, one
 * skill point per level with more at level 5, and max health scaled by 1.05 per level up to the
 * cap at level 50. Other cases feed the food slot through the open menu by picking up a hotbar
 * stack at index 43 and dropping it on fighter slot 15, then watch max health, healing, XP bottles
 * and item pickup over ticks. The last case buys skills through button clicks on the skill screen
 * and counts the resulting effects and heals per tick.
 */
package gallenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import gallenor.entity.GalleNorData;
import gallenor.network.GalleNorRadialActionPayload;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_465;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;

class ProgressionTest {
	/** Job 15: kills credited to a fighter give XP by the mob, levels, points and health, up to level 50. */
	@Test
	void xpTiersLevelsPointsHealthAndTheCap(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.fighter(host, 0, 0);
		GalleNorData data = TestWorld.data(fighter);
		TestWorld.kill(host, fighter, class_1299.PIG); // 8
		TestWorld.kill(host, fighter, class_1299.ZOMBIE); // 16
		TestWorld.kill(host, fighter, class_1299.ARMOR_STAND); // 4
		TestWorld.kill(host, fighter, class_1299.field_6077); // villagers give none
		// The kill is credited to a plain villager, so the fighter gains nothing from it.
		TestWorld.kill(host, Host.spawn(host.overworld(), class_1299.field_6077, 5, 0, 5), class_1299.ZOMBIE);
		TestWorld.kill(host, fighter, class_1299.WITHER_SKELETON); // 250: levels 2 and 3 cost 100 + 140
		// Reads level/XP/points: 8 + 16 + 4 + 250 = 278 XP, minus 100 for level 2 and 140 for
		// level 3, leaves 38, with one point per level gained.
		assertEquals("3/38/2", progress(data));
		// Two levels gained give 20 × 1.05 × 1.05 = 22.05 max health.
		assertEquals(22.05F, fighter.method_6063(), 0.01F);

		TestWorld.kill(host, fighter, class_1299.WITHER_SKELETON);
		TestWorld.kill(host, fighter, class_1299.WITHER_SKELETON); // levels 4 (180) and 5 (220, 4 points)
		// 500 more XP makes 538; levels 4 and 5 cost 180 and 220, leaving 138, and points rise
		// from 2 by 1 and then 4 to 7.
		assertEquals("5/138/7", progress(data));
		for (int skill : new int[] {5, 7, 9, 19, 22}) {
			assertTrue(data.gallenor$upgradeSkill(skill));
		}
		// After five points are spent, a zombie gives 16 + 2 = 18, so XP goes from 138 to 156.
		TestWorld.kill(host, fighter, class_1299.ZOMBIE); // looting rank 1 adds 2
		assertEquals("5/156/2", progress(data));

		for (int i = 0; i < 250; i++) {
			TestWorld.kill(host, fighter, class_1299.WITHER_SKELETON);
		}
		// At the cap XP reads 0 and stays there; 89 points earned by level 50 minus the 5 spent
		// leaves 84.
		assertEquals("50/0/84", progress(data)); // 89 points by level 50, 5 spent
		// Forty-nine levels above level 1 give 20 × 1.05^49 max health.
		assertEquals(20 * Math.pow(1.05, 49), fighter.method_6063(), 0.05);
	}

	/** Job 16: the owner puts golden apples into the food slot through the menu. */
	@Test
	void foodSlotApplesRaiseMaxHealthAndNearbyItemsArePickedUp(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 1, 0);
		fighter.method_6033(10);
		TestWorld.send(host, fighter, GalleNorRadialActionPayload.ACTION_OPEN_MENU);
		host.player().method_31548().add(new class_1799(class_1802.field_8463, 2));
		// Index 43 is the first hotbar slot after the 16 fighter slots and 27 main slots, and 15
		// is the food slot; two clicks carry the stack over on the cursor.
		clickSlot(host, 43);
		clickSlot(host, 15);
		host.tick();
		// The first apple raises max health from 20 to 25 and health from 10 to 18; the second is
		// eaten 20 ticks later, giving 30 max and 26 health.
		assertEquals(25, fighter.method_6063());
		assertEquals(18, fighter.method_6032());
		host.tick(19);
		assertEquals(25, fighter.method_6063());
		host.tick();
		assertEquals(30, fighter.method_6063());
		assertEquals(26, fighter.method_6032());

		var inventory = TestWorld.data(fighter).gallenor$getInventory();
		// Slot 0 holds 60 stone and slots 1 to 8 hold bread, so storage has room for only 4 of the
		// 10 stone dropped nearby: slot 0 fills to 64 and the item stays with 6.
		inventory.method_5447(0, new class_1799(class_1802.STONE, 60));
		for (int slot = 1; slot < 9; slot++) {
			inventory.method_5447(slot, new class_1799(class_1802.BREAD, 1));
		}
		class_1542 item = new class_1542(host.overworld(), 2.5, 0, 0, new class_1799(class_1802.STONE, 10));
		host.overworld().method_8649(item);
		host.tick(5);
		assertEquals(64, inventory.method_5438(0).method_7947());
		assertTrue(item.method_5805());
		assertEquals(6, item.method_6983().method_7947());
	}

	@Test
	void foodSlotBottleAndFoodRules(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 1, 0);
		GalleNorData data = TestWorld.data(fighter);
		var inventory = data.gallenor$getInventory();
		TestWorld.send(host, fighter, GalleNorRadialActionPayload.ACTION_OPEN_MENU);
		host.player().method_31548().add(new class_1799(class_1802.BREAD, 2));
		clickSlot(host, 43);
		clickSlot(host, 15);
		host.tick(30);
		// While the fighter is at full health the bread is kept; at 10 health one loaf is eaten at
		// once, giving 17.5.
		assertEquals(2, inventory.method_5438(15).method_7947()); // not hurt: kept
		fighter.method_6033(10);
		host.tick();
		assertEquals(17.5F, fighter.method_6032());
		assertEquals(1, inventory.method_5438(15).method_7947());

		host.player().method_31548().add(new class_1799(class_1802.field_8287, 2));
		clickSlot(host, 43);
		clickSlot(host, 15); // the bottles go in, the bread comes out on the cursor
		host.tick(20);
		// 500 XP gives level 4 with 80 over, since levels 2 to 4 cost 100 + 140 + 180 = 420.
		assertEquals("4/80/3", progress(data)); // 500 XP
		for (int i = 0; i < 210; i++) {
			TestWorld.kill(host, fighter, class_1299.WITHER_SKELETON);
		}
		host.tick(40);
		// At level 50 the remaining bottle stays unused.
		assertEquals(1, inventory.method_5438(15).method_7947()); // not used at level 50
	}

	/** Job 17: resistance and regeneration bought in the skill tree keep their effects up. */
	@Test
	void skillEffectsAndPassiveHealing(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 1, 0);
		for (int i = 0; i < 3; i++) {
			// 3 × 250 = 750 XP passes the 640 needed for level 5.
			TestWorld.kill(host, fighter, class_1299.WITHER_SKELETON); // level 5, 7 points
		}
		TestWorld.send(host, fighter, GalleNorRadialActionPayload.ACTION_OPEN_SKILLS);
		int syncId = host.client().clientHandler().field_7763;
		for (int skill : new int[] {10, 11, 12, 13, 14, 13}) {
			// Skill buttons are clicked by id 10 + skill index; buying skill 13 twice is what the
			// resistance amplifier of 1 asserted below relies on.
			host.client().field_1761.method_2900(syncId, 10 + skill);
		}
		fighter.method_6033(10);
		int heals = 0;
		int regenerated = 0;
		for (int i = 0; i < 130; i++) {
			float before = fighter.method_6032();
			host.tick();
			class_1293 resistance = fighter.effect(class_1294.field_5907);
			class_1293 regeneration = fighter.effect(class_1294.field_5924);
			if (i >= 20) {
				assertEquals(1, resistance.amplifier());
				assertEquals(0, regeneration.amplifier());
				assertTrue(resistance.duration() > 20 && regeneration.duration() > 20);
			}
			// On ticks where the fighter's age is a multiple of 60 health rises by exactly 1.5,
			// and any other rise is a regeneration step of 1; over 130 ticks that gives two
			// passive heals.
			if (fighter.field_6012 % 60 == 0) {
				assertEquals(before + 1.5F, fighter.method_6032());
				heals++;
			} else if (fighter.method_6032() > before) {
				assertEquals(before + 1, fighter.method_6032());
				regenerated++;
			}
		}
		assertEquals(2, heals);
		assertTrue(regenerated >= 5, "regenerated " + regenerated);
	}

	private static String progress(GalleNorData data) {
		return data.gallenor$getLevel() + "/" + data.gallenor$getXp() + "/" + data.gallenor$getSkillPoints();
	}

	private static void clickSlot(Host host, int index) {
		class_465<?> screen = (class_465<?>) host.client().field_1755;
		var slot = screen.field_2797.method_7611(index);
		host.client().click(screen.field_2776 + slot.x + 8, screen.field_2800 + slot.y + 8, 0);
	}
}
