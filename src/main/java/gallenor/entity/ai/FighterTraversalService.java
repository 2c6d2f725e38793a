/*
 * Steers a following villager toward its owner by overriding its velocity, navigation target and
 * method_6233 requests when water, ladders or lava lie between them. applyFollowTraversal measures
 * the offset to the owner once and then runs fixed stages in order: a push toward a water entry,
 * in-water swimming, ladder approach and climbing, a step-up jump, and finally a lava gap jump or
 * sidestep. Each stage rereads velocity from method_18798, so a later stage builds on or replaces
 * what an earlier one set in the same call. The private helpers only sample blocks and fluids,
 * except tryStepOffLadderTop and tryLavaSidestep, which act on the villager.
 */
package gallenor.entity.ai;

import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_7;

/**
 * Keeps no state between calls; each call recomputes everything from the villager, the owner and
 * the world around them.
 */
public final class FighterTraversalService {
    private FighterTraversalService() {
    }

    /**
     * No stage returns early, so every stage whose condition holds runs in one call, all sharing
     * the offsets computed at the top; traversalSkill raises the water and ladder speeds and the
     * navigation speeds.
     */
    public static void applyFollowTraversal(class_1646 villager, class_3222 owner, int traversalSkill) {
        villager.method_5942().method_6354(true);
        villager.method_5941(class_7.field_14, 64.0F);
        villager.method_5941(class_7.field_18, 0.0F);
        // Clears the flag that the lava-jump stage sets to true, but only once method_24828 holds,
        // so the flag stays set while method_24828 is still false after that jump.
        if (villager.method_24828()) {
            villager.method_5728(false);
        }

        // Positive when the owner stands higher; for owner y 70 and villager y 66, verticalGap is
        // 4, which selects the ascending branches below.
        double verticalGap = owner.method_23318() - villager.method_23318();
        double dxToOwner = owner.method_23317() - villager.method_23317();
        double dzToOwner = owner.method_23321() - villager.method_23321();
        double horizontalToOwner = Math.sqrt(dxToOwner * dxToOwner + dzToOwner * dzToOwner);
        // Extra lift per skill point; at skill 4 ascentBonus is 0.18, raising the ladder climb
        // speed from 0.18 to 0.36.
        double ascentBonus = traversalSkill * 0.045;

        // This is sampled once, before any velocity change, and read again only by the jump check
        // after the ladder steps.
        boolean lavaAhead = isLavaAhead(villager, owner, 1.0);
        // Null when no cell from 3 blocks to each side and 1 below to 2 above has water with room
        // over it.
        class_243 waterEntryTarget = findNearbyWaterEntry(villager, owner);

        // Fires only while method_5799 is false, with the owner more than 1 block away
        // horizontally and more than 0.4 blocks higher or lower, and only if an entry cell was
        // found or water lies within 4 blocks toward the owner.
        if (!villager.method_5799() && horizontalToOwner > 1.0 && Math.abs(verticalGap) > 0.4
                && (waterEntryTarget != null || isWaterAheadTowardOwner(villager, owner, 4.0))) {
            class_243 velocity = villager.method_18798();
            // With no entry cell, the push aims straight at the owner instead.
            double targetX = waterEntryTarget == null ? owner.method_23317() : waterEntryTarget.field_1352;
            double targetZ = waterEntryTarget == null ? owner.method_23321() : waterEntryTarget.field_1350;
            double entryDx = targetX - villager.method_23317();
            double entryDz = targetZ - villager.method_23321();
            double entryHorizontal = Math.sqrt(entryDx * entryDx + entryDz * entryDz);

            // A target within 0.001 gives no direction, avoiding division by almost zero; the push
            // then only damps the current speed.
            double dirX = entryHorizontal > 0.001 ? entryDx / entryHorizontal : 0.0;
            double dirZ = entryHorizontal > 0.001 ? entryDz / entryHorizontal : 0.0;
            // At skill 3 entrySpeed is 0.13, added to 80% of the current horizontal speed.
            double entrySpeed = 0.10 + traversalSkill * 0.010;
            // When the owner is higher, vertical speed is raised to at least 0.08; otherwise it is
            // left as it is.
            double entryY = verticalGap > 0.0 ? Math.max(velocity.field_1351, 0.08) : velocity.field_1351;

            villager.method_18800(velocity.field_1352 * 0.80 + dirX * entrySpeed,
                    entryY,
                    velocity.field_1350 * 0.80 + dirZ * entrySpeed);

            // Navigation goes to the entry cell only when one was found; water merely seen ahead
            // gets the push alone. At skill 2 the speed is 1.23.
            if (waterEntryTarget != null) {
                villager.method_5942().method_6337(waterEntryTarget.field_1352, waterEntryTarget.field_1351,
                        waterEntryTarget.field_1350, 1.15 + traversalSkill * 0.04);
            }

            if (villager.method_24828()) {
                villager.method_5993().method_6233();
            }
        }

        // Swimming stage: vertical speed is replaced outright, not blended, while 86% of
        // horizontal speed is kept and a push toward the owner is added.
        if (villager.method_5799()) {
            class_243 velocity = villager.method_18798();
            double dirX = 0.0;
            double dirZ = 0.0;
            if (horizontalToOwner > 0.001) {
                dirX = dxToOwner / horizontalToOwner;
                dirZ = dzToOwner / horizontalToOwner;
            }

            double waterSpeed = 0.070 + traversalSkill * 0.015;
            // Vertical speed follows 9% of the height gap, clamped between -0.24 and 0.30 +
            // ascentBonus; a gap of 5 at skill 2 gives 0.45, clamped to 0.39.
            double desiredVertical = Math.max(-0.24, Math.min(0.30 + ascentBonus, verticalGap * 0.09));
            double up = desiredVertical;
            // With field_5976 set and the owner no more than 0.10 lower, lift is at least 0.12 +
            // 0.75 × ascentBonus, which is 0.255 at skill 4.
            if (villager.field_5976 && verticalGap > -0.10) {
                up = Math.max(up, 0.12 + ascentBonus * 0.75);
            }

            villager.method_18800(
                    velocity.field_1352 * 0.86 + dirX * waterSpeed,
                    up,
                    velocity.field_1350 * 0.86 + dirZ * waterSpeed);

            // This threshold (-0.2) is looser than the one for lift (-0.10), so for gaps between
            // them method_6233 is called without the extra lift.
            if (villager.field_5976 && verticalGap >= -0.2) {
                villager.method_5993().method_6233();
            }
        }

        // Ladder detection checks the feet cell and the cells directly above and below it;
        // method_6101 is a fourth way to count as near.
        class_2338 feetPos = villager.method_24515();
        boolean atLadder = villager.method_73183().method_8320(feetPos).method_26164(class_3481.field_22414);
        boolean aboveLadder = villager.method_73183().method_8320(feetPos.method_10084()).method_26164(class_3481.field_22414);
        boolean belowLadder = villager.method_73183().method_8320(feetPos.method_10074()).method_26164(class_3481.field_22414);
        boolean nearLadder = villager.method_6101() || atLadder || aboveLadder || belowLadder;
        // Scanned on every call, even when already near a ladder, because the climb stage below
        // centres on this block.
        class_2338 ladderTarget = findNearbyClimbable(villager, 3);

        // Approach stage: with no ladder touching but one within the scan and more than 0.8 blocks
        // of height to cover, navigation targets the centre of the nearest ladder cell.
        if (!nearLadder && ladderTarget != null && Math.abs(verticalGap) > 0.8) {
            villager.method_5942().method_6337(ladderTarget.method_10263() + 0.5,
                    ladderTarget.method_10264(), ladderTarget.method_10260() + 0.5,
                    1.12 + traversalSkill * 0.03);
            if (villager.method_24828() && villager.field_5976) {
                villager.method_5993().method_6233();
            }
        }

        // Climb stage: vertical speed is set from the gap, and only 5% of horizontal speed is
        // kept, so the centring pull dominates sideways motion.
        if (nearLadder) {
            class_243 velocity = villager.method_18798();
            double climbY = velocity.field_1351;

            // Inside the ±0.25 dead band climbY is 0, holding height; outside it, climbY is at
            // least 0.18 + ascentBonus up or at most -0.20 down, so faster existing motion in that
            // direction is kept.
            if (verticalGap > 0.25) {
                climbY = Math.max(climbY, 0.18 + ascentBonus);
            } else if (verticalGap < -0.25) {
                climbY = Math.min(climbY, -0.20);
            } else {
                climbY = 0.0;
            }

            // Without a ladderTarget the centre is the villager's own position, so the snap below
            // is zero.
            double centerX = ladderTarget == null ? villager.method_23317() : ladderTarget.method_10263() + 0.5;
            double centerZ = ladderTarget == null ? villager.method_23321() : ladderTarget.method_10260() + 0.5;
            // The pull is 25% of the offset, capped at 0.08 per axis; an offset of 0.2 gives 0.05,
            // and an offset of 0.6 gives 0.15, capped to 0.08.
            double snapX = Math.max(-0.08, Math.min(0.08, (centerX - villager.method_23317()) * 0.25));
            double snapZ = Math.max(-0.08, Math.min(0.08, (centerZ - villager.method_23321()) * 0.25));

            villager.method_18800(
                    velocity.field_1352 * 0.05 + snapX,
                    climbY,
                    velocity.field_1350 * 0.05 + snapZ);

            // This block and the next one can both fire in one call. The second one then
            // replaces the push with a stronger one, 0.26 out and at least 0.40 up.
            if (verticalGap > 0.25 && atLadder && !aboveLadder) {
                // Top of the ladder (ladder at the feet, none above): velocity becomes 0.18 toward
                // the owner and at least 0.30 up, then navigation resumes toward the owner.
                double outX = horizontalToOwner > 0.001 ? (dxToOwner / horizontalToOwner) * 0.18 : 0.0;
                double outZ = horizontalToOwner > 0.001 ? (dzToOwner / horizontalToOwner) * 0.18 : 0.0;
                villager.method_18800(outX, Math.max(villager.method_18798().field_1351, 0.30), outZ);
                villager.method_5993().method_6233();
                // A 0.18 push times 2.2 gives a step of 0.396 blocks toward the owner.
                tryStepOffLadderTop(villager, outX, outZ);
                villager.method_5942().method_6337(owner.method_23317(), owner.method_23318(), owner.method_23321(),
                        1.12 + traversalSkill * 0.03);
            }

            // Counts as near the top while the cell directly above the feet may still be ladder,
            // since only the cell two above must not be.
            boolean nearLadderTop = atLadder && !villager.method_73183().method_8320(feetPos.method_10086(2)).method_26164(class_3481.field_22414);
            if (verticalGap > 0.25 && villager.field_5976 && nearLadderTop) {
                double outX = horizontalToOwner > 0.001 ? (dxToOwner / horizontalToOwner) * 0.26 : 0.0;
                double outZ = horizontalToOwner > 0.001 ? (dzToOwner / horizontalToOwner) * 0.26 : 0.0;
                villager.method_18800(outX, Math.max(villager.method_18798().field_1351, 0.40), outZ);
                villager.method_5993().method_6233();
                tryStepOffLadderTop(villager, outX, outZ);
                villager.method_5942().method_6337(owner.method_23317(), owner.method_23318(), owner.method_23321(),
                        1.15 + traversalSkill * 0.03);
            }

            // Bottom of the ladder when descending: ladder at the feet, none below; velocity
            // becomes 0.16 toward the owner and at most -0.08 down, and navigation resumes only
            // once method_24828 holds.
            if (verticalGap < -0.25 && atLadder && !belowLadder) {
                double outX = horizontalToOwner > 0.001 ? (dxToOwner / horizontalToOwner) * 0.16 : 0.0;
                double outZ = horizontalToOwner > 0.001 ? (dzToOwner / horizontalToOwner) * 0.16 : 0.0;
                villager.method_18800(outX, Math.min(villager.method_18798().field_1351, -0.08), outZ);
                if (villager.method_24828()) {
                    villager.method_5942().method_6337(owner.method_23317(), owner.method_23318(), owner.method_23321(),
                            1.10 + traversalSkill * 0.03);
                }
            }

            // Applies in either direction, whenever the gap exceeds 0.5 and field_5976 is set.
            if (villager.field_5976 && Math.abs(verticalGap) > 0.5) {
                villager.method_5993().method_6233();
            }

            villager.field_6017 = 0.0;
        }

        // Step-up jump for a villager with method_24828 and field_5976 both holding and the owner
        // more than 0.75 blocks higher; skipped when lava was seen one block ahead.
        if (!lavaAhead && villager.field_5976 && villager.method_24828() && verticalGap > 0.75) {
            villager.method_5993().method_6233();
        }

        // The lava stage runs only when method_24828 holds and the owner is more than 1.25 blocks
        // away horizontally.
        if (villager.method_24828() && horizontalToOwner > 1.25) {
            // 0 means no lava ahead, -1 means lava with no usable jump, and 1 or 2 is the jump
            // length in blocks.
            int safeJumpBlocks = getSafeLavaJumpBlocks(villager, owner);
            if (safeJumpBlocks > 0) {
                villager.method_5942().method_6340();
                villager.method_5728(true);
                villager.method_5993().method_6233();

                if (horizontalToOwner > 0.001) {
                    class_243 velocity = villager.method_18798();
                    // Two-block jumps get a push of 0.62 and at least 0.42 up; one-block jumps get
                    // 0.40 and 0.36. The push replaces horizontal speed instead of adding to it.
                    double push = safeJumpBlocks >= 2 ? 0.62 : 0.40;
                    double jumpY = safeJumpBlocks >= 2 ? 0.42 : 0.36;
                    villager.method_18800(
                            (dxToOwner / horizontalToOwner) * push,
                            Math.max(velocity.field_1351, jumpY),
                            (dzToOwner / horizontalToOwner) * push);
                }
            } else if (safeJumpBlocks < 0 && !tryLavaSidestep(villager, owner)) {
                villager.method_5942().method_6340();
            }
        }
    }

