package gallenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import gallenor.client.screen.GalleNorMenuTransitionScreen;
import gallenor.client.screen.GalleNorScreen;
import gallenor.client.screen.GalleNorSkillTreeInventoryScreen;
import gallenor.client.screen.GalleNorSkillTreeScreen;
import gallenor.entity.GalleNorPartyManager;
import gallenor.screen.GalleNorScreenHandler;
import gallenor.screen.GalleNorSkillTreeScreenHandler;

import net.minecraft.class_11908;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_332;
import net.minecraft.class_4185;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;

/** Points are GUI units (640 by 360): both tree screens put their panel at (200, 80), the map view at (210, 110). */
class SkillTreeTest {
	private static final int MENU = 0;
	private static final int SKILLS = 1;

	/** Job 9: radial action 1 opens the tree; upgrades follow prerequisites, ranks and points. */
	@Test
	void skillsActionOpensTheTreeAndUpgradesFollowTheRules(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 1, 0);
		TestWorld.send(host, fighter, SKILLS);
		GalleNorSkillTreeScreen screen = assertInstanceOf(GalleNorSkillTreeScreen.class, host.client().field_1755);
		assertInstanceOf(GalleNorSkillTreeScreenHandler.class, host.player().field_7512);
		assertEquals("Fighter Skills", screen.getTitle().getString());
		assertFrame(host, "Fighter Skill Tree", "SP: 0", "Zoom: 85%", "Selected: Bow Accuracy", "Rank: 0/2", "0/2", "Upgrade (1)");
		host.client().scroll(400, 200, 0, -1); // zooming out from the start stays at its 85%
		assertFrame(host, "Zoom: 85%");
		class_4185 upgrade = (class_4185) screen.children().get(1);
		assertFalse(upgrade.field_22763);
		for (int i = 0; i < 3; i++) {
			TestWorld.kill(host, fighter, class_1299.WITHER_SKELETON); // to level 5: 7 points
		}
		host.tick();
		assertTrue(upgrade.field_22763);

		host.client().click(310, 175, 0); // Sword Crit Chance, locked: a double click buys nothing
		host.client().click(310, 175, 0);
		host.tick();
		assertFrame(host, "Locked", "SP: 7");
		assertFalse(upgrade.field_22763);
		host.client().click(242, 189, 0); // Sword Attack Speed, double-clicked
		host.client().click(242, 189, 0);
		host.tick();
		assertFrame(host, "Upgrade (2)", "SP: 6", "Rank: 1/2");
		press(host, upgrade);
		host.tick();
		assertFrame(host, "Maxed", "SP: 4", "Selected: Sword Attack Speed", "Rank: 2/2");
		assertFalse(upgrade.field_22763);
		host.client().click(242, 189, 0); // double-clicked at its maximum: nothing bought
		host.client().click(242, 189, 0);
		host.tick();
		assertEquals(2, TestWorld.data(fighter).gallenor$getSkillLevel(5));
		assertFrame(host, "SP: 4");

