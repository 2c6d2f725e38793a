/*
 * Turns a villager into a fighter companion. The mixin adds synced flags, an owner, an inventory,
 * level, XP and skill ranks, and appends fighter AI to the villager's server AI step. A villager
 * that is not yet a fighter walks toward live stand entities within six blocks and converts when
 * one comes within reach. Each server step, a fighter counts down its cooldowns, eats support
 * food, picks up items, renews its skill effects and chooses a target to fight with bow, sword or
 * fists. With no target and following switched on, it holds a loose ring around its owner and
 * teleports across long gaps or to the owner's dimension. The save and load hooks persist this
 * state, death drops the inventory and clears ownership, and fighters are kept from despawning.
 */
package gallenor.mixin;

import gallenor.entity.GalleNorData;
import gallenor.entity.GalleNorExplosiveArrowTracker;
import gallenor.entity.GalleNorFollowManager;
import gallenor.entity.GalleNorInventory;
import gallenor.entity.GalleNorPartyManager;
import gallenor.entity.GalleNorSkills;
import gallenor.entity.ai.FighterCombatService;
import gallenor.entity.ai.FighterProgressionService;
import gallenor.entity.ai.FighterSupportService;
import gallenor.entity.ai.FighterTraversalService;
import gallenor.screen.GalleNorScreenHandler;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1569;
import net.minecraft.class_1588;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2183;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3489;
import net.minecraft.class_3852;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1646.class)
public abstract class VillagerEntityMixin implements GalleNorData {
    @Unique
    private static final class_2940<Boolean> FIGHTER_VILLAGER_SYNCED = class_2945.method_12791(class_1646.class, class_2943.field_13323);
    @Unique
    private static final class_2940<Integer> FIGHTER_MELEE_SWING_TICKS_SYNCED = class_2945.method_12791(class_1646.class, class_2943.field_13327);
    @Unique
    private static final class_2940<Boolean> FIGHTER_FOLLOWING_SYNCED = class_2945.method_12791(class_1646.class, class_2943.field_13323);
    @Unique
    private static final class_2940<Boolean> FIGHTER_PREFERS_BOW_SYNCED = class_2945.method_12791(class_1646.class, class_2943.field_13323);
    @Unique
    private static final class_2940<Boolean> FIGHTER_CLAIMED_SYNCED = class_2945.method_12791(class_1646.class, class_2943.field_13323);
    @Unique
    private static final class_2940<Boolean> FIGHTER_HAS_SWORD_SYNCED = class_2945.method_12791(class_1646.class, class_2943.field_13323);
    @Unique
    private static final class_2940<Boolean> FIGHTER_HAS_BOW_SYNCED = class_2945.method_12791(class_1646.class, class_2943.field_13323);

    @Unique
    private boolean gallenor$isFighter;
    @Unique
    private boolean gallenor$isFollowing = false;
    @Unique
    private UUID gallenor$ownerUuid;
    @Unique
    private UUID gallenor$armorStandUuid;
    @Unique
    private int gallenor$attackCooldown;
    @Unique
    private int gallenor$equipmentRefreshTicks;
    @Unique
    private int gallenor$stuckTicks;
    @Unique
    private int gallenor$followRepathCooldown;
    @Unique
    private int gallenor$armorStandRepathCooldown;
    @Unique
    private int gallenor$separationRerollCooldown;
    @Unique
    private int gallenor$supportConsumeCooldown;
    @Unique
    private boolean gallenor$waitingForMeleeRecovery;
    @Unique
    private float gallenor$maxHealthBonus;
    @Unique
    private double gallenor$desiredFollowerSeparation = 3.0;
    @Unique
    private int gallenor$level = 1;
    @Unique
    private int gallenor$xp;
    @Unique
    private int gallenor$skillPoints;
    @Unique
    private final int[] gallenor$skillLevels = new int[GalleNorSkills.SKILL_COUNT];
    @Unique
    private double gallenor$lastFollowX;
    @Unique
    private double gallenor$lastFollowY;
    @Unique
    private double gallenor$lastFollowZ;
    @Unique
    private double gallenor$followTargetX;
    @Unique
    private double gallenor$followTargetY;
    @Unique
    private double gallenor$followTargetZ;

    @Unique
    private final GalleNorInventory gallenor$inventory = new GalleNorInventory(GalleNorScreenHandler.FIGHTER_SLOT_COUNT, () -> {});

    /**
     * Reads the synced entry, so the result is correct on the client as well as the server.
     */
    @Override
    public boolean gallenor$isFighter() {
        class_1646 villager = (class_1646)(Object)this;
        return villager.method_5841().method_12789(FIGHTER_VILLAGER_SYNCED);
    }

    /**
     * Writes both copies of the flag. Turning the fighter off also switches following off through
     * gallenor$setFollowing.
     */
    @Override
    public void gallenor$setFighter(boolean fighter) {
        gallenor$isFighter = fighter;
        class_1646 villager = (class_1646)(Object)this;
        villager.method_5841().method_12778(FIGHTER_VILLAGER_SYNCED, fighter);
        if (!fighter) {
            gallenor$setFollowing(false);
        }
    }

    @Override
    public boolean gallenor$isFollowing() {
        class_1646 villager = (class_1646)(Object)this;
        return villager.method_5841().method_12789(FIGHTER_FOLLOWING_SYNCED);
    }

    /**
     * Writes both copies of the following flag. If method_5797() is non-null, it also passes the
     * flag to method_5880.
     */
    @Override
    public void gallenor$setFollowing(boolean following) {
        gallenor$isFollowing = following;
        class_1646 villager = (class_1646)(Object)this;
        villager.method_5841().method_12778(FIGHTER_FOLLOWING_SYNCED, following);
        if (villager.method_5797() != null) {
            villager.method_5880(following);
        }
        if (following) {
            // Staggers the first repath by entity id: 2 plus the low three bits gives 2 to 9
            // steps. For example, id 13 gives 13 & 7 = 5, so 7 steps. The separation cooldown is
            // zeroed so a new spacing is drawn as soon as the owner moves.
            gallenor$followRepathCooldown = 2 + (villager.method_5628() & 7);
            gallenor$separationRerollCooldown = 0;
        }
    }

    @Override
    public boolean gallenor$isClaimed() {
        class_1646 villager = (class_1646)(Object)this;
        return villager.method_5841().method_12789(FIGHTER_CLAIMED_SYNCED);
    }

    @Override
    public boolean gallenor$prefersBow() {
        class_1646 villager = (class_1646)(Object)this;
        return villager.method_5841().method_12789(FIGHTER_PREFERS_BOW_SYNCED);
    }

    @Override
    public void gallenor$setPrefersBow(boolean prefersBow) {
        class_1646 villager = (class_1646)(Object)this;
        villager.method_5841().method_12778(FIGHTER_PREFERS_BOW_SYNCED, prefersBow);
    }

    @Override
    public boolean gallenor$hasSwordAvailable() {
        class_1646 villager = (class_1646)(Object)this;
        return villager.method_5841().method_12789(FIGHTER_HAS_SWORD_SYNCED);
    }

    @Override
    public boolean gallenor$hasBowAvailable() {
        class_1646 villager = (class_1646)(Object)this;
        return villager.method_5841().method_12789(FIGHTER_HAS_BOW_SYNCED);
    }

    @Override
    public UUID gallenor$getOwnerUuid() {
        return gallenor$ownerUuid;
    }

    /**
     * Keeps the claimed flag equal to "owner is non-null". On a server level it reports the old
     * and new owner, either of which may be null, to the party manager.
     */
    @Override
    public void gallenor$setOwnerUuid(UUID ownerUuid) {
        UUID oldOwnerUuid = gallenor$ownerUuid;
        gallenor$ownerUuid = ownerUuid;
        class_1646 villager = (class_1646)(Object)this;
        villager.method_5841().method_12778(FIGHTER_CLAIMED_SYNCED, ownerUuid != null);
        if (!villager.method_73183().method_8608() && villager.method_73183() instanceof class_3218 serverLevel) {
            GalleNorPartyManager.onOwnerChanged(serverLevel, villager.method_5667(), oldOwnerUuid, ownerUuid);
        }
    }

    @Override
    public GalleNorInventory gallenor$getInventory() {
        return gallenor$inventory;
    }

