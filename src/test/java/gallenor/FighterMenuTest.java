/*
 * Drives the fighter menu end to end through the host's simulated client. Each case starts a
 * world, claims fighters, opens the radial wheel and clicks its Menu slice, then clicks buttons,
 * slots and party entries by screen coordinates. It checks the server-side fighter, the open
 * handler and the strings and fills of a rendered frame. Actions travel as network payloads and
 * their effects show on the server after a host tick. Two cases stop the server and start a fresh
 * host on the same world folder, to check how the party file and a pending summon behave across a
 * restart.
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
import java.util.UUID;
import java.util.stream.IntStream;

import gallenor.client.screen.GalleNorRadialMenuScreen;
import gallenor.client.screen.GalleNorScreen;
import gallenor.client.screen.GalleNorSkillTreeScreen;
import gallenor.entity.GalleNorFollowManager;
import gallenor.network.GalleNorRadialActionPayload;
import gallenor.network.RenameGalleNorPayload;
import gallenor.screen.GalleNorScreenHandler;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_11908;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1646;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;

/** Jobs 3, 4, 7, 8, 10 and 22: the fighter menu, opened and used as a player does. */
class FighterMenuTest {
	@Test
	void menuSliceOpensTheFighterMenuWithItsFrameAndFollowStay(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 2, 0);
		GalleNorScreen screen = open(host, fighter);

		assertInstanceOf(GalleNorScreenHandler.class, host.player().field_7512);
		assertEquals(fighter.method_5628(), screen.field_2797.getVillagerId());
		assertEquals("Fighter Villager", screen.getTitle().getString());
		assertTrue(frame(host).containsAll(List.of("Storage", "Gear", "Food", "State: Following", "Name", "Stats",
				"♥ HP: 20/20", "Lvl: 1", "XP: 0/100", "Skill Points: 0", "Party", "Inventory", "Skills")));
		// The button for the state the fighter is already in is inactive, so a claimed fighter
		// starts out following with Follow disabled.
		assertFalse(button(screen, "Follow").field_22763);