    /**
     * Scans 2·radius+1 by 6 by 2·radius+1 cells (294 at radius 3), from 2 below to 3 above the
     * feet, and returns null when none matches. The strict comparison keeps the first of equally
     * close cells in dx, dy, dz loop order.
     */
    private static class_2338 findNearbyClimbable(class_1646 villager, int radius) {
        class_2338 base = villager.method_24515();
        class_2338 best = null;
        double bestDist = Double.MAX_VALUE;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -2; dy <= 3; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    class_2338 pos = base.method_10069(dx, dy, dz);
                    if (villager.method_73183().method_8320(pos).method_26164(class_3481.field_22414)) {
                        double dist = base.method_10262(pos);
                        if (dist < bestDist) {
                            bestDist = dist;
                            best = pos;
                        }
                    }
                }
            }
        }

        return best;
    }

    /**
     * Each axis of the push times 2.2 is clamped to ±0.55, with a lift of 0.85; an outX of 0.26
     * gives 0.572, clamped to 0.55. The villager is repositioned only if method_8587 reports true
     * for its box shifted by that offset.
     */
    private static void tryStepOffLadderTop(class_1646 villager, double outX, double outZ) {
        double stepX = Math.max(-0.55, Math.min(0.55, outX * 2.2));
        double stepZ = Math.max(-0.55, Math.min(0.55, outZ * 2.2));
        double stepY = 0.85;

        if (villager.method_73183().method_8587(villager,
                villager.method_5829().method_989(stepX, stepY, stepZ))) {
            villager.method_5814(villager.method_23317() + stepX,
                    villager.method_23318() + stepY,
                    villager.method_23321() + stepZ);
        }
    }

    /**
     * Samples one point, distance blocks toward the owner at feet height, checking that cell and
     * the one below; returns false when the owner is within 0.001 horizontally and there is no
     * direction.
     */
    private static boolean isLavaAhead(class_1646 villager, class_3222 owner, double distance) {
        double dx = owner.method_23317() - villager.method_23317();
        double dz = owner.method_23321() - villager.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal < 0.001) {
            return false;
        }

        double stepX = dx / horizontal;
        double stepZ = dz / horizontal;
        class_2338 feetAhead = class_2338.method_49637(
                villager.method_23317() + stepX * distance,
                villager.method_23318(),
                villager.method_23321() + stepZ * distance);
        class_2338 floorAhead = feetAhead.method_10074();

        return villager.method_73183().method_8316(feetAhead).method_15767(class_3486.field_15518)
                || villager.method_73183().method_8316(floorAhead).method_15767(class_3486.field_15518);
    }

    /**
     * Samples at whole-block steps from 1 to round(maxDistance), at least one; 4.0 checks 1, 2, 3
     * and 4 blocks ahead, the feet cell and the cell below each, and stops at the first water.
     */
    private static boolean isWaterAheadTowardOwner(class_1646 villager, class_3222 owner, double maxDistance) {
        double dx = owner.method_23317() - villager.method_23317();
        double dz = owner.method_23321() - villager.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal < 0.001) {
            return false;
        }

        double stepX = dx / horizontal;
        double stepZ = dz / horizontal;

        for (int i = 1; i <= Math.max(1, (int) Math.round(maxDistance)); i++) {
            class_2338 feet = class_2338.method_49637(
                    villager.method_23317() + stepX * i,
                    villager.method_23318(),
                    villager.method_23321() + stepZ * i);
            class_2338 below = feet.method_10074();
            if (villager.method_73183().method_8316(feet).method_15767(class_3486.field_15517)
                    || villager.method_73183().method_8316(below).method_15767(class_3486.field_15517)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans 4 layers of 7 by 7 cells (196 in total). A cell qualifies when it or the cell below
     * holds water, its own shape passes method_1110, and the cell above either passes method_1110
     * or holds water.
     */
    private static class_243 findNearbyWaterEntry(class_1646 villager, class_3222 owner) {
        class_2338 base = villager.method_24515();
        double bestScore = Double.MAX_VALUE;
        class_243 best = null;

        for (int dy = -1; dy <= 2; dy++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    class_2338 check = base.method_10069(dx, dy, dz);
                    class_2338 below = check.method_10074();
                    boolean hasWater = villager.method_73183().method_8316(check).method_15767(class_3486.field_15517)
                            || villager.method_73183().method_8316(below).method_15767(class_3486.field_15517);
                    if (!hasWater) {
                        continue;
                    }

                    if (!villager.method_73183().method_8320(check).method_26220(villager.method_73183(), check).method_1110()) {
                        continue;
                    }

                    class_2338 above = check.method_10084();
                    if (!villager.method_73183().method_8320(above).method_26220(villager.method_73183(), above).method_1110()
                            && !villager.method_73183().method_8316(above).method_15767(class_3486.field_15517)) {
                        continue;
                    }

                    class_243 candidate = new class_243(check.method_10263() + 0.5, check.method_10264(), check.method_10260() + 0.5);
                    // The owner term counts fully and the villager term at 0.40, so entries nearer
                    // the owner win even when slightly farther from the villager; ties keep the
                    // first found.
                    double score = candidate.method_1025(owner.method_73189()) + candidate.method_1025(villager.method_73189()) * 0.40;
                    if (score < bestScore) {
                        bestScore = score;
                        best = candidate;
                    }
                }
            }
        }

        return best;
    }

    /**
     * Returns 0 when no lava lies 0.95 blocks ahead or the owner is within 0.001 horizontally; -1
     * when the villager's own floor is lava or passes method_1110, or when neither jump length
     * works; otherwise 1 or 2, trying the shorter first.
     */
    private static int getSafeLavaJumpBlocks(class_1646 villager, class_3222 owner) {
        double dx = owner.method_23317() - villager.method_23317();
        double dz = owner.method_23321() - villager.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal < 0.001) {
            return 0;
        }

        double stepX = dx / horizontal;
        double stepZ = dz / horizontal;

        class_2338 feetAhead = class_2338.method_49637(
                villager.method_23317() + stepX * 0.95,
                villager.method_23318(),
                villager.method_23321() + stepZ * 0.95);
        class_2338 floorAhead = feetAhead.method_10074();
        boolean lavaAhead = villager.method_73183().method_8320(feetAhead).method_26227().method_15767(class_3486.field_15518)
                || villager.method_73183().method_8320(floorAhead).method_26227().method_15767(class_3486.field_15518);
        if (!lavaAhead) {
            return 0;
        }

        class_2338 standingFloor = villager.method_24515().method_10074();
        boolean onNormalFloor = !villager.method_73183().method_8316(standingFloor).method_15767(class_3486.field_15518)
                && !villager.method_73183().method_8320(standingFloor).method_26220(villager.method_73183(), standingFloor).method_1110();
        if (!onNormalFloor) {
            return -1;
        }

        // For a one-block jump the inner loop does not run; a two-block jump needs the cell one
        // block ahead to hold lava at the feet or floor, with a feet shape that passes
        // method_1110.
        for (int jumpBlocks = 1; jumpBlocks <= 2; jumpBlocks++) {
            boolean overLava = true;

            for (int i = 1; i < jumpBlocks; i++) {
                class_2338 midFeet = class_2338.method_49637(
                        villager.method_23317() + stepX * i,
                        villager.method_23318(),
                        villager.method_23321() + stepZ * i);
                class_2338 midFloor = midFeet.method_10074();
                boolean midHasLava = villager.method_73183().method_8320(midFeet).method_26227().method_15767(class_3486.field_15518)
                        || villager.method_73183().method_8320(midFloor).method_26227().method_15767(class_3486.field_15518);
                if (!(midHasLava && villager.method_73183().method_8320(midFeet).method_26220(villager.method_73183(), midFeet).method_1110())) {
                    overLava = false;
                    break;
                }
            }

            if (!overLava) {
                continue;
            }

            class_2338 landingFloor = class_2338.method_49637(
                    villager.method_23317() + stepX * jumpBlocks,
                    villager.method_23318() - 1.0,
                    villager.method_23321() + stepZ * jumpBlocks);
            if (!isSafeLanding(villager, landingFloor)) {
                continue;
            }

            // Two above the landing floor is head height, checked again for lava through
            // method_8316.
            class_2338 landingAbove = landingFloor.method_10086(2);
            if (villager.method_73183().method_8316(landingAbove).method_15767(class_3486.field_15518)) {
                continue;
            }

            return jumpBlocks;
        }

        return -1;
    }

    /**
     * Tries points 0.70 ahead and 1.4, then 2.1, blocks to the side, the (-dirZ, dirX) side before
     * the opposite one, for up to four candidates; the first safe landing becomes the navigation
     * target at speed 1.15.
     */
    private static boolean tryLavaSidestep(class_1646 villager, class_3222 owner) {
        double dx = owner.method_23317() - villager.method_23317();
        double dz = owner.method_23321() - villager.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal < 0.001) {
            return false;
        }

        double dirX = dx / horizontal;
        double dirZ = dz / horizontal;
        double sideX = -dirZ;
        double sideZ = dirX;

        double[] sideDistances = new double[]{1.4, 2.1};
        for (double sideDistance : sideDistances) {
            for (int sign : new int[]{1, -1}) {
                double candidateX = villager.method_23317() + dirX * 0.70 + sideX * sideDistance * sign;
                double candidateZ = villager.method_23321() + dirZ * 0.70 + sideZ * sideDistance * sign;
                class_2338 candidateFloor = class_2338.method_49637(candidateX, villager.method_23318() - 1.0, candidateZ);
                if (!isSafeLanding(villager, candidateFloor)) {
                    continue;
                }

                villager.method_5942().method_6337(candidateX, villager.method_23318(), candidateZ, 1.15);
                return true;
            }
        }

        return false;
    }

    /**
     * Safe means the floor cell has no lava and a shape that fails method_1110, and the feet and
     * head cells above it have no lava and shapes that pass method_1110.
     */
    private static boolean isSafeLanding(class_1646 villager, class_2338 landingFloor) {
        if (villager.method_73183().method_8320(landingFloor).method_26227().method_15767(class_3486.field_15518)) {
            return false;
        }

        if (villager.method_73183().method_8320(landingFloor).method_26220(villager.method_73183(), landingFloor).method_1110()) {
            return false;
        }

        class_2338 feet = landingFloor.method_10084();
        class_2338 head = feet.method_10084();
        if (villager.method_73183().method_8320(feet).method_26227().method_15767(class_3486.field_15518)
                || villager.method_73183().method_8320(head).method_26227().method_15767(class_3486.field_15518)) {
            return false;
        }

        return villager.method_73183().method_8320(feet).method_26220(villager.method_73183(), feet).method_1110()
                && villager.method_73183().method_8320(head).method_26220(villager.method_73183(), head).method_1110();
    }
}
