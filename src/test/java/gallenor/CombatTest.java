package gallenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import gallenor.entity.GalleNorData;
import gallenor.entity.GalleNorExplosiveArrowTracker;
import gallenor.entity.GalleNorFollowManager;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1646;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_8111;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;

class CombatTest {
	/** Job 13: the nearest hostile within 8 is fought with the sword in slot 9. */
	@Test
	void swordFighterWalksInAndCutsDownAZombie(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.fighter(host, 0.5, 0.5);
		GalleNorData data = TestWorld.data(fighter);
		data.gallenor$addXp(100); // level 2: multiplier 1.05
		data.gallenor$getInventory().method_5447(9, new class_1799(class_1802.SWORD));
		class_1588 zombie = Host.spawn(host.overworld(), class_1299.ZOMBIE, 6.5, 0, 0.5);

		List<Integer> hitTicks = new ArrayList<>();
		float health = zombie.method_6032();
		for (int t = 0; t < 80 && zombie.method_5805(); t++) {
			host.tick();
			if (zombie.method_6032() < health) {
				assertEquals(Math.min(6.3F, health), health - zombie.method_6032(), 1e-4);
				assertEquals(class_1802.SWORD, fighter.method_6047().method_7909());
				assertEquals(10, data.gallenor$getMeleeSwingTicks());
				hitTicks.add(t);
				health = zombie.method_6032();
			}
		}
		assertEquals(4, hitTicks.size());
		for (int i = 1; i < hitTicks.size(); i++) {
			assertEquals(12, hitTicks.get(i) - hitTicks.get(i - 1));
		}
		assertTrue(host.overworld().statuses.contains(new class_3218.Status(fighter, (byte) 4)));
		host.tick();
		assertTrue(fighter.method_6047().method_7960());
	}

	/**
	 * Jobs 13 and 14: a bow fighter takes up a zombie its owner hit, out of its own reach, and
	 * shoots it and a multishot arrow through a fighter and its owner; marked explosive, the arrow
	 * bursts on the zombie (sparing the two) and the side arrow on the floor.
	 */
	@Test
	void fighterArrowsPassFriendsHitTheFoeAndBurst(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_3218 level = host.overworld();
		class_1646 archer = TestWorld.claimedFighter(host, -5.5, 0.5);
		archer.method_5814(-9.5, 0, 0.5);
		GalleNorData data = TestWorld.data(archer);
		data.gallenor$getInventory().method_5447(10, new class_1799(class_1802.field_8102));
		data.gallenor$addXp(420);
		assertTrue(data.gallenor$upgradeSkill(0) && data.gallenor$upgradeSkill(2) && data.gallenor$upgradeSkill(4));
		// In the line of fire: a fighter at -1.5 and the owner at 0.5; the zombie is 13 away.
		class_1646 friend = TestWorld.fighter(host, -1.5, 0.5);
		class_1588 zombie = Host.spawn(level, class_1299.ZOMBIE, 3.5, 0, 0.5);
		host.player().attack(zombie, 1);

		Set<class_1297> arrows = new HashSet<>();
		for (int t = 0; t < 12; t++) {
			host.tick();
			for (class_1297 arrow : level.entities()) {
				if (arrow instanceof class_1667 && arrows.add(arrow)) { // as the explosive skill's roll does
					GalleNorExplosiveArrowTracker.markExplosiveArrow(arrow.method_5667());
				}
			}
		}
		assertEquals(class_1802.field_8102, archer.method_6047().method_7909());
		assertEquals(2, arrows.size());
		assertSame(archer, zombie.method_6065());
		assertTrue(zombie.method_6032() < 19 - 4 - 1.5F);
		assertNull(friend.method_6065());
		assertSame(zombie, host.player().method_6065());
		List<class_3218.Particle> bursts = level.particles.stream().filter(p -> p.type() == class_2398.field_11221).toList();
		assertEquals(2, bursts.size());
		assertTrue(bursts.get(0).y() > 0 && bursts.get(1).y() < 0);
		assertEquals(2, level.sounds.stream().filter(s -> s.sound() == class_3417.field_15152).count());
	}

	/** Job 13: under 5 health a sword fighter backs off and swings again only from 12. */
	@Test
	void swordFighterRetreatsUntilBackAtTwelveHealth(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.fighter(host, 0.5, 0.5);
		TestWorld.data(fighter).gallenor$getInventory().method_5447(9, new class_1799(class_1802.SWORD));
		class_1588 zombie = Host.spawn(host.overworld(), class_1299.ZOMBIE, -2.5, 0, 0.5);
		host.player().method_5814(-20, 0, 0.5); // out of the zombie's sight: it chases the fighter
		fighter.method_6033(4);
		host.tick(20);
		fighter.method_6033(8);
		host.tick(20);
		assertTrue(fighter.method_23317() > 5);
		assertEquals(20, zombie.method_6032());
		fighter.method_6033(12);
		host.tick(40);
		assertTrue(zombie.method_6032() < 20);
	}

