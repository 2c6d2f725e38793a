package gallenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1646;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;

class FollowTest {
	/** Job 11: followers trail a walking owner and spread out, and come along on a jump and a level change. */
	@Test
	void followersComeAlongOnAWalkAJumpAndALevelChange(@TempDir Path world) {
		Host host = TestWorld.start(world);
		class_3222 owner = host.player();
		owner.method_5814(-3.5, 0, 8.5);
		List<class_1646> followers = List.of(TestWorld.claimedFighter(host, 0.5, 8.5),
				TestWorld.claimedFighter(host, 0.2, 8.7), TestWorld.claimedFighter(host, 0.4, 8.2));
		for (int tick = 0; tick < 110; tick++) {
			if (tick < 60) {
				owner.method_5814(owner.method_23317() - 0.2, 0, 8.5);
			}
			host.tick();
		}
		double spread = 0;
		for (class_1646 follower : followers) {
			assertTrue(follower.method_5858(owner) < 6 * 6, "kept up with the walk");
			for (class_1646 other : followers) {
				spread = Math.max(spread, follower.method_5858(other));
			}
		}
		// They set out from one spot; their ring slots and the push between them fan them out.
		assertTrue(spread > 1.2 * 1.2, "spread around the owner, not on one spot");

		owner.method_5814(4.5, 0, 8.5);
		host.tick();
		assertAllWithinThree(owner, followers, host.overworld());

		// A jump into a shaft walled with stone: the only free spot is the owner's own.
		for (int dx = -3; dx <= 3; dx++) {
			for (int dz = -3; dz <= 3; dz++) {
				if (dx != 0 || dz != 0) {
					host.overworld().setBlock(new class_2338(21 + dx, 0, 8 + dz), class_2680.STONE);
					host.overworld().setBlock(new class_2338(21 + dx, 1, 8 + dz), class_2680.STONE);
				}
			}
		}
		owner.method_5814(21.5, 0, 8.5);
		host.tick();
		assertAllWithinThree(owner, followers, host.overworld());
		for (class_1646 follower : followers) {
			assertTrue(host.overworld().method_17892(follower), "not put inside the walls");
		}

		class_3218 nether = host.server().method_3847(class_1937.NETHER);
		TestWorld.floor(nether, 0, 0, 8);
		owner.method_48105(nether, 0.5, 0, 0.5, Set.of(), 0, 0, false);
		host.tick();
		assertAllWithinThree(owner, followers, nether);
	}

	private static void assertAllWithinThree(class_3222 owner, List<class_1646> followers, class_3218 level) {
		for (class_1646 follower : followers) {
			assertSame(level, follower.method_73183());
			assertTrue(Math.abs(follower.method_23317() - owner.method_23317()) <= 3.5
					&& Math.abs(follower.method_23321() - owner.method_23321()) <= 3.5, "teleported beside the owner");
		}
	}

