/*
 * Checks how fighters are drawn by reading the submissions the renderer records for each frame. A
 * fighter uses the gallenor texture and model with its armour slots, while a plain villager keeps
 * the villager texture. A melee hit changes the arm angles, and the fighter menu draws one clipped
 * head per party member. EntityRenderers.clear() runs before each frame, so only that frame's
 * submissions are read.
 */
package gallenor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import gallenor.client.render.GalleNorModel;
import gallenor.client.screen.GalleNorScreen;
import gallenor.network.GalleNorRadialActionPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;
import standin.render.EntityRenderers;
import standin.render.EntityRenderers.Submission;

/** Job 25: fighters drawn as armoured humanoids, plain villagers as villagers, party heads in the menu. */
class RenderTest {
	private static final class_2960 FIGHTER_TEXTURE = class_2960.method_60655("gallenor", "textures/entity/fighter_villager.png");

	@Test
	void fightersRenderAsArmouredHumanoidsWithSwingAndPartyHeads(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_1646 first = TestWorld.claimedFighter(host, 3, 0);
		// Slots 11 and 12 take the helmet and chestplate that show as armour; slot 9 holds the
		// sword, and the second fighter's slot 14 holds the boots.
		equip(first, 9, class_1802.SWORD);
		equip(first, 11, class_1802.HELMET);
		equip(first, 12, class_1802.CHESTPLATE);
		class_1646 second = TestWorld.claimedFighter(host, 3, 3);
		equip(second, 14, class_1802.BOOTS);
		class_1646 plain = Host.spawn(host.overworld(), class_1299.field_6077, -3, 0, 0);
		host.tick(2);

		Submission fighter = frame(host, first);
		assertEquals(FIGHTER_TEXTURE, fighter.texture());
		assertInstanceOf(GalleNorModel.class, fighter.model());
		assertEquals("[1 minecraft:iron_helmet, 1 minecraft:iron_chestplate]", fighter.armour().toString());
		// At rest, with no swing under way, the right arm has no rotation.
		assertArrayEquals(new float[] {0, 0, 0}, fighter.rightArm());
		// This reads from the frame rendered just above, since frame() clears only before drawing.
		Submission villager = EntityRenderers.forEntity(plain.method_5628()).get(0);
		assertEquals("minecraft:textures/entity/villager/villager.png", villager.texture().toString());
		assertTrue(villager.armour().isEmpty() && !(villager.model() instanceof GalleNorModel));

		// A zombie beside the fighter: it hits it with the sword, and the frame shows the swing.
		Host.spawn(host.overworld(), class_1299.ZOMBIE, 4.5, 0, 0);
		// Ticks up to 100 times and stops as soon as the swing counter reaches 2, so the next
		// frame is taken mid-swing.
		for (int i = 0; i < 100 && TestWorld.data(first).gallenor$getMeleeSwingTicks() < 2; i++) {
			host.tick();
		}
		assertTrue(TestWorld.data(first).gallenor$getMeleeSwingTicks() >= 2);
		Submission swing = frame(host, first);
		assertArrayEquals(new float[] {-0.12F, -0.08F, 0}, swing.leftArm());
		assertTrue(swing.rightArm()[0] < -0.2F, () -> "right arm " + swing.rightArm()[0]);

		// The fighter menu's party panel draws one head per member, with that member's armour.
		ClientPlayNetworking.send(new GalleNorRadialActionPayload(first.method_5628(), GalleNorRadialActionPayload.ACTION_OPEN_MENU));
		host.tick();
		assertInstanceOf(GalleNorScreen.class, host.client().field_1755);
		EntityRenderers.clear();
		host.client().renderFrame();
		List<Submission> heads = EntityRenderers.fromSource(EntityRenderers.GUI);
		// Two claimed fighters give two heads, in party order: the first with helmet and
		// chestplate, the second with boots.
		assertEquals(2, heads.size());
		assertEquals("[1 minecraft:iron_helmet, 1 minecraft:iron_chestplate]", heads.get(0).armour().toString());
		assertEquals("[1 minecraft:iron_boots]", heads.get(1).armour().toString());
		for (Submission head : heads) {
			assertEquals(FIGHTER_TEXTURE, head.texture());
			assertNotNull(head.scissor());
			assertEquals(180.0F, head.bodyYaw()); // facing the viewer
		}
	}

	/**
	 * Places a single new stack of the item in the given inventory slot.
	 */
	private static void equip(class_1646 fighter, int slot, class_1792 item) {
		TestWorld.data(fighter).gallenor$getInventory().method_5447(slot, new class_1799(item));
	}

	/** Renders one client frame and returns the fighter's world submission. */
	private static Submission frame(Host host, class_1646 fighter) {
		EntityRenderers.clear();
		host.client().renderFrame();
		List<Submission> found = EntityRenderers.forEntity(fighter.method_5628());
		// Each fighter must have exactly one world submission per frame; a second would mean it
		// was drawn twice.
		assertEquals(1, found.size());
		return found.get(0);
	}
}