		press(host, button(screen, "Stay"));
		host.tick();
		assertTrue(frame(host).contains("State: Staying"));
		assertFalse(button(screen, "Stay").field_22763);
		press(host, button(screen, "Follow"));
		host.tick();
		assertTrue(TestWorld.data(fighter).gallenor$isFollowing());
		press(host, button(screen, "Stay"));
		// Five random follower ids are registered for the player so that, once the fighter is set
		// to stay, asking it to follow again would make a sixth and is refused with the message
		// asserted below.
		for (int i = 0; i < 5; i++) { // five others follow: the cap is reached
			GalleNorFollowManager.startFollowing(host.player().method_5667(), UUID.randomUUID());
		}
		host.tick();
		press(host, button(screen, "Follow"));
		assertFalse(TestWorld.data(fighter).gallenor$isFollowing());
		assertEquals(List.of("You can only have 5 fighters following."), host.player().messages());
	}

	@Test
	void slotClicksMoveStacksAsTheSlotsAllowAndArmourIsWorn(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 2, 0);
		for (class_1792 item : new class_1792[] {class_1802.SWORD, class_1802.HELMET, class_1802.BREAD, class_1802.STONE}) {
			host.player().method_31548().add(new class_1799(item, item == class_1802.STONE ? 20 : 1));
		}
		GalleNorScreen screen = open(host, fighter);
		var fighterItems = TestWorld.data(fighter).gallenor$getInventory();

		// The handler lists the 16 fighter slots first and then the player's 27 main slots, so
		// index 16 + 27 is hotbar slot 0 and 16 + 28 to 16 + 30 are the next three hotbar slots.
		clickSlot(host, screen, 16 + 27); // hotbar 0: the sword
		clickSlot(host, screen, 10); // the bow slot refuses it
		clickSlot(host, screen, 9);
		// With shift held, each click below moves the stack straight to the fighter slot that
		// accepts it, rather than picking it up onto the cursor.
		host.client().shiftDown = true;
		clickSlot(host, screen, 16 + 28); // helmet -> head
		clickSlot(host, screen, 16 + 29); // bread -> food
		clickSlot(host, screen, 16 + 30); // stone -> storage
		host.tick();
		assertEquals(class_1802.SWORD, fighterItems.method_5438(9).method_7909());
		assertTrue(fighterItems.method_5438(10).method_7960());
		assertEquals(class_1802.HELMET, fighter.method_6118(class_1304.field_6169).method_7909());
		assertEquals(class_1802.BREAD, fighterItems.method_5438(15).method_7909());
		assertEquals(20, fighterItems.method_5438(0).method_7947());

		clickSlot(host, screen, 9); // shift: the sword goes back to the player
		// Index 52 is 16 + 36, the first slot past the player's 36, which shows a party member's
		// armour; neither a shift-click nor a plain click there may move the helmet or leave
		// anything on the cursor.
		host.client().clickSlot(52, 0, true); // a preview slot never moves
		host.client().shiftDown = false;
		host.client().clickSlot(52, 0, false);
		host.tick();
		assertTrue(fighterItems.method_5438(9).method_7960());
		assertEquals(class_1802.HELMET, screen.field_2797.getPartyPreviewArmor(0, 0).method_7909());
		assertTrue(host.player().field_7512.cursor().method_7960());
	}

	@Test
	void nameBoxAndSetRenameTheFighter(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 2, 0);
		GalleNorScreen screen = open(host, fighter);
		class_342 box = box(screen);

		// Clicking 2 pixels inside the box's right edge puts the cursor after the existing text,
		// so the nine backspaces erase the nine characters of the default name.
		host.client().click(box.x + box.width - 2, box.y + 2, 0); // the cursor goes after the text
		for (int i = 0; i < 9; i++) { // "fighter 1"
			host.client().key(class_11908.KEY_BACKSPACE);
		}
		host.tick();
		// Set is inactive while the box is empty.
		assertFalse(button(screen, "Set").field_22763);
		// The padded input is trimmed before renaming, so the fighter ends up named "Bob" without
		// the spaces.
		host.client().type("  Bob  ");
		host.tick();
		press(host, button(screen, "Set"));
		host.tick();
		assertEquals("Bob", fighter.method_5797().getString());
		assertTrue(frame(host).contains("Bob"));
		// Clicking at the left edge puts the cursor before "Bob"; typing 40 more characters still
		// leaves the box at its 32-character limit.
		host.client().click(box.x + 2, box.y + 2, 0);
		host.client().type("x".repeat(40));
		assertEquals(32, box.method_1882().length());
	}

	@Test
	void renameIsRefusedWhenBlankFarNotOwnerOrWithoutTheMenu(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 2, 0);
		class_1646 stranger = TestWorld.fighter(host, -2, 0);
		TestWorld.data(stranger).gallenor$setOwnerUuid(UUID.randomUUID());
		open(host, fighter);
		String name = fighter.method_5797().getString();

		// Four refused renames in turn: a blank name, a fighter owned by some random id, the
		// owner's fighter moved to x 10.5, and the right fighter back near after Escape has closed
		// the menu. The name stays, and the stranger stays unnamed.
		rename(host, fighter, "   ");
		rename(host, stranger, "Mine");
		fighter.method_5814(10.5, 0, 0);
		rename(host, fighter, "Far");
		fighter.method_5814(2.5, 0, 0);
		host.client().key(class_11908.KEY_ESCAPE);
		rename(host, fighter, "Closed");
		assertEquals(name, fighter.method_5797().getString());
		assertNull(stranger.method_5797());
	}

	@Test
	void abandonClearsTheOwnerAndClosesTheMenu(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 2, 0);
		GalleNorScreen screen = open(host, fighter);

		// Abandon clears the owner and follow state, drops the fighter from the follower list and
		// closes both the handler and the screen.
		press(host, button(screen, "Abandon"));
		host.tick();
		assertNull(TestWorld.data(fighter).gallenor$getOwnerUuid());
		assertFalse(TestWorld.data(fighter).gallenor$isFollowing());
		assertTrue(GalleNorFollowManager.getFollowersSnapshot(host.player().method_5667()).isEmpty());
		assertNull(host.player().field_7512);
		assertNull(host.client().field_1755);
	}

	@Test
	void partyPanelSelectsReordersIsSavedAndSummonsAfterARestart(@TempDir Path world) throws Exception {
		// A party file cut off mid-array is written before start-up; the world must still start
		// and later write a valid file over it.
		Files.createDirectories(world.resolve("data"));
		Files.writeString(world.resolve("data/gallenor_party.json"), "{\"owners\": ["); // a party file cut short
		Host host = TestWorld.start(world);
		TestWorld.floor(host.overworld(), 200, 0, 8);
		host.player().method_5814(200.5, 0, 0.5);
		class_1646 c = TestWorld.claimedFighter(host, 202, 0);
		stay(host, c);
		host.tick(20);
		// Ticking past UNLOAD_DELAY lets the chunks around x 200 unload with c still in them, so c
		// is a party member that is not loaded.
		host.player().method_5814(0.5, 0, 0.5); // home again: c stays behind, out of the loaded chunks
		host.tick(class_3218.UNLOAD_DELAY + 1);
		class_1646 a = TestWorld.claimedFighter(host, 2, 0);
		class_1646 b = TestWorld.claimedFighter(host, -2, 0);
		TestWorld.data(a).gallenor$getInventory().method_5447(9, new class_1799(class_1802.SWORD));
		GalleNorScreen screen = open(host, a);
		// One 4-pixel dot is drawn per party entry in order: brown for c, which is out of the
		// loaded chunks, and green for a and b nearby.
		assertEquals(List.of(BROWN, GREEN, GREEN), dots(host));
		assertEquals(List.of(30000, a.method_5628(), b.method_5628()), party(screen));

		// Entries start at y 110 and are 34 apart, so entry 2 spans y 178 to 210 and its up arrow,
		// in the top half at x 124 to 136, is hit at (130, 183). That swaps a and b, and y 154
		// then falls in entry 1 (144 to 176), which now holds b.
		host.client().click(130, 183, 0); // entry 2's up arrow
		host.client().click(90, 154, 0); // entry 1, now b
		host.tick();
		assertEquals(List.of(30000, b.method_5628(), a.method_5628()), party(screen));
		assertEquals(b.method_5628(), screen.field_2797.getVillagerId());
		assertEquals(b.method_5797().getString(), box(screen).method_1882());
		// After b is selected the handler's slots show b's inventory, so slot 9 is empty while a
		// still holds its sword on the server.
		assertTrue(screen.field_2797.method_7611(9).method_7677().method_7960()); // b's slots, and a keeps its sword
		assertEquals(class_1802.SWORD, TestWorld.data(a).gallenor$getInventory().method_5438(9).method_7909());
		// 41 ticks is long enough for the party file to be written to disk.
		host.tick(41);
		assertTrue(Files.exists(world.resolve("data/gallenor_party.json")));

		host.server().stop();
		Host next = TestWorld.start(world);
		next.tick();
		// Fighters are found by UUID on the new host, since entity ids are handed out again on
		// each start.
		screen = open(next, (class_1646) next.overworld().method_66347(a.method_5667()));
		assertEquals(List.of(30000, next.overworld().method_66347(b.method_5667()).method_5628(), screen.field_2797.getVillagerId()), party(screen));
		// y 120 falls in entry 0 (110 to 142), so c is summoned from where it was left and must
		// end up within 5 blocks of the player, a squared distance under 25.
		next.client().click(90, 120, 0); // entry 0: c comes from where it was left
		next.tick();
		assertTrue(next.overworld().method_66347(c.method_5667()).method_5858(next.player()) < 25);
	}

	@Test
	void summonWaitsForTheFighterToAppearAndGivesUpAfter80Ticks(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 a = TestWorld.claimedFighter(host, 2, 0);
		class_1646 b = TestWorld.claimedFighter(host, -2, 0);
		stay(host, b);
		host.tick(41); // the party file is written
		// b is moved after the party file was last written, so the file still records its old
		// place and the summon after the restart has nothing to load it from.
		b.method_5814(400.5, 0, 0.5); // b wanders off, and the server stops before its new place is written
		host.tick(25);
		host.server().stop();
		Host next = TestWorld.start(world);
		next.tick();
		open(next, (class_1646) next.overworld().method_66347(a.method_5667()));
		List<String> messages = next.player().messages();

		next.client().click(90, 154, 0); // entry 1: b
		// The summon waits 80 ticks: after 79 the last message is still the waiting one, and the
		// 80th tick gives up with the failure message.
		next.tick(79);
		assertEquals("Summoning fighter...", messages.get(messages.size() - 1));
		next.tick();
		assertEquals("Could not summon this fighter right now.", messages.get(messages.size() - 1));
		next.client().click(90, 154, 0);
		// The second summon is left waiting when the server stops, and a is moved to x 300.5,
		// which the next start does not load.
		next.tick(79); // still waiting when the server stops, with a gone where nothing loads at the next start
		next.overworld().method_66347(a.method_5667()).method_5814(300.5, 0, 0.5);
		next.server().stop();
		Host last = TestWorld.start(world);
		// The new host starts with an empty message list, so no summon message carries over from
		// the stopped server.
		last.tick(); // the next server drops the wait and runs on
		assertTrue(last.player().messages().isEmpty());
		TestWorld.floor(last.overworld(), 300, 0, 8);
		last.player().method_5814(298.5, 0, 0.5);
		last.tick();
		open(last, (class_1646) last.overworld().method_66347(a.method_5667()));
		last.client().click(90, 154, 0);
		// Chunk x 25 covers blocks 400 to 415, so loading it brings in b at x 400.5, and the
		// waiting summon then brings b beside the player on the next tick.
		last.overworld().method_17988(25, 0, true); // something loads b's chunk
		last.tick();
		assertTrue(last.overworld().method_66347(b.method_5667()).method_5858(last.player()) < 25);
	}

	/** Entity ids past 16 bits: both party panels list the fighters, select one, and Set renames it. */
	@Test
	void partyPanelsCarryEntityIdsPastSixteenBits(@TempDir Path world) {
		Host host = TestWorld.start(world);
		// Villagers are created until the next entity id reaches 70,000, past the 65,535 that 16
		// bits can hold, so the fighters claimed next get ids the party panels must carry in full.
		while (class_1299.field_6077.create(host.overworld()).method_5628() < 70_000) { // a world that has run a while
		}
		class_1646 a = TestWorld.claimedFighter(host, 2, 0);
		class_1646 b = TestWorld.claimedFighter(host, -2, 0);
		// The skill tree screen has its own party panel; clicking entry 1 there must select b by
		// its large id, as must the same click in the main menu after it.
		TestWorld.send(host, a, GalleNorRadialActionPayload.ACTION_OPEN_SKILLS);
		assertTrue(frame(host).containsAll(List.of("fighter 1", "fighter 2")));
		host.client().click(90, 154, 0); // entry 1: b
		host.tick();
		assertEquals(b.method_5628(), ((GalleNorSkillTreeScreen) host.client().field_1755).field_2797.getVillagerId());

		GalleNorScreen screen = open(host, a);
		assertTrue(frame(host).contains("fighter 2"));
		host.client().click(90, 154, 0);
		host.tick();
		assertEquals(b.method_5628(), screen.field_2797.getVillagerId());
		class_342 box = box(screen);
		host.client().click(box.x + box.width - 2, box.y + 2, 0);
		for (int i = 0; i < 9; i++) { // "fighter 2"
			host.client().key(class_11908.KEY_BACKSPACE);
		}
		host.client().type("Bob");
		host.tick();
		press(host, button(screen, "Set"));
		host.tick();
		assertEquals("Bob", b.method_5797().getString());
	}

	/** Party entry i is drawn at x 66-124, y 110 + 34 i, 32 high; its arrows at x 124-136, up in the top half. */
	private static final int GREEN = 0xFF2F8F4E;
	/**
	 * Both dot colours carry full alpha; dots() tells party dots apart from other fills by their
	 * 4-pixel width and one of these two colours.
	 */
	private static final int BROWN = 0xFF9B7A32;

	private static List<Integer> dots(Host host) {
		return host.client().renderFrame().fills.stream().filter(f -> f.x2() - f.x1() == 4 && (f.color() == GREEN || f.color() == BROWN))
				.map(class_332.DrawnFill::color).toList();
	}

	private static List<Integer> party(GalleNorScreen screen) {
		// Slots without a fighter give a negative id and are dropped, so the result is the party's
		// ids in panel order across the five entries.
		return IntStream.range(0, 5).map(screen.field_2797::getPartyVillagerId).filter(id -> id >= 0).boxed().toList();
	}

	/**
	 * Sends the follow toggle for the fighter, which makes a following fighter stay, and ticks
	 * once so the server applies it.
	 */
	private static void stay(Host host, class_1646 fighter) {
		ClientPlayNetworking.send(new GalleNorRadialActionPayload(fighter.method_5628(), GalleNorRadialActionPayload.ACTION_TOGGLE_FOLLOW));
		host.tick();
	}

	private static GalleNorScreen open(Host host, class_1646 fighter) {
		host.client().method_1507(new GalleNorRadialMenuScreen(fighter));
		// The wheel's Menu slice is clicked 28 pixels left of and above the centre at (320, 180).
		host.client().click(320 - 28, 180 - 28, 0); // the Menu slice, up-left of the wheel's centre
		host.tick();
		return (GalleNorScreen) host.client().field_1755;
	}

	private static List<String> frame(Host host) {
		return host.client().renderFrame().strings();
	}

	private static class_4185 button(GalleNorScreen screen, String label) {
		return (class_4185) screen.children().stream()
				.filter(w -> w instanceof class_4185 b && b.getMessage().getString().equals(label)).findFirst().orElseThrow();
	}

	private static class_342 box(GalleNorScreen screen) {
		return (class_342) screen.children().stream().filter(class_342.class::isInstance).findFirst().orElseThrow();
	}

	private static void press(Host host, class_4185 button) {
		host.client().click(button.x + 4, button.y + 4, 0);
	}

	private static void clickSlot(Host host, GalleNorScreen screen, int index) {
		class_1735 slot = screen.field_2797.method_7611(index);
		// The slot's position is relative to the screen's left and top, and adding 8 clicks the
		// middle of the 16-pixel slot.
		host.client().click(screen.field_2776 + slot.x + 8, screen.field_2800 + slot.y + 8, 0);
	}

	private static void rename(Host host, class_1646 fighter, String name) {
		ClientPlayNetworking.send(new RenameGalleNorPayload(fighter.method_5628(), name));
		host.tick();
	}
}