	/** Job 18: no fall damage, none of the six listed types, other hits land, no despawning. */
	@Test
	void fighterIsSparedFallsListedDamageAndDespawning(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_3218 level = host.overworld();
		class_1646 fighter = TestWorld.fighter(host, 2.5, 2.5);
		class_1646 villager = Host.spawn(level, class_1299.field_6077, -2.5, 12, 2.5);
		fighter.method_5814(2.5, 12, 2.5);
		host.tick(40);
		assertEquals(0, fighter.method_23318(), 1e-6);
		assertEquals(20, fighter.method_6032());
		assertTrue(villager.method_6032() < 20);
		for (var type : List.of(class_8111.field_42345, class_8111.field_42346, class_8111.field_42355,
				class_8111.field_42356, class_8111.field_42357, class_8111.field_42358)) {
			fighter.method_64419(level.method_48963().of(type), 5);
		}
		assertEquals(20, fighter.method_6032());
		fighter.method_64419(level.method_48963().of(class_8111.GENERIC), 5);
		assertEquals(15, fighter.method_6032());

		TestWorld.floor(level, 200, 0, 2);
		level.method_17988(12, 0, true);
		fighter.method_5814(200.5, 0, 0.5);
		villager.method_5814(201.5, 0, 0.5);
		host.tick();
		assertTrue(fighter.method_5805());
		assertTrue(villager.isRemoved());
	}

	/** Job 18: each dodge rank dodges 5% of hits, never those that bypass dodging. */
	@Test
	void dodgeSkillDodgesOnlyHitsThatAllowIt(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_3218 level = host.overworld();
		class_1646 fighter = TestWorld.fighter(host, 2.5, 2.5);
		GalleNorData data = TestWorld.data(fighter);
		data.gallenor$addXp(420);
		assertTrue(data.gallenor$upgradeSkill(10) && data.gallenor$upgradeSkill(10));
		int dodged = 0;
		int bypassDodged = 0;
		for (int i = 0; i < 400; i++) {
			dodged += fighter.method_64397(level, level.method_48963().of(class_8111.GENERIC), 0) ? 0 : 1;
			bypassDodged += fighter.method_64397(level, level.method_48963().of(class_8111.field_44869), 0) ? 0 : 1;
		}
		assertTrue(dodged > 20 && dodged < 60, "dodged " + dodged);
		assertEquals(0, bypassDodged);
	}

	/** Job 20: a following fighter killed by a zombie drops its slots and leaves its owner. */
	@Test
	void killedFighterDropsItsInventoryAndLeavesItsOwner(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_3218 level = host.overworld();
		class_1646 fighter = TestWorld.claimedFighter(host, 2.5, 0.5);
		GalleNorData data = TestWorld.data(fighter);
		assertEquals("fighter 1", fighter.method_5797().getString());
		data.gallenor$getInventory().method_5447(0, new class_1799(class_1802.STONE, 5));
		data.gallenor$getInventory().method_5447(9, new class_1799(class_1802.SWORD));
		data.gallenor$getInventory().method_5447(11, new class_1799(class_1802.HELMET));
		Host.spawn(level, class_1299.ZOMBIE, 3.5, 0, 0.5);
		fighter.method_6033(2);
		host.tick(2);

		assertTrue(fighter.isRemoved());
		List<class_1542> drops = level.method_8390(class_1542.class, fighter.method_5829().method_1014(1), e -> true);
		assertEquals(List.of(class_1802.STONE, class_1802.SWORD, class_1802.HELMET),
				drops.stream().map(item -> item.method_6983().method_7909()).toList());
		assertTrue(data.gallenor$getInventory().method_5442());
		assertNull(fighter.method_5797());
		assertNull(data.gallenor$getOwnerUuid());
		assertFalse(data.gallenor$isClaimed());
		assertEquals(-1, GalleNorFollowManager.getFollowerIndex(host.player().method_5667(), fighter.method_5667()));
	}

	/** Job 20: a fighter killed while its owner walks on is gone from the party file 40 ticks later. */
	@Test
	void deathIsWrittenToThePartyFileWhileTheOwnerWalks(@TempDir Path world) throws Exception {
		Host host = TestWorld.start(world);
		class_1646 survivor = TestWorld.claimedFighter(host, 2.5, 0.5);
		class_1646 fallen = TestWorld.claimedFighter(host, -1.5, 0.5);
		for (int i = 0; i < 160; i++) {
			// After the first write, and in step with the survivor's 20-tick location reports.
			if (i >= 45 && survivor.field_6012 % 20 == 0 && fallen.method_5805()) {
				fallen.method_64419(host.overworld().method_48963().of(class_8111.GENERIC), 1000F);
			}
			host.player().method_5814(0.5 + i * 0.1, 0, 0.5);
			host.tick();
		}
		assertFalse(Files.readString(world.resolve("data/gallenor_party.json")).contains(fallen.method_5667().toString()));
	}
}
