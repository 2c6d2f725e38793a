/*
 * Drives fighter recruitment and the radial command wheel end to end on a test host. Each test
 * starts a fresh world in a temporary directory and spawns villagers or fighters through
 * TestWorld. It then acts either through the client (use, click, key) or by handing
 * GalleNorRadialActionPayload values straight to ServerPlayNetworking.receive. A wheel click's
 * action takes effect only after host.tick(), so every check on fighter data follows a tick.
 * Results are read from GalleNorData, player messages, the open screen and the strings of a
 * rendered frame.
 */
package gallenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import gallenor.client.screen.GalleNorRadialMenuScreen;
import gallenor.entity.GalleNorData;
import gallenor.entity.GalleNorFollowManager;
import gallenor.network.GalleNorRadialActionPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3852;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;

/** Jobs 1, 2, 5, 6 and 21: recruit a fighter and command it from the radial menu. */
class RadialMenuTest {
	// The GUI is 640 by 360, so the wheel's centre is (320, 180).
	private static final int CX = 320;
	/**
	 * Slices are hit 40 units from this centre. An offset of (40, 40) is about 56.6 away and still
	 * on the ring, while 61 along one axis falls outside it.
	 */
	private static final int CY = 180;

	@Test
	void villagerNearALiveStandBecomesAFighter(@TempDir Path world) {
		Host host = TestWorld.start(world);
		// This stand is 3 blocks from the villager below it and is the only one that recruits. The
		// marker stand is 1 block from its villager and the last stand 8 blocks from its, and both
		// of those villagers stay plain.
		Host.spawn(host.overworld(), class_1299.ARMOR_STAND, 3.5, 0, 4.5);
		class_1646 villager = Host.spawn(host.overworld(), class_1299.field_6077, 0.5, 0, 4.5);
		class_1531 marker = Host.spawn(host.overworld(), class_1299.ARMOR_STAND, 1.5, 0, 16.5);
		marker.setMarker(true);
		class_1646 byMarker = Host.spawn(host.overworld(), class_1299.field_6077, 0.5, 0, 16.5);
		Host.spawn(host.overworld(), class_1299.ARMOR_STAND, 8.5, 0, -10.5);
		class_1646 farFromStand = Host.spawn(host.overworld(), class_1299.field_6077, 0.5, 0, -10.5);

		// Two hundred ticks give the conversion time to run; the checks then look for its sound
		// and a burst of exactly 20 particles.
		host.tick(200);

		assertTrue(TestWorld.data(villager).gallenor$isFighter());
		assertEquals(class_3852.field_17051, villager.method_7231().profession());
		assertTrue(host.overworld().sounds.stream().anyMatch(s -> s.sound() == class_3417.field_19152));
		assertTrue(host.overworld().particles.stream().anyMatch(p -> p.type() == class_2398.field_11240 && p.count() == 20));
		assertFalse(TestWorld.data(byMarker).gallenor$isFighter());
		assertFalse(TestWorld.data(farFromStand).gallenor$isFighter());
	}

	@Test
	void usingAFighterOpensTheWheelAndClaimTurnsItIntoFourSlices(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.fighter(host, 3.5, 0.5);

		// Using a fighter opens the wheel on the client; before a claim it offers only Claim and
		// Cancel.
		assertEquals(class_1269.field_5812, host.client().useEntity(fighter));
		GalleNorRadialMenuScreen screen = assertInstanceOf(GalleNorRadialMenuScreen.class, host.client().field_1755);
		assertEquals("Fighter Commands", screen.getTitle().getString());
		assertTrue(host.client().renderFrame().strings().containsAll(List.of("Claim", "Cancel")));

		// The top slice, 40 up from the centre, is Claim, and its action reaches the server only
		// on the next tick.
		host.client().click(CX, CY - 40, 0);
		host.tick();

		GalleNorData data = TestWorld.data(fighter);
		assertEquals(host.player().method_5667(), data.gallenor$getOwnerUuid());
		assertTrue(data.gallenor$isClaimed() && data.gallenor$isFollowing());
		// The first fighter claimed by this player is named with number 1, and the name is shown
		// above it.
		assertEquals("fighter 1", fighter.method_5797().getString());
		assertTrue(fighter.isCustomNameVisible());
		// Claiming keeps the same screen instance open and redraws it with the four owner slices.
		assertTrue(host.client().field_1755 == screen);
		assertTrue(host.client().renderFrame().strings().containsAll(List.of("Menu", "Skills", "Stay", "No Weapon")));
	}

