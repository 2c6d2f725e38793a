/*
 * Static combat rules for the fighter villager: which held stack can fire, a weapon's base damage,
 * how skill ranks shorten cooldowns, and which entities it may attack or help its owner against.
 * The two target filters differ. isValidCombatTarget also requires a class_1569 and rejects a
 * method_5722 relation in either direction, while isValidAssistTarget does not. As a result,
 * resolveAssistTarget can return an entity that the combat filter would reject.
 */
package gallenor.entity.ai;

import gallenor.entity.GalleNorData;

import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_1588;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3489;
import net.minecraft.class_9334;

public final class FighterCombatService {
    private FighterCombatService() {
    }

    public static boolean canShootBow(class_1799 bow) {
        return bow.method_31574(class_1802.field_8102) || bow.method_31574(class_1802.field_8399);
    }

    /**
     * Checks run in order, so a stack that matches the tag and also has the component gets 6, not
     * 5; anything else gets 2.
     */
    public static float baseWeaponDamage(class_1799 weapon) {
        if (weapon.method_31573(class_3489.field_42611)) {
            return 6.0F;
        }
        if (weapon.method_57826(class_9334.field_55878)) {
            return 5.0F;
        }
        return 2.0F;
    }

    /**
     * Each rank cuts 12% off baseTicks, floored at half the base and at 4 ticks. Base 20 at rank 2
     * gives 20 * 0.76 = 15.2, rounded to 15. At rank 5 the modifier would be 0.4 but is clamped to
     * 0.5, giving 10.
     */
    public static int scaledBowCooldown(int baseTicks, int speedSkill) {
        double modifier = 1.0 - (speedSkill * 0.12);
        return Math.max(4, (int) Math.round(baseTicks * Math.max(0.5, modifier)));
    }

    /**
     * Same rule as the bow with a 0.55 floor, so base 20 at rank 5 gives 11 instead of 10.
     */
    public static int scaledSwordCooldown(int baseTicks, int speedSkill) {
        double modifier = 1.0 - (speedSkill * 0.12);
        return Math.max(4, (int) Math.round(baseTicks * Math.max(0.55, modifier)));
    }

    /**
     * Besides method_6510, the villager also counts as in combat when any live class_1588 inside
     * its box grown by 10 has no method_5722 relation to it.
     */
    public static boolean isInCombat(class_1646 villager) {
        if (villager.method_6510()) {
            return true;
        }
        return !villager.method_73183()
            .method_8390(class_1588.class, villager.method_5829().method_1014(10.0),
                enemy -> enemy.method_5805() && !enemy.method_5722(villager))
            .isEmpty();
    }

    public static boolean isValidCombatTarget(class_1646 villager, class_1309 candidate, class_1657 owner) {
        if (candidate == null || !candidate.method_5805()) {
            return false;
        }
        if (candidate == villager || candidate == owner) {
            return false;
        }
        if (candidate.method_5722(villager) || villager.method_5722(candidate)) {
            return false;
        }
        if (!(candidate instanceof class_1569)) {
            return false;
        }
        if (candidate instanceof GalleNorData data && data.gallenor$isFighter()) {
            return false;
        }
        return true;
    }

    public static class_1309 resolveAssistTarget(class_1646 villager, class_1657 owner) {
        if (owner == null) {
            return null;
        }

        // ownerAttacked is tried first, so when both are valid it wins over ownerAttacker.
        class_1309 ownerAttacked = owner.method_6052();
        if (isValidAssistTarget(villager, ownerAttacked, owner)) {
            return ownerAttacked;
        }

        class_1309 ownerAttacker = owner.method_6065();
        if (isValidAssistTarget(villager, ownerAttacker, owner)) {
            return ownerAttacker;
        }

        return null;
    }

    public static boolean isValidAssistTarget(class_1646 villager, class_1309 candidate, class_1657 owner) {
        if (candidate == null || !candidate.method_5805()) {
            return false;
        }
        if (candidate == villager || candidate == owner) {
            return false;
        }
        if (candidate instanceof GalleNorData data && data.gallenor$isFighter()) {
            return false;
        }
        return true;
    }
}