	/** Speed tiers by distance, then a teleport past 20 blocks; a walled-in follower is fetched after 20 ticks. */
	@Test
	void anOutrunFollowerSpeedsUpThenTeleportsAndAStuckOneIsFetched(@TempDir Path world) {
		Host host = TestWorld.start(world);
		TestWorld.floor(host.overworld(), 30, 0, 8);
		class_3222 owner = host.player();
		class_1646 runner = TestWorld.claimedFighter(host, -2, 0.5);
		double firstStep = 0;
		double lastStep = 0;
		double step = 0;
		while (step < 1) {
			owner.method_5814(owner.method_23317() + 1, 0, 0.5);
			double x = runner.method_23317();
			double z = runner.method_23321();
			host.tick();
			step = Math.hypot(runner.method_23317() - x, runner.method_23321() - z);
			firstStep = firstStep == 0 ? step : firstStep;
			lastStep = step < 1 ? step : lastStep;
			assertTrue(owner.method_23317() < 24, "teleported once 20 blocks behind");
		}
		assertTrue(runner.method_5858(owner) < 5 * 5, "teleported beside the owner");
		assertEquals(1.35 / 0.85, lastStep / firstStep, 1e-6, "the 1.35 tier past 14 blocks, 0.85 near a moving owner");

		class_1646 walledIn = TestWorld.claimedFighter(host, owner.method_23317() - 7.5, 0.5);
		class_2338 cell = walledIn.method_24515();
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				for (int dy = 0; dy <= 2; dy++) {
					if (dx != 0 || dz != 0 || dy == 2) {
						host.overworld().setBlock(cell.method_10069(dx, dy, dz), class_2680.STONE);
					}
				}
			}
		}
		owner.method_5814(owner.method_23317() + 2, 0, 0.5);
		host.tick(19);
		assertTrue(walledIn.method_5858(owner) > 8 * 8, "still stuck after 19 ticks");
		host.tick(11);
		assertTrue(walledIn.method_5858(owner) < 5 * 5, "fetched beside the owner");
	}

	/** Job 12: on the way to the owner a follower swims a pool, climbs a ladder shaft and jumps a lava strip. */
	@Test
	void followerSwimsAPoolClimbsALadderShaftAndJumpsALavaStrip(@TempDir Path world) {
		// A pool two deep between the follower and its owner: crossed swimming at the surface.
		Chase pool = new Chase(world.resolve("pool"));
		pool.fill(-4, -1, -3, -3, class_2680.STONE);
		pool.fill(-4, -1, -2, -1, class_2680.WATER);
		pool.run(3.5, 0, 80);
		assertTrue(pool.swam && pool.lowest > -0.5, "swam across instead of sinking");
		pool.assertArrived(0, 0);

		// A ladder up the side of a six-high tower the owner stands on.
		Chase shaft = new Chase(world.resolve("shaft"));
		shaft.fill(4, 8, 0, 5, class_2680.STONE);
		for (int y = 0; y <= 5; y++) {
			shaft.host.overworld().setBlock(new class_2338(3, y, 0), class_2680.LADDER);
		}
		shaft.run(6.5, 6, 120);
		shaft.assertArrived(4, 6);

		// A lava strip one block wide in the floor: jumped over, never entered.
		Chase strip = new Chase(world.resolve("strip"));
		strip.fill(-2, -2, -1, -1, class_2680.LAVA);
		strip.fill(-2, -2, -2, -2, class_2680.STONE);
		strip.run(3.5, 0, 60);
		assertTrue(strip.lowest > -0.5, "never fell into the lava");
		strip.assertArrived(-1, 0);
	}

	/** A follower claimed at x = -6 that chases its owner across a layout. */
	private static final class Chase {
		final Host host;
		final class_1646 follower;
		double lowest;
		boolean swam;

		Chase(Path world) {
			this.host = TestWorld.start(world);
			this.follower = TestWorld.claimedFighter(this.host, -6, 0.5);
		}

		void fill(int x0, int x1, int y0, int y1, class_2680 state) {
			for (int x = x0; x <= x1; x++) {
				for (int y = y0; y <= y1; y++) {
					for (int z = -3; z <= 3; z++) {
						this.host.overworld().setBlock(new class_2338(x, y, z), state);
					}
				}
			}
		}

		void run(double ownerX, double ownerY, int ticks) {
			this.host.player().method_5814(ownerX, ownerY, 0.5);
			for (int tick = 0; tick < ticks; tick++) {
				this.host.tick();
				this.lowest = Math.min(this.lowest, this.follower.method_23318());
				this.swam |= this.follower.method_5799();
			}
		}

		void assertArrived(double pastX, double y) {
			assertTrue(this.follower.method_24828() && this.follower.method_23318() == y && this.follower.method_23317() > pastX,
					"standing on the far side at y " + y);
			assertTrue(this.follower.method_5858(this.host.player()) < 5 * 5, "beside the owner");
		}
	}
}