	@Test
	void useOpensNothingForAVillagerOrOverAScreenAndTheWheelClosesOffTheRing(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_310 client = host.client();
		class_1646 villager = Host.spawn(host.overworld(), class_1299.field_6077, 2.5, 0, 0.5);
		class_1646 fighter = TestWorld.fighter(host, 3.5, 0.5);

		// A plain villager's use returns the same result as a fighter's but opens no wheel; it
		// goes on to trading and makes the player its customer.
		assertEquals(class_1269.field_5812, client.useEntity(villager));
		assertNull(client.field_1755);
		assertEquals(host.player(), villager.customer());

		client.useEntity(fighter);
		// This fighter is spawned while the first wheel is open, so the use below happens over a
		// screen and must leave the first wheel in place.
		class_1646 other = TestWorld.fighter(host, 4.5, 0.5);
		GalleNorRadialMenuScreen first = (GalleNorRadialMenuScreen) client.field_1755;
		client.useEntity(other);
		assertTrue(client.field_1755 == first);

		// Centre disc, gap, outside the ring, right button, Cancel slice, any key.
		for (Runnable close : List.<Runnable>of(() -> client.click(CX + 10, CY, 0), () -> client.click(CX + 18, CY, 0),
				() -> client.click(CX + 61, CY, 0), () -> client.click(CX, CY - 40, 1), () -> client.click(CX, CY + 40, 0),
				() -> client.key('A'))) {
			// The wheel is reopened before each closer runs, so every way of closing starts from
			// an open wheel.
			client.useEntity(fighter);
			close.run();
			assertNull(client.field_1755);
		}
		// None of the closers sends a claim, not even a right click on Claim, so the fighter is
		// still unclaimed after the tick.
		host.tick();
		assertFalse(TestWorld.data(fighter).gallenor$isClaimed());

		// The event's run on the server (a use that arrives after the wheel closed) opens nothing.
		assertEquals(class_1269.field_5811, UseEntityCallback.EVENT.invoker().interact(host.player(), host.overworld(), class_1268.field_5808, fighter, null));
		assertNull(client.field_1755);
	}

	/** Job 21: another player's use goes on to the server, where the fighter names its owner. */
	@Test
	void anotherPlayersUseOfAClaimedFighterGetsTheOwnerMessage(@TempDir Path world) {
		Host host = TestWorld.start(world);
		// The fighter is claimed for the host player; the stranger uses it from its own client,
		// and only the stranger is told about the owner.
		class_1646 fighter = TestWorld.claimedFighter(host, 2.5, 0.5);
		class_3222 stranger = host.server().addPlayer(host.overworld(), -1.5, 0, 0.5);
		class_310.start(stranger).useEntity(fighter);
		assertEquals(List.of("This fighter villager already has an owner."), stranger.messages());
		assertTrue(host.player().messages().isEmpty());
	}

	@Test
	void claimIsRefusedPastFiveForAnotherOwnerAndFromAfar(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 owned = TestWorld.claimedFighter(host, -2.5, 2.5);
		// Together with the fighter above, this makes five claimed fighters, which is the cap, so
		// claiming the sixth through the wheel is refused with a message.
		for (int i = 1; i < 5; i++) {
			TestWorld.claimedFighter(host, -2.5 + i, 2.5);
		}
		class_1646 sixth = TestWorld.fighter(host, 3.5, 0.5);
		host.client().useEntity(sixth);
		host.client().click(CX, CY - 40, 0);
		host.tick();
		assertFalse(TestWorld.data(sixth).gallenor$isClaimed());
		assertEquals(List.of("You can only claim 5 fighter villagers. Abandon one first."), host.player().messages());

		// Here the wheel is bypassed. Near stands beside an already owned fighter and gets the
		// owner message. Far sends claim action 4 for the unclaimed sixth from well away and is
		// refused without any message.
		class_3222 near = host.server().addPlayer(host.overworld(), -1.5, 0, 3.5);
		class_3222 far = host.server().addPlayer(host.overworld(), 12.5, 0, 0.5);
		ServerPlayNetworking.receive(new GalleNorRadialActionPayload(owned.method_5628(), 4), near);
		ServerPlayNetworking.receive(new GalleNorRadialActionPayload(sixth.method_5628(), 4), far);
		host.tick();
		assertEquals(List.of("This fighter villager already has an owner."), near.messages());
		assertTrue(far.messages().isEmpty());
		assertFalse(TestWorld.data(sixth).gallenor$isClaimed());
	}