    /**
     * Forces the slot that gallenor$setHeldWeapon uses to empty, and copies the head, chest, legs
     * and feet inventory slots into the matching equipment slots. Weapons are put in hand only
     * during combat.
     */
    @Override
    public void gallenor$syncEquipmentFromInventory() {
        class_1646 villager = (class_1646)(Object)this;
        gallenor$setEquipmentIfChanged(villager, class_1304.field_6173, class_1799.field_8037);
        gallenor$setEquipmentIfChanged(villager, class_1304.field_6169, gallenor$inventory.method_5438(GalleNorScreenHandler.HEAD_SLOT));
        gallenor$setEquipmentIfChanged(villager, class_1304.field_6174, gallenor$inventory.method_5438(GalleNorScreenHandler.CHEST_SLOT));
        gallenor$setEquipmentIfChanged(villager, class_1304.field_6172, gallenor$inventory.method_5438(GalleNorScreenHandler.LEGS_SLOT));
        gallenor$setEquipmentIfChanged(villager, class_1304.field_6166, gallenor$inventory.method_5438(GalleNorScreenHandler.FEET_SLOT));
    }

    @Override
    public int gallenor$getLevel() { return gallenor$level; }
    @Override
    public int gallenor$getXp() { return gallenor$xp; }
    @Override
    public int gallenor$getSkillPoints() { return gallenor$skillPoints; }
    /**
     * Out-of-range ids return 0 instead of throwing, which gallenor$upgradeSkill depends on for
     * its prerequisite check.
     */
    @Override
    public int gallenor$getSkillLevel(int skillId) { return skillId >= 0 && skillId < gallenor$skillLevels.length ? gallenor$skillLevels[skillId] : 0; }
    @Override
    public int gallenor$getMeleeSwingTicks() { return ((class_1646)(Object)this).method_5841().method_12789(FIGHTER_MELEE_SWING_TICKS_SYNCED); }
    /**
     * Checks in order that the skill is below its max rank, that any prerequisite (id >= 0) has at
     * least rank 1, and that enough points remain. For example, with 5 points, rank 1 of 3 and a
     * next-rank cost of 3, the skill rises to rank 2 and 2 points are left.
     */
    @Override
    public boolean gallenor$upgradeSkill(int skillId) {
        int currentRank = gallenor$getSkillLevel(skillId);
        int maxRank = GalleNorSkills.maxRank(skillId);
        if (maxRank <= 0 || currentRank >= maxRank) return false;
        int prereqSkill = GalleNorSkills.prerequisiteSkill(skillId);
        if (prereqSkill >= 0 && gallenor$getSkillLevel(prereqSkill) <= 0) return false;
        int cost = GalleNorSkills.nextRankCost(skillId, currentRank);
        if (gallenor$skillPoints < cost) return false;
        gallenor$skillPoints -= cost;
        // Points are taken before the bounds check and refunded if the id does not index the
        // array, so a failed upgrade never costs points.
        if (skillId >= 0 && skillId < gallenor$skillLevels.length) {
            gallenor$skillLevels[skillId]++;
            return true;
        }
        gallenor$skillPoints += cost;
        return false;
    }

    /**
     * XP can carry across several levels at once. If, for example, level 3 needs 100, xp is 80 and
     * 50 is added, xp becomes 130, the level becomes 4 with 30 left, and the loop checks level 4's
     * requirement. Each new level adds skill points for that level.
     */
    @Override
    public void gallenor$addXp(int amount) {
        if (amount <= 0 || gallenor$level >= 50) return;
        int oldLevel = gallenor$level;
        gallenor$xp += amount;
        while (gallenor$level < 50) {
            int needed = gallenor$xpToNextLevel(gallenor$level);
            if (gallenor$xp < needed) break;
            gallenor$xp -= needed;
            gallenor$level++;
            gallenor$skillPoints += FighterProgressionService.skillPointsForLevelUp(gallenor$level);
        }
        // At the cap the level is pinned to 50 and leftover XP is dropped. The first guard then
        // ignores all further XP.
        if (gallenor$level >= 50) {
            gallenor$level = 50;
            gallenor$xp = 0;
        }
        // Max health is recomputed only when the level actually changed.
        if (gallenor$level != oldLevel) {
            class_1646 villager = (class_1646)(Object)this;
            gallenor$applyMaxHealthBonus(villager);
        }
    }

    /**
     * Registers a default for every synced key: not a fighter, no swing, not following, prefers
     * bow, unclaimed, no sword and no bow.
     */
    @Inject(method = "method_5693", at = @At("TAIL"))
    private void gallenor$defineSynchedData(class_2945.class_9222 builder, CallbackInfo ci) {
        builder.method_56912(FIGHTER_VILLAGER_SYNCED, false);
        builder.method_56912(FIGHTER_MELEE_SWING_TICKS_SYNCED, 0);
        builder.method_56912(FIGHTER_FOLLOWING_SYNCED, false);
        builder.method_56912(FIGHTER_PREFERS_BOW_SYNCED, true);
        builder.method_56912(FIGHTER_CLAIMED_SYNCED, false);
        builder.method_56912(FIGHTER_HAS_SWORD_SYNCED, false);
        builder.method_56912(FIGHTER_HAS_BOW_SYNCED, false);
    }

    /**
     * Runs before the villager's own interaction. Non-fighters return at once and keep normal
     * behaviour. For fighters, every path sets a return value, which cancels the original method.
     */
    @Inject(method = "method_5992", at = @At("HEAD"), cancellable = true)
    private void gallenor$openCommandScreen(class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        if (!gallenor$isFighter()) {
            return;
        }

        class_1646 villager = (class_1646)(Object)this;
        // On the client, the method returns field_5812 and does no owner check.
        if (villager.method_73183().method_8608()) {
            cir.setReturnValue(class_1269.field_5812);
            return;
        }

        // A player who is not the owner gets an action-bar message. This path and the owner path
        // both return field_21466.
        if (gallenor$ownerUuid != null && !player.method_5667().equals(gallenor$ownerUuid)) {
            player.method_7353(class_2561.method_43470("This fighter villager already has an owner."), true);
            cir.setReturnValue(class_1269.field_21466);
            return;
        }

        // Interaction intentionally consumed.
        cir.setReturnValue(class_1269.field_21466);
    }

