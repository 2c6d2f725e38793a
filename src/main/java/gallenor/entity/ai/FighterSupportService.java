/*
 * Support routines the villager runs on its inventory and stats. They use the item in one food
 * slot, collect nearby dropped items into a storage slot range, recompute maximum health from
 * level plus an accumulated bonus, and set equipment only when it changes. The bonus and cooldown
 * are not kept here: tryConsumeSupportFood returns them in a SupportState for the caller to store
 * and pass back.
 */
package gallenor.entity.ai;

import gallenor.entity.GalleNorInventory;

import java.util.function.IntConsumer;

import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_4174;
import net.minecraft.class_5134;
import net.minecraft.class_9334;

public final class FighterSupportService {
    private FighterSupportService() {
    }

    /**
     * Uses at most one item from foodSlot, and only when supportConsumeCooldown is 0 or less.
     * Checks run in order: two item constants add 5 to the bonus, reapply max health and call
     * method_6025 with 8. A third constant sends 500 to xpConsumer unless level is 50 or more. Any
     * other stack with field_50075 is used only while method_6032 is below method_6063. Each use
     * sets the cooldown to 20; every other path returns the inputs unchanged, so the cooldown is
     * never counted down here.
     */
    public static SupportState tryConsumeSupportFood(
        class_1646 villager,
        GalleNorInventory inventory,
        float maxHealthBonus,
        int level,
        int supportConsumeCooldown,
        int foodSlot,
        IntConsumer xpConsumer
    ) {
        if (supportConsumeCooldown > 0) {
            return new SupportState(maxHealthBonus, supportConsumeCooldown);
        }

        class_1799 stack = inventory.method_5438(foodSlot);
        if (stack.method_7960()) {
            return new SupportState(maxHealthBonus, supportConsumeCooldown);
        }

        if (stack.method_31574(class_1802.field_8463) || stack.method_31574(class_1802.field_8367)) {
            float newBonus = maxHealthBonus + 5.0F;
            applyMaxHealthBonus(villager, level, newBonus);
            villager.method_6025(8.0F);
            stack.method_7934(1);
            inventory.method_5431();
            return new SupportState(newBonus, 20);
        }

        if (stack.method_31574(class_1802.field_8287)) {
            if (level >= 50) {
                return new SupportState(maxHealthBonus, supportConsumeCooldown);
            }
            xpConsumer.accept(500);
            stack.method_7934(1);
            inventory.method_5431();
            return new SupportState(maxHealthBonus, 20);
        }

        if (stack.method_57826(class_9334.field_50075)) {
            if (villager.method_6032() >= villager.method_6063()) {
                return new SupportState(maxHealthBonus, supportConsumeCooldown);
            }

            class_4174 food = stack.method_58694(class_9334.field_50075);
            // comp_2491 is scaled by 1.5 with a floor of 2: a value of 4 gives 6, a value of 1
            // gives 2, and a missing component gives 3.
            float healAmount = food == null ? 3.0F : Math.max(2.0F, food.comp_2491() * 1.5F);
            villager.method_6025(healAmount);
            stack.method_7934(1);
            inventory.method_5431();
            return new SupportState(maxHealthBonus, 20);
        }

        return new SupportState(maxHealthBonus, supportConsumeCooldown);
    }

    public static void pickupNearbyItems(class_3218 level, class_1646 villager, GalleNorInventory inventory, int storageStart, int storageEnd) {
        // Runs only on ticks where field_6012 is a multiple of 5.
        if (villager.field_6012 % 5 != 0) {
            return;
        }

        for (class_1542 itemEntity : level.method_8390(class_1542.class, villager.method_5829().method_1014(1.6),
            entity -> entity.method_5805() && !entity.method_6983().method_7960())) {
            class_1799 remaining = insertIntoStorage(inventory, itemEntity.method_6983().method_7972(), storageStart, storageEnd);
            // An unchanged count means nothing fit, so the entity and the inventory are left
            // alone.
            if (remaining.method_7947() == itemEntity.method_6983().method_7947()) {
                continue;
            }
            // The entity is removed when all of it was stored; otherwise it keeps the leftover.
            if (remaining.method_7960()) {
                itemEntity.method_31472();
            } else {
                itemEntity.method_6979(remaining);
            }
            inventory.method_5431();
        }
    }

    /**
     * Covers slots storageStart up to but not including storageEnd in two passes. The first pass
     * tops up non-empty matching slots, and the second fills empty slots. It returns what did not
     * fit, which is empty when everything fit.
     */
    public static class_1799 insertIntoStorage(GalleNorInventory inventory, class_1799 stack, int storageStart, int storageEnd) {
        class_1799 remaining = stack.method_7972();
        for (int i = storageStart; i < storageEnd && !remaining.method_7960(); i++) {
            class_1799 existing = inventory.method_5438(i);
            if (existing.method_7960() || !class_1799.method_31577(existing, remaining)) {
                continue;
            }

            // The slot limit is the smaller of the two caps. With a cap of 64 and 60 present, room
            // is 4, so a count of 10 moves 4 and leaves 6 for later slots.
            int room = Math.min(existing.method_7914(), inventory.method_5444()) - existing.method_7947();
            if (room <= 0) {
                continue;
            }

            int move = Math.min(room, remaining.method_7947());
            existing.method_7933(move);
            remaining.method_7934(move);
            inventory.method_5447(i, existing);
        }

        for (int i = storageStart; i < storageEnd && !remaining.method_7960(); i++) {
            class_1799 existing = inventory.method_5438(i);
            if (!existing.method_7960()) {
                continue;
            }

            int move = Math.min(remaining.method_7947(), Math.min(remaining.method_7914(), inventory.method_5444()));
            class_1799 inserted = remaining.method_7972();
            inserted.method_7939(move);
            inventory.method_5447(i, inserted);
            remaining.method_7934(move);
        }

        return remaining;
    }

    public static void applyMaxHealthBonus(class_1646 villager, int level, float maxHealthBonus) {
        if (villager.method_5996(class_5134.field_23716) == null) {
            return;
        }

        float levelScaledBaseHealth = 20.0F * FighterProgressionService.levelStatMultiplier(level);
        // Base 20 scaled by level plus the bonus, never below 20: level 3 with bonus 5 gives 20 *
        // 1.1025 + 5 = 27.05.
        float maxHealth = Math.max(20.0F, levelScaledBaseHealth + maxHealthBonus);
        villager.method_5996(class_5134.field_23716).method_6192(maxHealth);
        // Current health is lowered to the new maximum when it is above it.
        if (villager.method_6032() > maxHealth) {
            villager.method_6033(maxHealth);
        }
    }

    public static void setEquipmentIfChanged(class_1646 villager, class_1304 slot, class_1799 desired) {
        class_1799 current = villager.method_6118(slot);
        if (!class_1799.method_31577(current, desired) || current.method_7947() != desired.method_7947()) {
            villager.method_5673(slot, desired.method_7972());
        }
    }

    public record SupportState(float maxHealthBonus, int cooldown) {
    }
}