		press(host, (class_4185) screen.children().get(0)); // Back
		assertInstanceOf(GalleNorScreen.class, host.client().field_1755);
		assertInstanceOf(GalleNorScreenHandler.class, host.player().field_7512);
	}

	/** Job 23: the menu's Skills tab shows the tree over the menu: pan, zoom, upgrade, party, tabs. */
	@Test
	void menuSkillsTabTreePansZoomsUpgradesAndReorders(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 1, 0);
		class_1646 second = TestWorld.claimedFighter(host, -1, 0);
		TestWorld.kill(host, fighter, class_1299.WITHER_SKELETON); // level 3: 2 points
		TestWorld.send(host, fighter, MENU);
		GalleNorScreen menu = (GalleNorScreen) host.client().field_1755;
		host.client().click(menu.field_2776 + 170, menu.field_2800 - 10, 0); // Skills tab
		assertSame(menu.field_2797, assertInstanceOf(GalleNorSkillTreeInventoryScreen.class, host.client().field_1755).field_2797);

		host.client().click(400, 145, 0); // empty map: drag it 40 down, bringing the bow row in
		host.client().drag(400, 185, 0, 0, 40);
		host.client().release(400, 185, 0);
		host.client().click(310, 134, 0);
		host.tick();
		assertFrame(host, "Selected: Bow Attack Speed", "Locked");
		for (int i = 0; i < 4; i++) { // Bow Accuracy, double-clicked twice: rank 1; 1 point can't buy rank 2
			host.client().click(242, 147, 0);
		}
		host.tick();
		assertEquals(1, TestWorld.data(fighter).gallenor$getSkillLevel(0));
		assertFrame(host, "SP: 1", "Rank: 1/2", "1/2", "Upgrade (2)");
		assertFalse(((class_4185) host.client().field_1755.children().get(1)).field_22763);

		host.client().scroll(400, 200, 0, 1);
		assertFrame(host, "Zoom: 93%");
		host.client().scroll(400, 200, 0, -2);
		assertFrame(host, "Zoom: 85%");
		host.client().scroll(400, 200, 0, 20);
		assertFrame(host, "Zoom: 180%");

		host.client().click(130, 130, 0); // the first party entry's down arrow
		host.tick();
		assertEquals(second.method_5667(), GalleNorPartyManager.getOrderedClaimedVillagerUuids(host.overworld(), host.player().method_5667()).get(0));
		host.client().click(260, 70, 0); // Inventory tab
		assertSame(menu.field_2797, assertInstanceOf(GalleNorScreen.class, host.client().field_1755).field_2797);
	}

	/** Job 24: leaving the tree puts the cursor back on the next screen; a gap gets the placeholder. */
	@Test
	void leavingTheTreeRestoresTheCursorAndFillsTheGap(@TempDir Path world) throws InterruptedException {
		Host host = TestWorld.start(world);
		class_1646 fighter = TestWorld.claimedFighter(host, 1, 0);
		TestWorld.send(host, fighter, SKILLS);
		host.client().click(260, 70, 0); // Inventory tab: the menu reopens
		assertInstanceOf(GalleNorScreen.class, host.client().field_1755);
		assertCursor(host, 520, 140); // window pixels, scale 2

		TestWorld.send(host, fighter, SKILLS);
		host.client().menuOpenLag = 2;
		host.client().click(212, 278, 0); // Back: the menu reaches the client two ticks later
		assertNull(host.client().field_1755);
		host.tick();
		assertInstanceOf(GalleNorMenuTransitionScreen.class, host.client().field_1755);
		assertTrue(host.client().renderFrame().fills.contains(new class_332.DrawnFill(0, 0, 640, 360, 0xC0101010)));
		host.tick();
		assertInstanceOf(GalleNorScreen.class, host.client().field_1755);
		assertCursor(host, 424, 556);

		TestWorld.send(host, fighter, SKILLS);
		host.tick(); // the tree arrives
		host.client().menuOpenLag = 100; // the menu takes longer than two seconds
		host.client().click(212, 278, 0);
		host.tick();
		host.client().key(class_11908.KEY_ESCAPE);
		host.tick();
		assertInstanceOf(GalleNorMenuTransitionScreen.class, host.client().field_1755);
		Thread.sleep(2100);
		host.client().key(class_11908.KEY_ESCAPE);
		host.tick();
		assertNull(host.client().field_1755);
		host.client().menuOpenLag = 0;
		TestWorld.send(host, fighter, MENU); // takes the remembered cursor, so none is left for later tests
	}

	private static void assertFrame(Host host, String... texts) {
		List<String> drawn = host.client().renderFrame().strings();
		assertTrue(drawn.containsAll(List.of(texts)), () -> drawn.toString());
	}

	private static void assertCursor(Host host, double x, double y) {
		assertEquals(x, host.client().method_22683().cursorX());
		assertEquals(y, host.client().method_22683().cursorY());
	}

	private static void press(Host host, class_4185 button) {
		host.client().click(button.x + 4, button.y + 4, 0);
	}
}