	/** Job 5: the same player's five followers in one world do not count in the next world. */
	@Test
	void followersOfOneWorldDoNotBlockFollowingInTheNext(@TempDir Path worlds) throws Exception {
		// Five followers fill this player's cap in the first world.
		Host host = TestWorld.start(worlds.resolve("first"));
		for (int i = 0; i < 5; i++) {
			TestWorld.claimedFighter(host, -2.5 + i, 2.5);
		}
		host.server().stop();
		Files.createDirectories(worlds.resolve("second/playerdata"));
		// Copying players.json carries the player's saved data into the second world. The claim
		// there still follows and sends no cap message, so the follower count does not cross
		// worlds.
		Files.copy(worlds.resolve("first/playerdata/players.json"), worlds.resolve("second/playerdata/players.json"));
		Host next = TestWorld.start(worlds.resolve("second"));
		class_1646 fighter = TestWorld.claimedFighter(next, 3.5, 0.5);
		assertTrue(TestWorld.data(fighter).gallenor$isFollowing());
		assertTrue(next.player().messages().isEmpty());
	}

	@Test
	void followSliceTogglesFollowingAndStaying(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 3.5, 0.5);
		GalleNorData data = TestWorld.data(fighter);

		host.client().useEntity(fighter);
		// For a follower, the lower-right slice at (40, 40) is Stay. It closes the wheel at once,
		// and after the tick the owner's follower count is 0. The same slice then reads Follow and
		// brings the count back to 1.
		host.client().click(CX + 40, CY + 40, 0);
		assertNull(host.client().field_1755);
		host.tick();
		assertFalse(data.gallenor$isFollowing());
		assertEquals(0, GalleNorFollowManager.getFollowerCount(host.player().method_5667()));

		host.client().useEntity(fighter);
		assertTrue(host.client().renderFrame().strings().contains("Follow"));
		host.client().click(CX + 40, CY + 40, 0);
		host.tick();
		assertTrue(data.gallenor$isFollowing());
		assertEquals(1, GalleNorFollowManager.getFollowerCount(host.player().method_5667()));
	}

	@Test
	void weaponSliceFlipsTheBowPreferenceWithBothWeapons(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 3.5, 0.5);
		GalleNorData data = TestWorld.data(fighter);
		// Slots 9 and 10 hold the two weapons. With both present, the lower-left slice reads Use
		// Sword while prefersBow is true.
		data.gallenor$getInventory().method_5447(9, new class_1799(class_1802.SWORD));
		data.gallenor$getInventory().method_5447(10, new class_1799(class_1802.field_8102));
		host.tick();

		host.client().useEntity(fighter);
		assertTrue(host.client().renderFrame().strings().contains("Use Sword"));
		// The lower-left slice at (-40, 40) flips the preference; unlike Stay, it leaves the wheel
		// open and redraws the label as Use Bow.
		host.client().click(CX - 40, CY + 40, 0);
		host.tick();
		assertFalse(data.gallenor$prefersBow());
		assertTrue(host.client().renderFrame().strings().contains("Use Bow"));
		assertInstanceOf(GalleNorRadialMenuScreen.class, host.client().field_1755);
	}

	@Test
	void ownerActionsNeedTheOwnerAKnownActionBothWeaponsAndAFollowerPlace(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 3.5, 0.5);
		GalleNorData data = TestWorld.data(fighter);
		class_3222 stranger = host.server().addPlayer(host.overworld(), 2.5, 0, 0.5);
		// Actions 0 to 3 come from a player who is not the owner, and 7 and -1 are unknown actions
		// from the owner. All six are ignored: following and the bow preference stay unchanged and
		// no handler opens for either player.
		for (int action : new int[] {0, 1, 2, 3, 7, -1}) {
			ServerPlayNetworking.receive(new GalleNorRadialActionPayload(fighter.method_5628(), action), action < 4 ? stranger : host.player());
		}
		host.tick();
		assertTrue(data.gallenor$isFollowing() && data.gallenor$prefersBow());
		assertNull(stranger.field_7512);
		assertNull(host.player().field_7512);

		// Only a sword in slot 9: the payload is refused with a message.
		data.gallenor$getInventory().method_5447(9, new class_1799(class_1802.SWORD));
		ClientPlayNetworking.send(new GalleNorRadialActionPayload(fighter.method_5628(), 3));
		host.tick();
		assertTrue(data.gallenor$prefersBow());
		assertEquals(List.of("Need both a sword and a bow equipped to switch modes."), host.player().messages());

		// Five follow; a sixth owned fighter that stays asks to follow.
		for (int i = 0; i < 4; i++) {
			TestWorld.claimedFighter(host, -2.5 + i, 2.5);
		}
		class_1646 sixth = TestWorld.fighter(host, -2.5, 3.5);
		TestWorld.data(sixth).gallenor$setOwnerUuid(host.player().method_5667());
		host.client().useEntity(sixth);
		host.client().click(CX + 40, CY + 40, 0);
		host.tick();
		assertFalse(TestWorld.data(sixth).gallenor$isFollowing());
		// This is index 1 because the weapon refusal above is the owner's first message.
		assertEquals("You can only have 5 fighters following.", host.player().messages().get(1));
	}
}