    /**
     * Appended to the villager's server AI step. It handles stand conversion or approach, then,
     * for fighters only, upkeep, combat, and following its owner.
     */
    @Inject(method = "method_5958", at = @At("TAIL"))
    private void gallenor$serverAiStep(class_3218 level, CallbackInfo ci) {
        class_1646 villager = (class_1646)(Object)this;

        // Conversion is checked once every 20 ticks. The first live stand that passes the filter
        // inside the villager's box grown by 1.2 converts it. This is the first stand found, not
        // the nearest.
        if (!gallenor$isFighter() && villager.field_6012 % 20 == 0) {
            class_1531 closeStand = level.method_8390(class_1531.class, villager.method_5829().method_1014(1.2), entity -> entity.method_5805() && !entity.method_6912())
                    .stream()
                    .findFirst()
                    .orElse(null);

            if (closeStand != null) {
                gallenor$setFighter(true);
                // Replaces the villager data with a copy carrying class_3852.field_17051, then
                // records the stand's UUID and plays a sound and 20 particles as feedback.
                villager.method_7195(villager.method_7231().method_66688(level.method_30349(), class_3852.field_17051));
                gallenor$armorStandUuid = closeStand.method_5667();
                villager.method_5783(class_3417.field_19152, 1.0f, 1.0f);
                level.method_65096(class_2398.field_11240, villager.method_23317(), villager.method_23323(0.5), villager.method_23321(), 20, 0.35, 0.3, 0.35, 0.01);
            }
        } else if (!gallenor$isFighter()) {
            if (gallenor$armorStandRepathCooldown > 0) {
                gallenor$armorStandRepathCooldown--;
            }
            class_1531 nearbyStand = level.method_8390(class_1531.class, villager.method_5829().method_1014(6.0), entity -> entity.method_5805() && !entity.method_6912())
                    .stream()
                    .min((first, second) -> Double.compare(villager.method_5858(first), villager.method_5858(second)))
                    .orElse(null);
            if (nearbyStand != null && gallenor$armorStandRepathCooldown == 0) {
                villager.method_5942().method_6335(nearbyStand, 0.9);
                gallenor$armorStandRepathCooldown = 10;
            }
        }

        // Everything below runs only for fighters, including those converted earlier in this step.
        if (!gallenor$isFighter()) {
            return;
        }

        // The party manager records this fighter's position once every 20 ticks.
        if (villager.field_6012 % 20 == 0) {
            GalleNorPartyManager.updateLastKnownLocation(villager);
        }

        villager.method_5841().method_12778(FIGHTER_HAS_SWORD_SYNCED, !gallenor$inventory.method_5438(GalleNorScreenHandler.SWORD_SLOT).method_7960());
        villager.method_5841().method_12778(FIGHTER_HAS_BOW_SYNCED, !gallenor$inventory.method_5438(GalleNorScreenHandler.BOW_SLOT).method_7960());

        // Equipment is synced every step. During the 40-tick window set by gallenor$load it is
        // synced twice per step.
        gallenor$syncEquipmentFromInventory();
        if (gallenor$equipmentRefreshTicks > 0) {
            gallenor$equipmentRefreshTicks--;
            gallenor$syncEquipmentFromInventory();
        }
        // All cooldowns count down before they are used, so a cooldown of 24 set in this step lets
        // the next attack happen 24 steps later.
        if (gallenor$attackCooldown > 0) {
            gallenor$attackCooldown--;
        }
        if (gallenor$getMeleeSwingTicks() > 0) {
            villager.method_5841().method_12778(FIGHTER_MELEE_SWING_TICKS_SYNCED, gallenor$getMeleeSwingTicks() - 1);
        }
        if (gallenor$followRepathCooldown > 0) {
            gallenor$followRepathCooldown--;
        }
        if (gallenor$separationRerollCooldown > 0) {
            gallenor$separationRerollCooldown--;
        }
        if (gallenor$supportConsumeCooldown > 0) {
            gallenor$supportConsumeCooldown--;
        }

        // Food is eaten before items are picked up, so newly collected items are not eaten until a
        // later step.
        gallenor$tryConsumeSupportFood(villager);
        gallenor$pickupNearbyItems(level, villager);

        // Effects last 45 and 60 ticks and are renewed every 20, so they never lapse while the rank
        // is held; regeneration's 60 runs down through 50, where it heals. The amplifier is
        // rank - 1, so rank 1 gives amplifier 0.
        if (villager.field_6012 % 20 == 0) {
            int resistSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_MOVEMENT_RESISTANCE);
            if (resistSkill > 0) {
                villager.method_6092(new class_1293(class_1294.field_5907, 45, Math.max(0, resistSkill - 1), true, false, false));
            }
            int regenSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_MOVEMENT_REGEN);
            if (regenSkill > 0) {
                villager.method_6092(new class_1293(class_1294.field_5924, 60, Math.max(0, regenSkill - 1), true, false, false));
            }
        }

        // Every 60 ticks, below max health, the villager heals 1 plus 0.5 per regen rank. For
        // example, rank 2 heals 2.0.
        if (villager.field_6012 % 60 == 0 && villager.method_6032() < villager.method_6063()) {
            float passiveRegen = 1.0f + gallenor$getSkillLevel(GalleNorSkills.SKILL_MOVEMENT_REGEN) * 0.5f;
            villager.method_6025(passiveRegen);
        }

        // The owner is null when unclaimed or offline. Target priority is the revenge target if it
        // is valid, then the assist target for the owner, then the nearest valid class_1588 within
        // a box grown by 8.
        class_3222 ownerForAssist = gallenor$ownerUuid == null ? null : level.method_8503().method_3760().method_14602(gallenor$ownerUuid);
        class_1309 revengeTarget = villager.method_6065();
        class_1309 assistTarget = FighterCombatService.resolveAssistTarget(villager, ownerForAssist);
        class_1309 target = gallenor$isValidCombatTarget(villager, revengeTarget, ownerForAssist) ? revengeTarget : null;
        if (target == null && assistTarget != null) {
            target = assistTarget;
        }
        if (target == null) {
            target = level.method_8390(class_1588.class, villager.method_5829().method_1014(8.0),
                            enemy -> gallenor$isValidCombatTarget(villager, enemy, ownerForAssist)).stream()
                    .min((first, second) -> Double.compare(villager.method_5858(first), villager.method_5858(second)))
                    .orElse(null);
        }

        if (target != null) {
            // This flag is on while a target exists and off otherwise (see below).
            villager.method_19540(true);
            // method_5858 values are compared against squared block distances. 36, 100, 144 and
            // 196 mean 6, 10, 12 and 14 blocks, and 3.5 is about 1.87 blocks.
            double distance = villager.method_5858(target);
            boolean canShoot = gallenor$canShootBow();
            boolean hasSword = !gallenor$inventory.method_5438(GalleNorScreenHandler.SWORD_SLOT).method_7960();
            boolean prefersBow = gallenor$prefersBow();
            // A bow-preferring fighter uses the bow whenever it can shoot. Otherwise the bow is a
            // fallback only when there is no sword. For example, with prefersBow false, a sword
            // present and a working bow, the fighter uses the sword. With neither weapon usable,
            // it uses fists.
            boolean useBow = prefersBow ? canShoot : (canShoot && !hasSword);
            boolean useSword = !useBow && hasSword;
            // Hysteresis is updated only while a sword is in the inventory. For example, health
            // 4.5 sets waiting, and at health 8 the fighter is still waiting until health reaches
            // 12.
            if (hasSword) {
                float health = villager.method_6032();
                if (gallenor$waitingForMeleeRecovery) {
                    if (health >= 12.0f) {
                        gallenor$waitingForMeleeRecovery = false;
                    }
                } else if (health < 5.0f) {
                    gallenor$waitingForMeleeRecovery = true;
                }
            }
            boolean lowHealthForMelee = gallenor$waitingForMeleeRecovery;

            // With the bow, the fighter backs off inside 6 blocks, closes in beyond 12, and stands
            // still in between. It fires when the cooldown is 0 and the target is within 14
            // blocks, facing the target's position first.
            if (useBow) {
                gallenor$setHeldWeapon(villager, gallenor$inventory.method_5438(GalleNorScreenHandler.BOW_SLOT));
                villager.method_5988().method_6226(target, 35.0f, 35.0f);
                if (distance < 36.0) {
                    gallenor$kiteAwayFromTarget(villager, target);
                } else if (distance > 144.0) {
                    villager.method_5942().method_6335(target, 1.0);
                } else {
                    villager.method_5942().method_6340();
                }
                if (gallenor$attackCooldown == 0 && distance <= 196.0) {
                    villager.method_5702(class_2183.class_2184.field_9851, target.method_73189());
                    gallenor$shootArrow(level, villager, target);
                    // The base bow cooldown of 24 ticks is shortened by the bow attack-speed rank
                    // in FighterCombatService.
                    gallenor$attackCooldown = gallenor$scaledBowCooldown(24);
                }
            } else if (useSword) {
                gallenor$setHeldWeapon(villager, gallenor$inventory.method_5438(GalleNorScreenHandler.SWORD_SLOT));
                // While recovering, the fighter holds the sword but does not attack. It retreats
                // while within 10 blocks and otherwise stops. The return skips the follow logic.
                if (lowHealthForMelee) {
                    if (distance < 100.0) {
                        gallenor$kiteAwayFromTarget(villager, target);
                    } else {
                        villager.method_5942().method_6340();
                    }
                    return;
                }
                // The fighter chases at speed 1.2 until within about 1.87 blocks, then strikes
                // whenever the cooldown allows. The base sword cooldown is 12.
                if (distance > 3.5) {
                    villager.method_5942().method_6335(target, 1.2);
                } else {
                    if (gallenor$attackCooldown == 0) {
                        gallenor$swingMainHand(villager);
                        gallenor$dealSwordHit(level, villager, target);
                        gallenor$attackCooldown = gallenor$scaledSwordCooldown(12);
                    }
                }
            } else {
                // Fist attacks use gallenor$getDamage, which reads the empty sword slot, chase at
                // speed 1.1, and have a longer base cooldown of 14.
                gallenor$setHeldWeapon(villager, class_1799.field_8037);
                if (distance > 3.5) {
                    villager.method_5942().method_6335(target, 1.1);
                } else {
                    if (gallenor$attackCooldown == 0) {
                        gallenor$swingMainHand(villager);
                        target.method_64419(level.method_48963().method_48812(villager), gallenor$getDamage());
                        gallenor$attackCooldown = gallenor$scaledSwordCooldown(14);
                    }
                }
            }
            // Any combat step ends here, so following never runs while a target exists.
            return;
        }

        // With no target, combat mode is cleared and the hand is emptied before following is
        // considered.
        villager.method_19540(false);
        gallenor$setHeldWeapon(villager, class_1799.field_8037);

        // Following needs the plain following flag and an owner. If the owner is offline, the
        // fighter does nothing this step.
        if (gallenor$isFollowing && gallenor$ownerUuid != null) {
            class_3222 owner = gallenor$ownerUuid == null ? null : level.method_8503().method_3760().method_14602(gallenor$ownerUuid);
            if (owner == null) {
                return;
            }

            // An owner in another level triggers a cross-dimension teleport.
            // gallenor$teleportToOwnerDimension skips this while the fighter is in combat.
            if (owner.method_51469() != level) {
                gallenor$teleportToOwnerDimension(villager, owner);
                return;
            }

            // Traversal help runs every follow step, before the formation target is computed.
            gallenor$applyFollowTraversal(villager, owner);
            if (gallenor$isFollowing) {
                // A follower missing from the manager's list registers itself. If registration is
                // refused, it stops following and halts.
                int followerIndexCheck = GalleNorFollowManager.getFollowerIndex(gallenor$ownerUuid, villager.method_5667());
                if (followerIndexCheck < 0) {
                    boolean accepted = GalleNorFollowManager.startFollowing(level, gallenor$ownerUuid, villager.method_5667());
                    if (!accepted) {
                        gallenor$setFollowing(false);
                        villager.method_5942().method_6340();
                        return;
                    }
                }
                // If the owner has more than 5 followers, this villager removes itself from the
                // list.
                if (GalleNorFollowManager.getFollowerCount(gallenor$ownerUuid) > 5) {
                    gallenor$setFollowing(false);
                    GalleNorFollowManager.stopFollowing(level, gallenor$ownerUuid, villager.method_5667());
                    villager.method_5942().method_6340();
                    return;
                }
            }

            double distanceToOwner = villager.method_5858(owner);
            // Within 5 blocks of the owner, the formation target becomes the villager's own
            // position, so only separation pushes move it.
            boolean holdNearOwner = distanceToOwner <= 25.0;

            // Beyond 20 blocks, the fighter teleports near the owner instead of pathing.
            if (distanceToOwner > 400.0) {
                gallenor$teleportNearOwner(level, villager, owner);
                return;
            }

            int followerCount = Math.max(1, GalleNorFollowManager.getFollowerCount(gallenor$ownerUuid));
            int followerIndex = GalleNorFollowManager.getFollowerIndex(gallenor$ownerUuid, villager.method_5667());
            if (followerIndex < 0) {
                // If the villager has no index in the list, one is derived from the entity id,
                // keeping it within 0 to count-1.
                followerIndex = Math.floorMod(villager.method_5628(), followerCount);
            }

            double ownerMove = owner.method_18798().method_37268();
            long separationTickBucket = level.method_75260() / 60L;
            // The owner counts as moving when this velocity measure exceeds 0.0025, which is 0.05
            // squared. Dynamic spacing, the curve wobble and the separation pushes all switch on
            // only then.
            boolean applyDynamicSpacing = ownerMove > 0.0025;
            if (applyDynamicSpacing && gallenor$separationRerollCooldown == 0) {
                // While moving, a new random spacing between 1.0 and 7.0 is drawn at most once per
                // 60 steps.
                gallenor$desiredFollowerSeparation = 1.0 + level.method_8409().method_43058() * 6.0;
                gallenor$separationRerollCooldown = 60;
            }

            double baseRadius = 2.0;
            long seed = villager.method_5667().getLeastSignificantBits();
            // Fixed per-villager noise from the UUID bits. Bits 9 to 18 shift the radius by up to
            // ±0.4, and bits 20 to 29 shift the angle by up to ±0.275 rad. For example, a value of
            // 1023 gives +0.4 and a value of 0 gives -0.4.
            double radiusNoise = (((seed >>> 9) & 1023L) / 1023.0 - 0.5) * 0.8;
            double angleNoise = (((seed >>> 20) & 1023L) / 1023.0 - 0.5) * 0.55;
            // Followers are spread evenly around the owner. With 4 followers, index 1 sits at π/2
            // plus its angle noise.
            double formationAngle = Math.PI * 2.0 * followerIndex / followerCount + angleNoise;
            double desiredSpacing = gallenor$desiredFollowerSeparation;
            // The ring is sized so its circumference equals count times spacing. For example, 5
            // followers at 3.0 give 15/2π, about 2.39. The result is raised to at least 2, noise
            // is added, and it is clamped to between 1.8 and 6.5.
            double ringRadiusFromSpacing = (desiredSpacing * followerCount) / (Math.PI * 2.0);
            double formationRadius = Math.max(1.8, Math.min(6.5, Math.max(baseRadius, ringRadiusFromSpacing) + radiusNoise));
            // While the owner moves, a sine wobble of amplitude 0.45 is added to X and subtracted
            // from Z. Its phase is offset by entity id × 13 so followers sway out of step.
            double curve = ownerMove > 0.0025 ? Math.sin((villager.field_6012 + villager.method_5628() * 13) * 0.07) * 0.45 : 0.0;
            double targetX = holdNearOwner
                    ? villager.method_23317()
                    : owner.method_23317() + Math.cos(formationAngle) * formationRadius + curve;
            double targetY = owner.method_23318();
            double targetZ = holdNearOwner
                    ? villager.method_23321()
                    : owner.method_23321() + Math.sin(formationAngle) * formationRadius - curve;

            double separationPushX = 0.0;
            double separationPushZ = 0.0;
            // Other live fighters following the same owner within 14 blocks push this villager.
            // Their loop body is skipped entirely when the owner is still.
            for (class_1646 other : level.method_8390(class_1646.class, villager.method_5829().method_1014(14.0), entity ->
                    entity != villager
                            && entity.method_5805()
                            && entity instanceof GalleNorData data
                            && data.gallenor$isFighter()
                            && data.gallenor$isFollowing()
                            && gallenor$ownerUuid.equals(data.gallenor$getOwnerUuid())
            )) {
                if (!applyDynamicSpacing) {
                    continue;
                }
                double dx = villager.method_23317() - other.method_23317();
                double dz = villager.method_23321() - other.method_23321();
                double distSq = dx * dx + dz * dz;
                // Coincident villagers give no direction to push along, and pairs 14 or more
                // blocks apart are ignored.
                if (distSq < 0.0001 || distSq >= 196.0) {
                    continue;
                }
                double dist = Math.sqrt(distSq);
                long pairSeed = villager.method_5667().getLeastSignificantBits()
                        ^ other.method_5667().getMostSignificantBits()
                        ^ (separationTickBucket * 341873128712L);
                // Each pair's desired gap, between 1 and 7 blocks, comes from a seed that changes
                // once per 60-tick bucket.
                double desired = 1.0 + (Math.floorMod(pairSeed, 6000L) / 6000.0) * 6.0;
                double error = desired - dist;
                // Push is error divided by desired, clamped to ±1, plus extra repulsion below 1
                // block, then scaled by 2.6. For example, desired 4 and distance 2 give push 0.5,
                // which moves the target 1.3 blocks away from the other villager. A negative push
                // pulls them together.
                double push = Math.max(-1.0, Math.min(1.0, error / Math.max(1.0, desired)));
                if (dist < 1.0) {
                    push += (1.0 - dist) * 1.75;
                }
                separationPushX += (dx / dist) * push * 2.6;
                separationPushZ += (dz / dist) * push * 2.6;
            }

            targetX += separationPushX;
            targetZ += separationPushZ;
            // Squared distance, so 1.0 and 1.69 mean 1 and 1.3 blocks.
            double distanceToTarget = villager.method_5649(targetX, targetY, targetZ);

            // A still owner within 10 blocks with the target under 1 block away makes the villager
            // stand still.
            if (ownerMove <= 0.0025 && distanceToOwner <= 100.0 && distanceToTarget < 1.0) {
                villager.method_5942().method_6340();
                return;
            }

            if (distanceToOwner > 100.0 || distanceToTarget > 1.69) {
                int mobilitySkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_MOBILITY_SPEED);
                double mobilityMultiplier = 1.0 + mobilitySkill * 0.08;
                // Speed tiers: beyond 14 blocks 1.35, beyond 10 blocks 1.0, owner moving 0.85,
                // owner still 0.7. All are multiplied by 1 + 0.08 per mobility rank. For example,
                // rank 3 with a moving owner gives 0.85 × 1.24 ≈ 1.05.
                double speed = (distanceToOwner > 196.0 ? 1.35 : (distanceToOwner > 100.0 ? 1.0 : (ownerMove > 0.0025 ? 0.85 : 0.7))) * mobilityMultiplier;
                boolean needsNewPath = villager.method_5942().method_6357();
                if (!needsNewPath) {
                    double deltaTarget =
                            (targetX - gallenor$followTargetX) * (targetX - gallenor$followTargetX)
                                    + (targetY - gallenor$followTargetY) * (targetY - gallenor$followTargetY)
                                    + (targetZ - gallenor$followTargetZ) * (targetZ - gallenor$followTargetZ);
                    // If navigation does not already report needing a path, a repath is wanted
                    // only when the target has moved more than 1.2 blocks (1.44 squared) since the
                    // last request.
                    needsNewPath = deltaTarget > 1.44;
                }
                // When method_6357() is true, the cooldown is bypassed. Otherwise a new path waits
                // for the cooldown, which is then set to 3 to 10 steps.
                if ((gallenor$followRepathCooldown == 0 && needsNewPath) || villager.method_5942().method_6357()) {
                    gallenor$followTargetX = targetX;
                    gallenor$followTargetY = targetY;
                    gallenor$followTargetZ = targetZ;
                    villager.method_5942().method_6337(gallenor$followTargetX, gallenor$followTargetY, gallenor$followTargetZ, speed);
                    gallenor$followRepathCooldown = 3 + level.method_8409().method_43048(8);
                }
            } else if (distanceToOwner < 100.0 && distanceToTarget < 1.69) {
                villager.method_5942().method_6340();
            }

            double movedSinceLast = villager.method_5649(gallenor$lastFollowX, gallenor$lastFollowY, gallenor$lastFollowZ);
            // Far from the owner (beyond 8 blocks), having moved under 0.1 blocks since last step
            // while method_6357() is false counts as stalled. Any other step resets the counter.
            if (distanceToOwner > 64.0 && movedSinceLast < 0.01 && !villager.method_5942().method_6357()) {
                gallenor$stuckTicks += 2;
                if (gallenor$stuckTicks >= 40) {
                    gallenor$teleportNearOwner(level, villager, owner);
                    gallenor$stuckTicks = 0;
                }
            } else {
                gallenor$stuckTicks = 0;
            }
            // The position is stored after every follow step for the next stall check.
            gallenor$lastFollowX = villager.method_23317();
            gallenor$lastFollowY = villager.method_23318();
            gallenor$lastFollowZ = villager.method_23321();
        }
    }

    @Unique
    private void gallenor$applyFollowTraversal(class_1646 villager, class_3222 owner) {
        // Water and climbing help is scaled by the WATER_CLIMB_SPEED rank.
        int traversalSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_WATER_CLIMB_SPEED);
        FighterTraversalService.applyFollowTraversal(villager, owner, traversalSkill);
    }

    /** Finds the closest climbable block within [radius] horizontally and from 2 below to 3 above [villager]. */
    @Unique
    private class_2338 gallenor$findNearbyClimbable(class_1646 villager, int radius) {
        // Scans (2·radius+1)² × 6 positions, which is 150 for radius 2. Ties keep the first
        // position found, with distance measured from the villager's block position.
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

    /** Steps the villager up and outward if the space there is free of collisions. */
    @Unique
    private void gallenor$tryStepOffLadderTop(class_1646 villager, double outX, double outZ) {
        // The step is the outward direction scaled by 2.2 and clamped to ±0.55 per axis. For
        // example, an outward value of 0.1 gives 0.22, and 0.4 is capped at 0.55.
        double stepX = Math.max(-0.55, Math.min(0.55, outX * 2.2));
        double stepZ = Math.max(-0.55, Math.min(0.55, outZ * 2.2));
        double stepY = 0.85;
        if (villager.method_73183().method_8587(villager, villager.method_5829().method_989(stepX, stepY, stepZ))) {
            villager.method_5814(
                    villager.method_23317() + stepX,
                    villager.method_23318() + stepY,
                    villager.method_23321() + stepZ);
        }
    }

    /**
     * Samples the feet block and the block below it at `distance` along the horizontal line toward
     * the owner. It returns false when the owner is directly above or below, because there is no
     * direction then.
     */
    @Unique
    private boolean gallenor$isLavaAhead(class_1646 villager, class_3222 owner, double distance) {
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
                villager.method_23321() + stepZ * distance
        );
        class_2338 floorAhead = feetAhead.method_10074();

        return villager.method_73183().method_8316(feetAhead).method_15767(class_3486.field_15518)
                || villager.method_73183().method_8316(floorAhead).method_15767(class_3486.field_15518);
    }

    @Unique
    private boolean gallenor$isWaterAheadTowardOwner(class_1646 villager, class_3222 owner, double maxDistance) {
        double dx = owner.method_23317() - villager.method_23317();
        double dz = owner.method_23321() - villager.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal < 0.001) {
            return false;
        }
        double stepX = dx / horizontal;
        double stepZ = dz / horizontal;
        // Checks every whole block from 1 to round(maxDistance), at least one. For example, 2.6
        // checks blocks 1, 2 and 3, and any water at feet level or just below returns true.
        for (int i = 1; i <= Math.max(1, (int)Math.round(maxDistance)); i++) {
            class_2338 feet = class_2338.method_49637(
                    villager.method_23317() + stepX * i,
                    villager.method_23318(),
                    villager.method_23321() + stepZ * i
            );
            class_2338 below = feet.method_10074();
            if (villager.method_73183().method_8316(feet).method_15767(class_3486.field_15517)
                    || villager.method_73183().method_8316(below).method_15767(class_3486.field_15517)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans a 7×7 area from one block below to two above. A cell qualifies if it or the block
     * below holds water, the cell has an empty collision shape, and the block above is empty or
     * watery.
     */
    @Unique
    private class_243 gallenor$findNearbyWaterEntry(class_1646 villager, class_3222 owner) {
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
                    // The score favours cells near the owner, adding the distance to the villager
                    // at 0.4 weight. The result is the centre of the cell, or null when nothing
                    // qualifies.
                    double score = candidate.method_1025(owner.method_73189()) + candidate.method_1025(villager.method_73189()) * 0.4;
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
     * Returns 0 when there is no lava 0.95 blocks toward the owner, or no direction. It returns -1
     * when the villager stands on lava or on a block with an empty collision shape, or when
     * neither jump length works. Otherwise it returns 1 or 2.
     */
    @Unique
    private int gallenor$getSafeLavaJumpBlocks(class_1646 villager, class_3222 owner) {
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
                villager.method_23321() + stepZ * 0.95
        );
        class_2338 floorAhead = feetAhead.method_10074();
        boolean lavaAhead = villager.method_73183().method_8320(feetAhead).method_26227().method_15767(class_3486.field_15518)
                || villager.method_73183().method_8320(floorAhead).method_26227().method_15767(class_3486.field_15518);
        if (!lavaAhead) {
            return 0;
        }

        class_2338 standingFloor = villager.method_24515().method_10074();
        if (villager.method_73183().method_8316(standingFloor).method_15767(class_3486.field_15518)
                || villager.method_73183().method_8320(standingFloor).method_26220(villager.method_73183(), standingFloor).method_1110()) {
            return -1;
        }

        // A 1-block jump checks only the landing. A 2-block jump also needs the middle block to be
        // lava and open. The landing must pass gallenor$isSafeLanding with no lava two blocks
        // above the landing floor.
        for (int jumpBlocks = 1; jumpBlocks <= 2; jumpBlocks++) {
            boolean overLava = true;
            for (int i = 1; i < jumpBlocks; i++) {
                class_2338 midFeet = class_2338.method_49637(
                        villager.method_23317() + stepX * i,
                        villager.method_23318(),
                        villager.method_23321() + stepZ * i
                );
                class_2338 midFloor = midFeet.method_10074();
                boolean midHasLava = villager.method_73183().method_8320(midFeet).method_26227().method_15767(class_3486.field_15518)
                        || villager.method_73183().method_8320(midFloor).method_26227().method_15767(class_3486.field_15518);
                if (!midHasLava) {
                    overLava = false;
                    break;
                }
                if (!villager.method_73183().method_8320(midFeet).method_26220(villager.method_73183(), midFeet).method_1110()) {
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
                    villager.method_23321() + stepZ * jumpBlocks
            );
            if (!gallenor$isSafeLanding(villager, landingFloor)) {
                continue;
            }
            if (villager.method_73183().method_8316(landingFloor.method_10086(2)).method_15767(class_3486.field_15518)) {
                continue;
            }
            return jumpBlocks;
        }

        return -1;
    }

    @Unique
    private boolean gallenor$tryLavaSidestep(class_1646 villager, class_3222 owner) {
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
        // Tries 1.4 blocks to each side before 2.1, left before right, each 0.7 forward. The first
        // safe landing is pathed to at speed 1.15.
        double[] sideDistances = {1.4, 2.1};

        for (double sideDistance : sideDistances) {
            for (int sign : new int[]{1, -1}) {
                double candidateX = villager.method_23317() + dirX * 0.7 + sideX * sideDistance * sign;
                double candidateZ = villager.method_23321() + dirZ * 0.7 + sideZ * sideDistance * sign;
                class_2338 candidateFloor = class_2338.method_49637(candidateX, villager.method_23318() - 1.0, candidateZ);
                if (gallenor$isSafeLanding(villager, candidateFloor)) {
                    villager.method_5942().method_6337(candidateX, villager.method_23318(), candidateZ, 1.15);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A landing needs a non-lava floor with a non-empty collision shape, plus lava-free feet and
     * head blocks whose collision shapes are empty.
     */
    @Unique
    private boolean gallenor$isSafeLanding(class_1646 villager, class_2338 landingFloor) {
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

    /**
     * The fighter and bow flags come from the synced entries, and following from the plain field.
     * The owner and stand are written only when set, and each skill is stored under
     * "GalleNorSkill_" plus its id.
     */
    @Inject(method = "method_5652", at = @At("TAIL"))
    private void gallenor$save(class_11372 output, CallbackInfo ci) {
        output.method_71472("GalleNor", gallenor$isFighter());
        output.method_71472("GalleNorFollow", gallenor$isFollowing);
        output.method_71472("GalleNorPrefersBow", gallenor$prefersBow());
        if (gallenor$ownerUuid != null) {
            output.method_71469("GalleNorOwner", gallenor$ownerUuid.toString());
        }
        if (gallenor$armorStandUuid != null) {
            output.method_71469("GalleNorArmorStand", gallenor$armorStandUuid.toString());
        }
        gallenor$inventory.save(output, "GalleNorInventory");
        output.method_71464("GalleNorMaxHealthBonus", gallenor$maxHealthBonus);
        output.method_71465("GalleNorLevel", gallenor$level);
        output.method_71465("GalleNorXp", gallenor$xp);
        output.method_71465("GalleNorSkillPoints", gallenor$skillPoints);
        for (int skill = 0; skill < GalleNorSkills.SKILL_COUNT; skill++) {
            output.method_71465("GalleNorSkill_" + skill, gallenor$skillLevels[skill]);
        }
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void gallenor$load(class_11368 input, CallbackInfo ci) {
        class_1646 villager = (class_1646)(Object)this;
        // Fighter is restored before following, and then the owner. gallenor$setOwnerUuid reports
        // the loaded owner to the party manager on a server level.
        gallenor$setFighter(input.method_71433("GalleNor", false));
        gallenor$setFollowing(input.method_71433("GalleNorFollow", false));
        gallenor$setPrefersBow(input.method_71433("GalleNorPrefersBow", true));
        gallenor$setOwnerUuid(input.method_71441("GalleNorOwner").map(UUID::fromString).orElse(null));
        gallenor$armorStandUuid = input.method_71441("GalleNorArmorStand").map(UUID::fromString).orElse(null);
        gallenor$inventory.load(input, "GalleNorInventory");
        gallenor$maxHealthBonus = input.method_71423("GalleNorMaxHealthBonus", 0.0f);
        // Loaded numbers are clamped: level 1 to 50, XP and points at least 0, and each skill rank
        // 0 to its maxRank.
        gallenor$level = Math.max(1, Math.min(50, input.method_71424("GalleNorLevel", 1)));
        gallenor$xp = Math.max(0, input.method_71424("GalleNorXp", 0));
        gallenor$skillPoints = Math.max(0, input.method_71424("GalleNorSkillPoints", 0));
        for (int skill = 0; skill < GalleNorSkills.SKILL_COUNT; skill++) {
            gallenor$skillLevels[skill] = Math.max(0, Math.min(GalleNorSkills.maxRank(skill), input.method_71424("GalleNorSkill_" + skill, 0)));
        }
        // Three separate per-skill keys are also read, and the higher of each one and its indexed
        // value is kept. For example, an indexed rank of 1 and a separate key of 3 with max 4 give
        // 3.
        gallenor$skillLevels[GalleNorSkills.SKILL_BOW_ACCURACY] = Math.max(gallenor$skillLevels[GalleNorSkills.SKILL_BOW_ACCURACY], Math.max(0, Math.min(GalleNorSkills.maxRank(GalleNorSkills.SKILL_BOW_ACCURACY), input.method_71424("GalleNorBowAccuracySkill", 0))));
        gallenor$skillLevels[GalleNorSkills.SKILL_BOW_ATTACK_SPEED] = Math.max(gallenor$skillLevels[GalleNorSkills.SKILL_BOW_ATTACK_SPEED], Math.max(0, Math.min(GalleNorSkills.maxRank(GalleNorSkills.SKILL_BOW_ATTACK_SPEED), input.method_71424("GalleNorAttackSpeedSkill", 0))));
        gallenor$skillLevels[GalleNorSkills.SKILL_EXPLOSIVE_ARROWS] = Math.max(gallenor$skillLevels[GalleNorSkills.SKILL_EXPLOSIVE_ARROWS], Math.max(0, Math.min(GalleNorSkills.maxRank(GalleNorSkills.SKILL_EXPLOSIVE_ARROWS), input.method_71424("GalleNorExplosiveArrowSkill", 0))));
        // Max health and equipment are reapplied after all values are restored, and the
        // double-sync window is opened for 40 ticks.
        gallenor$applyMaxHealthBonus(villager);
        gallenor$syncEquipmentFromInventory();
        gallenor$equipmentRefreshTicks = 40;
    }

    /**
     * Runs before the villager's death handling, for fighters only. On a server level, each
     * non-empty slot drops a copy and is then emptied, so a repeat call drops nothing.
     */
    @Inject(method = "method_6078", at = @At("HEAD"))
    private void gallenor$dropInventoryOnDeath(class_1282 damageSource, CallbackInfo ci) {
        class_1646 villager = (class_1646)(Object)this;
        if (!gallenor$isFighter()) {
            return;
        }

        villager.method_5665(null);
        villager.method_5880(false);
        if (villager.method_73183() instanceof class_3218 serverLevel) {
            for (int i = 0; i < gallenor$inventory.method_5439(); i++) {
                class_1799 stack = gallenor$inventory.method_5438(i);
                if (!stack.method_7960()) {
                    villager.method_5775(serverLevel, stack.method_7972());
                    gallenor$inventory.method_5447(i, class_1799.field_8037);
                }
            }
            // Leaving the follow list and clearing the owner happen before the global removal,
            // because gallenor$setOwnerUuid(null) still notifies the party manager.
            if (gallenor$ownerUuid != null) {
                GalleNorFollowManager.stopFollowing(serverLevel, gallenor$ownerUuid, villager.method_5667());
            }
            gallenor$setOwnerUuid(null);
            GalleNorFollowManager.removeVillagerEverywhere(serverLevel, villager.method_5667());
        }
    }

    /**
     * Base damage of the sword-slot stack times the level multiplier. Fist attacks call this with
     * an empty slot.
     */
    @Unique
    private float gallenor$getDamage() {
        class_1799 weapon = gallenor$inventory.method_5438(GalleNorScreenHandler.SWORD_SLOT);
        float baseDamage = FighterCombatService.baseWeaponDamage(weapon);
        return baseDamage * gallenor$getLevelDamageMultiplier();
    }

    @Unique
    private boolean gallenor$canShootBow() {
        class_1799 bow = gallenor$inventory.method_5438(GalleNorScreenHandler.BOW_SLOT);
        return FighterCombatService.canShootBow(bow);
    }

    @Unique
    private float gallenor$getLevelDamageMultiplier() {
        return FighterProgressionService.levelDamageMultiplier(gallenor$level);
    }

    /**
     * The primary arrow always flies straight. Multishot rank 1 adds a -6° arrow and rank 2 adds a
     * +6° one. Each arrow gets its own copy of the bow stack, and one sound plays per volley.
     */
    @Unique
    private void gallenor$shootArrow(class_3218 level, class_1646 villager, class_1309 target) {
        class_1799 bow = gallenor$inventory.method_5438(GalleNorScreenHandler.BOW_SLOT);
        class_1667 arrow = new class_1667(level, villager, new class_1799(class_1802.field_8107), bow.method_7972());

        // Primary arrow
        gallenor$shootArrowWithSpread(level, villager, target, arrow, 0.0f);

        int multishotSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_BOW_MULTISHOT);
        if (multishotSkill >= 1) {
            class_1667 leftArrow = new class_1667(level, villager, new class_1799(class_1802.field_8107), bow.method_7972());
            gallenor$shootArrowWithSpread(level, villager, target, leftArrow, -6.0f);
        }
        if (multishotSkill >= 2) {
            class_1667 sideArrow = new class_1667(level, villager, new class_1799(class_1802.field_8107), bow.method_7972());
            gallenor$shootArrowWithSpread(level, villager, target, sideArrow, 6.0f);
        }

        villager.method_5783(class_3417.field_14633, 1.0f, 1.0f);
    }

    /**
     * The swing is broadcast as entity status byte 4 on a server level. The swing counter is set
     * to 10 only when the held item has the class_3489.field_42611 tag or the hand is empty.
     */
    @Unique
    private void gallenor$swingMainHand(class_1646 villager) {
        villager.method_23667(class_1268.field_5808, true);
        if (villager.method_73183() instanceof class_3218 serverLevel) {
            serverLevel.method_8421(villager, (byte)4);
        }
        if (villager.method_6047().method_31573(class_3489.field_42611) || villager.method_6047().method_7960()) {
            villager.method_5841().method_12778(FIGHTER_MELEE_SWING_TICKS_SYNCED, 10);
        }
    }

    @Unique
    private void gallenor$shootArrowWithSpread(class_3218 level, class_1646 villager, class_1309 target, class_1667 arrow, float yawSpreadDegrees) {
        double dx = target.method_23317() - villager.method_23317();
        // Aims at one third of the target's height, measured from the arrow's own Y rather than
        // the villager's.
        double dy = target.method_23323(0.33) - arrow.method_23318();
        double dz = target.method_23321() - villager.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Damage multiplies through the level multiplier, power (+30% per rank), piercing (1.12 +
        // 0.12 per rank) and a chance-based crit. For example, with multiplier 1, power 2 and
        // piercing 1: 2 × 1.6 × 1.24 ≈ 3.97. A rank-2 crit, at 14% chance, raises that by × 1.35
        // to about 5.36.
        double baseDamage = 2.0 * gallenor$getLevelDamageMultiplier();

        int powerSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_BOW_POWER);
        if (powerSkill > 0) {
            baseDamage *= (1.0 + powerSkill * 0.30);
        }
        int piercingSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_BOW_PIERCING);
        if (piercingSkill > 0) {
            baseDamage *= (1.12 + 0.12 * piercingSkill);
        }
        int bowCritSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_BOW_CRIT);
        if (bowCritSkill > 0 && level.method_8409().method_43058() < (0.07 * bowCritSkill)) {
            baseDamage *= (1.25 + 0.05 * bowCritSkill);
        }
        arrow.method_7438(baseDamage);

        int bowAccuracy = gallenor$getSkillLevel(GalleNorSkills.SKILL_BOW_ACCURACY);
        // Spread starts at 8 and drops by 2 per accuracy rank, floored at 1. Any piercing rank
        // takes off one more, floored at 0.5. For example, accuracy 2 gives 4, or 3 with piercing.
        float inaccuracy = Math.max(1.0f, 8.0f - bowAccuracy * 2.0f);
        if (piercingSkill > 0) {
            inaccuracy = Math.max(0.5f, inaccuracy - 1.0f);
        }

        // Apply yaw spread
        float spread = yawSpreadDegrees * ((float)Math.PI / 180.0f);
        double cos = Math.cos(spread);
        double sin = Math.sin(spread);
        // Rotates the horizontal aim vector by the yaw offset. The vertical term adds 0.06 per
        // horizontal block as arc, so 10 blocks adds 0.6.
        double spreadDx = dx * cos - dz * sin;
        double spreadDz = dx * sin + dz * cos;

        int punchSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_BOW_PUNCH);
        float velocity = 1.7f + punchSkill * 0.11f;
        arrow.method_7485(spreadDx, dy + horizontal * 0.06, spreadDz, velocity, inaccuracy);
        arrow.method_7432(villager);

        int flameSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_BOW_FLAME);
        if (flameSkill > 0) {
            // Flame sets method_20803 to at least 120, keeping a longer existing value.
            arrow.method_20803(Math.max(arrow.method_20802(), 120));
        }
        int explosiveSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_EXPLOSIVE_ARROWS);
        if (explosiveSkill > 0) {
            // Each explosive rank adds 5% chance. The arrow's UUID is marked before the arrow is
            // spawned.
            double explosiveChance = 0.05 * explosiveSkill;
            if (level.method_8409().method_43058() < explosiveChance) {
                GalleNorExplosiveArrowTracker.markExplosiveArrow(arrow.method_5667());
            }
        }
        level.method_8649(arrow);
    }

    @Unique
    private int gallenor$scaledBowCooldown(int baseTicks) {
        int speedSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_BOW_ATTACK_SPEED);
        return FighterCombatService.scaledBowCooldown(baseTicks, speedSkill);
    }

    @Unique
    private int gallenor$scaledSwordCooldown(int baseTicks) {
        int speedSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_SWORD_ATTACK_SPEED);
        return FighterCombatService.scaledSwordCooldown(baseTicks, speedSkill);
    }

    /**
     * Damage modifiers are applied in order: crit (6% per rank, × 1.65), sword damage (+25% per
     * rank), then smite (+18% per rank) when the entity type's string matches the listed undead
     * names. For example, base 6 with a crit and damage rank 1 gives 6 × 1.65 × 1.25 ≈ 12.4.
     */
    @Unique
    private void gallenor$dealSwordHit(class_3218 level, class_1646 villager, class_1309 target) {
        float damage = gallenor$getDamage();
        int critSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_SWORD_CRIT_CHANCE);
        int bleedSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_SWORD_BLEED_CHANCE);

        if (critSkill > 0 && level.method_8409().method_43058() < (0.06 * critSkill)) {
            damage *= 1.65f;
        }
        int damageSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_SWORD_DAMAGE);
        if (damageSkill > 0) {
            damage *= (1.0f + damageSkill * 0.25f);
        }
        int smiteSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_SWORD_SMITE);
        if (smiteSkill > 0 && target.method_5864().toString().matches(".*(zombie|skeleton|wither|phantom|drowned|husk|stray|zombified_piglin).*")) {
            damage *= (1.0f + smiteSkill * 0.18f);
        }
        target.method_64419(level.method_48963().method_48812(villager), damage);

        int fireAspectSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_SWORD_FIRE_ASPECT);
        if (fireAspectSkill > 0) {
            target.method_20803(Math.max(target.method_20802(), 80));
        }
        int knockbackSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_SWORD_KNOCKBACK);
        if (knockbackSkill > 0) {
            double kx = target.method_23317() - villager.method_23317();
            double kz = target.method_23321() - villager.method_23321();
            double horizontal = Math.sqrt(kx * kx + kz * kz);
            if (horizontal > 0.001) {
                double strength = 0.5 + 0.25 * knockbackSkill;
                // Knockback pushes the target straight away from the villager at 0.5 + 0.25 per
                // rank horizontally and 0.1 upward. It is skipped when the two overlap
                // horizontally.
                target.method_5762(kx / horizontal * strength, 0.1, kz / horizontal * strength);
            }
        }
        int sweepingSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_SWORD_SWEEPING);
        if (sweepingSkill > 0) {
            // Sweeping deals 35% of the final hit to class_1569 entities within 2 blocks of the
            // target. It skips the target, the villager, anything method_5722 reports with the
            // villager, and other fighters.
            float sweepDamage = damage * 0.35f;
            for (class_1309 nearby : level.method_8390(class_1309.class, target.method_5829().method_1014(2.0), entity ->
                    entity != target
                            && entity != villager
                            && entity.method_5805()
                            && entity instanceof class_1569
                            && !entity.method_5722(villager)
                            && !(entity instanceof GalleNorData data && data.gallenor$isFighter())
            )) {
                nearby.method_64419(level.method_48963().method_48812(villager), sweepDamage);
            }
        }
        // Bleed at 8% per rank is an immediate extra hit of 1 + rank. Lifesteal at 12% per rank
        // heals 0.8 + 0.7 per rank.
        if (bleedSkill > 0 && level.method_8409().method_43058() < (0.08 * bleedSkill)) {
            target.method_64419(level.method_48963().method_48812(villager), 1.0f + bleedSkill);
        }
        int lifestealSkill = gallenor$getSkillLevel(GalleNorSkills.SKILL_SWORD_LIFESTEAL);
        if (lifestealSkill > 0 && level.method_8409().method_43058() < (0.12 * lifestealSkill)) {
            villager.method_6025(0.8f + lifestealSkill * 0.7f);
        }
    }

    @Unique
    private void gallenor$setEquipmentIfChanged(class_1646 villager, class_1304 slot, class_1799 desired) {
        FighterSupportService.setEquipmentIfChanged(villager, slot, desired);
    }

    @Unique
    private void gallenor$setHeldWeapon(class_1646 villager, class_1799 desired) {
        // Writes the same equipment slot that gallenor$syncEquipmentFromInventory empties each
        // step, so a weapon shows only while combat sets it.
        gallenor$setEquipmentIfChanged(villager, class_1304.field_6173, desired);
    }

    @Unique
    private void gallenor$kiteAwayFromTarget(class_1646 villager, class_1309 target) {
        // Paths 3 blocks directly away from the target at speed 1.05. When the two overlap
        // horizontally there is no direction, so it does nothing.
        double dx = villager.method_23317() - target.method_23317();
        double dz = villager.method_23321() - target.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal < 0.001) {
            return;
        }
        double retreatDistance = 3.0;
        double retreatX = villager.method_23317() + (dx / horizontal) * retreatDistance;
        double retreatZ = villager.method_23321() + (dz / horizontal) * retreatDistance;
        villager.method_5942().method_6337(retreatX, villager.method_23318(), retreatZ, 1.05);
    }

    @Unique
    private void gallenor$tryConsumeSupportFood(class_1646 villager) {
        // Hands the current bonus, level and cooldown to the service and stores what it returns.
        // gallenor$addXp is passed as a callback, so eating can grant XP and trigger level-ups.
        FighterSupportService.SupportState supportState = FighterSupportService.tryConsumeSupportFood(
                villager,
                gallenor$inventory,
                gallenor$maxHealthBonus,
                gallenor$level,
                gallenor$supportConsumeCooldown,
                GalleNorScreenHandler.FOOD_SLOT,
                this::gallenor$addXp
        );
        gallenor$maxHealthBonus = supportState.maxHealthBonus();
        gallenor$supportConsumeCooldown = supportState.cooldown();
    }

    @Unique
    private void gallenor$pickupNearbyItems(class_3218 level, class_1646 villager) {
        // New items go only into the STORAGE_START to STORAGE_END slot range.
        FighterSupportService.pickupNearbyItems(level, villager, gallenor$inventory, GalleNorScreenHandler.STORAGE_START, GalleNorScreenHandler.STORAGE_END);
    }

    @Unique
    private void gallenor$applyMaxHealthBonus(class_1646 villager) {
        FighterSupportService.applyMaxHealthBonus(villager, gallenor$level, gallenor$maxHealthBonus);
    }

    @Unique
    private int gallenor$xpToNextLevel(int level) {
        return FighterProgressionService.xpToNextLevel(level);
    }

    /**
     * Skipped during combat. It makes up to 8 tries at random block-centred offsets of -3 to 3
     * around the owner at the owner's Y, keeping the first spot method_17892 accepts. If every try
     * fails, the villager goes back to where it was.
     */
    @Unique
    private void gallenor$teleportNearOwner(class_3218 level, class_1646 villager, class_1657 owner) {
        if (gallenor$isInCombat(villager)) {
            return;
        }
        double oldX = villager.method_23317();
        double oldY = villager.method_23318();
        double oldZ = villager.method_23321();

        for (int attempt = 0; attempt < 8; attempt++) {
            int offsetX = level.method_8409().method_43048(7) - 3;
            int offsetZ = level.method_8409().method_43048(7) - 3;
            double x = owner.method_23317() + offsetX + 0.5;
            double y = owner.method_23318();
            double z = owner.method_23321() + offsetZ + 0.5;

            villager.method_5814(x, y, z);
            if (level.method_17892(villager)) {
                villager.method_5942().method_6340();
                return;
            }
        }

        villager.method_5814(oldX, oldY, oldZ);
    }

    /**
     * Each try first checks the villager's box shifted to the candidate spot in the owner's level,
     * then moves there with the owner's yaw and pitch. After 8 failures it lands on the owner's
     * exact position.
     */
    @Unique
    private void gallenor$teleportToOwnerDimension(class_1646 villager, class_3222 owner) {
        if (gallenor$isInCombat(villager)) {
            return;
        }
        class_3218 targetLevel = owner.method_51469();
        for (int attempt = 0; attempt < 8; attempt++) {
            int offsetX = targetLevel.method_8409().method_43048(7) - 3;
            int offsetZ = targetLevel.method_8409().method_43048(7) - 3;
            double x = owner.method_23317() + offsetX + 0.5;
            double y = owner.method_23318();
            double z = owner.method_23321() + offsetZ + 0.5;
            // A spot where the villager's box would meet a block is refused.
            boolean moved = targetLevel.method_8587(villager, villager.method_5829().method_989(x - villager.method_23317(), y - villager.method_23318(), z - villager.method_23321()))
                    && villager.method_48105(targetLevel, x, y, z, Set.of(), owner.method_36454(), owner.method_36455(), false);
            if (moved) {
                villager.method_5942().method_6340();
                return;
            }
        }
        villager.method_48105(targetLevel, owner.method_23317(), owner.method_23318(), owner.method_23321(), Set.of(), owner.method_36454(), owner.method_36455(), false);
        villager.method_5942().method_6340();
    }

    @Unique
    private boolean gallenor$isInCombat(class_1646 villager) {
        return FighterCombatService.isInCombat(villager);
    }

    @Unique
    private boolean gallenor$isValidCombatTarget(class_1646 villager, class_1309 candidate, class_3222 owner) {
        return FighterCombatService.isValidCombatTarget(villager, candidate, owner);
    }

    @Unique
    private class_1297 gallenor$findEntityByUuid(class_3218 sourceLevel, UUID entityUuid) {
        // Searches every server level in order and returns the first living match, or null.
        for (class_3218 level : sourceLevel.method_8503().method_3738()) {
            class_1297 entity = level.method_66347(entityUuid);
            if (entity != null && entity.method_5805()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * gallenor$setFighter(false) also stops following. Follow-list cleanup happens before the
     * owner is cleared, because stopFollowing needs the owner UUID. All five equipment slots are
     * emptied, but the inventory keeps its items.
     */
    @Unique
    private void gallenor$revertToNormal(class_1646 villager) {
        gallenor$setFighter(false);
        gallenor$armorStandUuid = null;
        if (gallenor$ownerUuid != null) {
            GalleNorFollowManager.stopFollowing((class_3218)villager.method_73183(), gallenor$ownerUuid, villager.method_5667());
        }
        GalleNorFollowManager.removeVillagerEverywhere((class_3218)villager.method_73183(), villager.method_5667());
        gallenor$setOwnerUuid(null);
        gallenor$setEquipmentIfChanged(villager, class_1304.field_6173, class_1799.field_8037);
        gallenor$setEquipmentIfChanged(villager, class_1304.field_6169, class_1799.field_8037);
        gallenor$setEquipmentIfChanged(villager, class_1304.field_6174, class_1799.field_8037);
        gallenor$setEquipmentIfChanged(villager, class_1304.field_6172, class_1799.field_8037);
        gallenor$setEquipmentIfChanged(villager, class_1304.field_6166, class_1799.field_8037);
    }

    /**
     * Forces method_5974 to return false for fighters. Non-fighters fall through to the original
     * result.
     */
    @Inject(method = "method_5974", at = @At("HEAD"), cancellable = true)
    private void gallenor$neverDespawn(double distanceToClosestPlayer, CallbackInfoReturnable<Boolean> cir) {
        if (gallenor$isFighter()) {
            cir.setReturnValue(false);
        }
    }
}
