/*
 * Server and client sides of the fighter skill screen, bound to one owned villager that can be
 * swapped for another party member while the screen is open. Each time method_7623 runs, the
 * server copies points, level, ranks, the selected id and up to five party entries into a 43-int
 * data block, and puts party armor into 20 locked preview stacks; the client reads both through
 * the getters. Clicks arrive in method_7604, which checks ownership and then dispatches party
 * select, reorder, back or skill upgrade.
 */
package gallenor.screen;

import gallenor.entity.GalleNorData;
import gallenor.entity.GalleNorFollowManager;
import gallenor.entity.GalleNorInventory;
import gallenor.entity.GalleNorPartyManager;
import gallenor.entity.GalleNorSkills;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1277;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3919;

/**
 * Synced data layout (43 ints): 0 skill points, 1 level, 2 to 25 ranks of skills 0 to 23, 26 to 30
 * party entity ids, 31 to 35 party follow flags, 36 selected villager id, and 37 to 41 and 42 the
 * high halves of the party ids and the selected villager id.
 */
public class GalleNorSkillTreeScreenHandler extends class_1703 {
    /**
     * Not final, and passed to super by every constructor, so it must be assigned before the first
     * handler is built.
     */
    public static ExtendedScreenHandlerType<GalleNorSkillTreeScreenHandler, Integer> TYPE;

    /**
     * Ids 10 to 33 reach a skill only through GalleNorSkillButtons, and 0 returns to the villager
     * menu. Party ids from GalleNorMenuButtons start at 100, so the two ranges never meet.
     */
    public static final int BUTTON_BACK = 0;
    public static final int BUTTON_UPGRADE_BOW_ACCURACY = 10;
    public static final int BUTTON_UPGRADE_BOW_ATTACK_SPEED = 11;
    public static final int BUTTON_UPGRADE_EXPLOSIVE_ARROWS = 12;
    public static final int BUTTON_UPGRADE_BOW_POWER = 13;
    public static final int BUTTON_UPGRADE_BOW_MULTISHOT = 14;
    public static final int BUTTON_UPGRADE_SWORD_ATTACK_SPEED = 15;
    public static final int BUTTON_UPGRADE_SWORD_CRIT = 16;
    public static final int BUTTON_UPGRADE_SWORD_BLEED = 17;
    public static final int BUTTON_UPGRADE_SWORD_DAMAGE = 18;
    public static final int BUTTON_UPGRADE_SWORD_LIFESTEAL = 19;
    public static final int BUTTON_UPGRADE_DODGE = 20;
    public static final int BUTTON_UPGRADE_MOBILITY = 21;
    public static final int BUTTON_UPGRADE_WATER_CLIMB = 22;
    public static final int BUTTON_UPGRADE_MOVEMENT_RESIST = 23;
    public static final int BUTTON_UPGRADE_MOVEMENT_REGEN = 24;

    public static final int BUTTON_UPGRADE_BOW_FLAME = 25;
    public static final int BUTTON_UPGRADE_BOW_PUNCH = 26;
    public static final int BUTTON_UPGRADE_BOW_PIERCING = 27;
    public static final int BUTTON_UPGRADE_SWORD_FIRE_ASPECT = 28;
    public static final int BUTTON_UPGRADE_SWORD_KNOCKBACK = 29;
    public static final int BUTTON_UPGRADE_SWORD_SWEEPING = 30;
    public static final int BUTTON_UPGRADE_BOW_CRIT = 31;
    public static final int BUTTON_UPGRADE_SWORD_LOOTING = 32;
    public static final int BUTTON_UPGRADE_SWORD_SMITE = 33;

    private static final int MAX_PARTY = GalleNorMenuButtons.PARTY_SIZE;
    private static final int PARTY_PREVIEW_ARMOR_PER_MEMBER = 4;
    private static final int PARTY_PREVIEW_ARMOR_SLOTS = MAX_PARTY * PARTY_PREVIEW_ARMOR_PER_MEMBER;
    /**
     * Placeholder ids sent for party members that findClaimedVillager does not return: entry 0
     * gets 30000 and entry 4 gets 29996.
     */
    private static final int OFFLINE_PARTY_ID_BASE = 30000;
    private static final int PARTY_BASE;
    private static final int PARTY_FOLLOW_BASE;
    private static final int SELECTED_VILLAGER_INDEX;
    private static final int PARTY_HIGH_BASE;
    private static final int SELECTED_VILLAGER_HIGH_INDEX;

    static {
        // The layout is tied to the value of BUTTON_UPGRADE_BOW_FLAME. Renumbering that button
        // moves every later index, and the block size of 43 must then follow.
        PARTY_BASE = BUTTON_UPGRADE_BOW_FLAME + 1;
        PARTY_FOLLOW_BASE = PARTY_BASE + MAX_PARTY;
        SELECTED_VILLAGER_INDEX = PARTY_FOLLOW_BASE + MAX_PARTY;
        PARTY_HIGH_BASE = SELECTED_VILLAGER_INDEX + 1;
        SELECTED_VILLAGER_HIGH_INDEX = PARTY_HIGH_BASE + MAX_PARTY;
    }

    /**
     * Not final, because a party select can rebind it, together with fighterData, to another
     * member through gallenor$switchTo.
     */
    private class_1646 villager;
    private GalleNorData fighterData;
    /**
     * Twenty preview stacks, four per party entry in head, chest, legs, feet order, written only
     * by gallenor$refreshPartySlots.
     */
    private final class_1277 partyPreviewArmor;
    private final class_3919 data;

    /**
     * Built from the Integer opening data. The id is looked up in the player's own level, and the
     * handler holds null when no class_1646 with that id is found there.
     */
    public GalleNorSkillTreeScreenHandler(int syncId, class_1661 playerInventory, Integer villagerId) {
        this(syncId, playerInventory, resolveVillager(playerInventory, villagerId));
    }

    public GalleNorSkillTreeScreenHandler(int syncId, class_1661 playerInventory, class_1646 villager) {
        // The 43 must stay equal to SELECTED_VILLAGER_HIGH_INDEX + 1.
        this(syncId, playerInventory, villager, new class_1277(PARTY_PREVIEW_ARMOR_SLOTS), new class_3919(43));
    }

    /**
     * Both public constructors end here; the middle one creates the armor container with 20 stacks
     * and the data block with 43 ints.
     */
    private GalleNorSkillTreeScreenHandler(int syncId, class_1661 playerInventory, class_1646 villager,
                                                 class_1277 partyPreviewArmor, class_3919 data) {
        super(TYPE, syncId);
        this.villager = villager;
        // The cast assumes every villager reaching here implements GalleNorData. Otherwise
        // it throws ClassCastException.
        this.fighterData = villager == null ? null : (GalleNorData) villager;
        this.partyPreviewArmor = partyPreviewArmor;
        this.data = data;
        // Empty entries start as id -1 with follow flag -1, so both sides begin with no party
        // rather than with id 0.
        for (int i = 0; i < MAX_PARTY; i++) {
            gallenor$setId(PARTY_BASE + i, PARTY_HIGH_BASE + i, -1);
            this.data.method_17391(PARTY_FOLLOW_BASE + i, -1);
        }
        // Seeding the selected id here lets getVillagerId work before the first sync arrives.
        gallenor$setId(SELECTED_VILLAGER_INDEX, SELECTED_VILLAGER_HIGH_INDEX, villager == null ? -1 : villager.method_5628());
        // The 20 preview stacks are registered as slots at -1000, -1000, and both overridden
        // checks return false whatever the stack or player.
        for (int i = 0; i < PARTY_PREVIEW_ARMOR_SLOTS; i++) {
            this.method_7621(new class_1735(this.partyPreviewArmor, i, -1000, -1000) {
                @Override
                public boolean method_7680(class_1799 stack) {
                    return false;
                }

                @Override
                public boolean method_7674(class_1657 player) {
                    return false;
                }
            });
        }
        this.method_17360(this.data);
        // Party entries are filled at once only where method_8608 is false.
        // gallenor$refreshPartySlots also needs a class_3218 level and stops early otherwise.
        if (this.villager != null && this.fighterData != null && !this.villager.method_73183().method_8608()) {
            this.gallenor$refreshPartySlots();
        }
    }

    /**
     * A negative id, or an id whose entity is not a class_1646, yields null rather than an
     * exception.
     */
    private static class_1646 resolveVillager(class_1661 playerInventory, int villagerId) {
        if (villagerId < 0) {
            return null;
        }
        return playerInventory.field_7546.method_73183().method_8469(villagerId) instanceof class_1646 fighter
                ? fighter
                : null;
    }

    /**
     * Prefers the synced id, which follows gallenor$switchTo. The local villager is used only
     * while the synced value is negative, as it is after a -1 default.
     */
    public int getVillagerId() {
        int synced = gallenor$getId(SELECTED_VILLAGER_INDEX, SELECTED_VILLAGER_HIGH_INDEX);
        if (synced >= 0) {
            return synced;
        }
        return this.villager == null ? -1 : this.villager.method_5628();
    }

    /**
     * Both getters clamp the raw value, so an unwritten 0 reads as level 1 and a negative point
     * count reads as 0.
     */
    public int getSkillPoints() {
        return Math.max(0, this.data.method_17390(0));
    }

    public int getLevel() {
        return Math.max(1, this.data.method_17390(1));
    }

    /**
     * The rank for skill s sits at index 2 + s, so skill 3 reads index 5. Ids outside 0 to
     * SKILL_COUNT - 1 read as 0.
     */
    public int getSkillRank(int skillId) {
        if (skillId < 0 || skillId >= GalleNorSkills.SKILL_COUNT) {
            return 0;
        }
        return Math.max(0, this.data.method_17390(2 + skillId));
    }

    /**
     * Gives -1 for an empty entry or a bad slot, otherwise a live entity id or a 29996-to-30000
     * placeholder.
     */
    public int getPartyVillagerId(int slot) {
        if (slot < 0 || slot >= MAX_PARTY) {
            return -1;
        }
        return gallenor$getId(PARTY_BASE + slot, PARTY_HIGH_BASE + slot);
    }

    /**
     * Gives 1 when the member's UUID was in the follower snapshot, 0 when it was not, and -1 for
     * an empty or invalid slot.
     */
    public int getPartyVillagerFollowing(int slot) {
        if (slot < 0 || slot >= MAX_PARTY) {
            return -1;
        }
        return this.data.method_17390(PARTY_FOLLOW_BASE + slot);
    }

    /**
     * The stack index is partyIndex * 4 + armorOffset, so entry 2 with offset 3 reads stack 11,
     * the feet of the third entry. Out-of-range arguments give field_8037.
     */
    public class_1799 getPartyPreviewArmor(int partyIndex, int armorOffset) {
        if (partyIndex < 0 || partyIndex >= MAX_PARTY || armorOffset < 0 || armorOffset >= PARTY_PREVIEW_ARMOR_PER_MEMBER) {
            return class_1799.field_8037;
        }
        return this.partyPreviewArmor.method_5438(partyIndex * PARTY_PREVIEW_ARMOR_PER_MEMBER + armorOffset);
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        // Clicks are handled only where method_8608 is false, for a class_3222 player whose
        // method_5667 equals the villager's owner UUID. Every other click returns false before its
        // id is examined.
        if (this.fighterData == null || this.villager == null || this.villager.method_73183().method_8608()) {
            return false;
        }
        if (!(player instanceof class_3222 serverPlayer)) {
            return false;
        }
        if (this.fighterData.gallenor$getOwnerUuid() == null
                || !this.fighterData.gallenor$getOwnerUuid().equals(player.method_5667())) {
            return false;
        }

        // Party ids are tested before BUTTON_BACK and the skill lookup; for example, 203 moves
        // entry 3 up and 104 opens entry 4.
        if (GalleNorMenuButtons.isPartySelect(id)) {
            return gallenor$openPartyMember(serverPlayer, GalleNorMenuButtons.partyIndex(id));
        }
        if (GalleNorMenuButtons.isPartyMoveUp(id)) {
            return gallenor$movePartyMember(GalleNorMenuButtons.partyMoveIndex(id), true);
        }
        if (GalleNorMenuButtons.isPartyMoveDown(id)) {
            return gallenor$movePartyMember(GalleNorMenuButtons.partyMoveIndex(id), false);
        }
        if (id == BUTTON_BACK) {
            // Opens the menu for the villager shown now, which after a party select is the member
            // that was switched to.
            serverPlayer.method_17355(new GalleNorScreenHandlerFactory(this.villager));
            return true;
        }

        // Any id with no registered skill, such as 5, returns false; otherwise the result is
        // whatever gallenor$upgradeSkill reports.
        int skillId = gallenor$skillForButton(id);
        return skillId >= 0 && this.fighterData.gallenor$upgradeSkill(skillId);
    }

    private int gallenor$skillForButton(int id) {
        return GalleNorSkillButtons.skillForButton(id);
    }

    /**
     * A member not returned by findClaimedVillager goes to summoning. A found member is switched
     * to only if the clicking player owns it, and picking the villager already shown returns true
     * without any change.
     */
    private boolean gallenor$openPartyMember(class_3222 player, int partyIndex) {
        class_1646 selectedVillager = this.gallenor$partyMemberByIndex(partyIndex);
        if (selectedVillager == null) {
            return this.gallenor$summonPartyMember(player, partyIndex);
        }
        if (selectedVillager instanceof GalleNorData selectedData) {
            if (!player.method_5667().equals(selectedData.gallenor$getOwnerUuid())) {
                return false;
            }
            if (this.villager != null && selectedVillager.method_5667().equals(this.villager.method_5667())) {
                return true;
            }
            this.gallenor$switchTo(selectedVillager);
            return true;
        }
        return false;
    }

    /**
     * Needs a class_3218 level and an owner. The index runs over the ordered claimed UUIDs, so
     * index 3 of a two-member party yields null.
     */
    private class_1646 gallenor$partyMemberByIndex(int partyIndex) {
        if (!(this.villager.method_73183() instanceof class_3218 serverLevel)) {
            return null;
        }
        if (partyIndex < 0 || partyIndex >= MAX_PARTY) {
            return null;
        }

        UUID ownerUuid = this.fighterData.gallenor$getOwnerUuid();
        if (ownerUuid == null) {
            return null;
        }

        var party = GalleNorPartyManager.getOrderedClaimedVillagerUuids(serverLevel, ownerUuid);
        if (partyIndex >= party.size()) {
            return null;
        }

        return GalleNorPartyManager.findClaimedVillager(serverLevel, ownerUuid, party.get(partyIndex));
    }

    private UUID gallenor$partyUuidByIndex(int partyIndex) {
        if (!(this.villager.method_73183() instanceof class_3218 serverLevel)) {
            return null;
        }
        if (partyIndex < 0 || partyIndex >= MAX_PARTY) {
            return null;
        }

        UUID ownerUuid = this.fighterData.gallenor$getOwnerUuid();
        if (ownerUuid == null) {
            return null;
        }

        var party = GalleNorPartyManager.getOrderedClaimedVillagerUuids(serverLevel, ownerUuid);
        if (partyIndex >= party.size()) {
            return null;
        }

        return party.get(partyIndex);
    }

    /**
     * A UUID that cannot be loaded is queued with requestSummon and still returns true. A loaded
     * villager is moved next to the player, but it is not switched to.
     */
    private boolean gallenor$summonPartyMember(class_3222 player, int partyIndex) {
        if (!(this.villager.method_73183() instanceof class_3218 serverLevel) || this.fighterData == null) {
            return false;
        }

        UUID ownerUuid = this.fighterData.gallenor$getOwnerUuid();
        if (ownerUuid == null || !ownerUuid.equals(player.method_5667())) {
            return false;
        }

        UUID targetUuid = this.gallenor$partyUuidByIndex(partyIndex);
        if (targetUuid == null) {
            return false;
        }

        class_1646 targetVillager = GalleNorPartyManager.tryLoadAndFindClaimedVillager(
                serverLevel,
                ownerUuid,
                targetUuid
        );
        if (targetVillager == null) {
            GalleNorPartyManager.requestSummon(player, targetUuid);
            player.method_7353(class_2561.method_43470("Summoning fighter..."), true);
            return true;
        }

        // The party entries are rebuilt right after the move instead of waiting for the next
        // method_7623 call.
        this.gallenor$teleportNearPlayer(targetVillager, player);
        this.gallenor$refreshPartySlots();
        this.method_37420();
        return true;
    }

    /**
     * Up to eight random spots around the player, at the player's height, are tried before the
     * player's exact position is used as a fallback.
     */
    private void gallenor$teleportNearPlayer(class_1646 villager, class_3222 player) {
        class_3218 targetLevel = player.method_51469();

        // Try a few small randomized offsets around the player first.
        for (int attempt = 0; attempt < 8; attempt++) {
            // Each axis offset is method_43048(7) - 3. Draws of 5 and 1 give 2 and -2, so a player
            // at x 100, z 40 yields x 102.5, z 38.5.
            int offsetX = targetLevel.method_8409().method_43048(7) - 3;
            int offsetZ = targetLevel.method_8409().method_43048(7) - 3;

            double x = player.method_23317() + offsetX + 0.5;
            double y = player.method_23318();
            double z = player.method_23321() + offsetZ + 0.5;

            // A spot where the villager's box would meet a block is refused.
            boolean moved = targetLevel.method_8587(villager, villager.method_5829().method_989(x - villager.method_23317(), y - villager.method_23318(), z - villager.method_23321())) && villager.method_48105(
                    targetLevel,
                    x,
                    y,
                    z,
                    Set.of(),
                    player.method_36454(),
                    player.method_36455(),
                    false
            );
            // Only a spot that passed the block check, and for which method_48105 also returned
            // true, ends the search.
            if (moved) {
                villager.method_5942().method_6340();
                return;
            }
        }

        // Fallback exact placement if no offset teleport succeeded.
        villager.method_48105(
                targetLevel,
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                Set.of(),
                player.method_36454(),
                player.method_36455(),
                false
        );
        villager.method_5942().method_6340();
    }

    /**
     * Reordering is left to GalleNorPartyManager. Entries are rebuilt only when it reports a
     * change, and that report is also the click result.
     */
    private boolean gallenor$movePartyMember(int partyIndex, boolean up) {
        if (!(this.villager.method_73183() instanceof class_3218 serverLevel) || this.fighterData == null) {
            return false;
        }

        UUID ownerUuid = this.fighterData.gallenor$getOwnerUuid();
        if (ownerUuid == null) {
            return false;
        }

        boolean moved = up
                ? GalleNorPartyManager.movePartyMemberUp(serverLevel, ownerUuid, partyIndex)
                : GalleNorPartyManager.movePartyMemberDown(serverLevel, ownerUuid, partyIndex);
        if (moved) {
            this.gallenor$refreshPartySlots();
        }
        return moved;
    }

    /**
     * From the next method_7623 on, points, ranks and the selected id come from the new villager,
     * and method_7597 checks that villager. Callers must pass a GalleNorData villager, which
     * gallenor$openPartyMember checks before calling.
     */
    private void gallenor$switchTo(class_1646 selectedVillager) {
        this.villager = selectedVillager;
        this.fighterData = (GalleNorData) selectedVillager;
        this.gallenor$refreshPartySlots();
        this.method_37420();
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        if (this.villager == null) {
            return true;
        }
        if (!this.villager.method_5805() || this.fighterData == null) {
            return false;
        }
        return player.method_5667().equals(this.fighterData.gallenor$getOwnerUuid());
    }

    @Override
    public void method_7623() {
        // Values are written before super.method_7623 so that the same call sees them. Party
        // entries are rebuilt on every call where method_8608 is false, which picks up reorders,
        // follow changes and armor.
        if (this.villager != null && this.fighterData != null && this.villager.method_5805()) {
            this.data.method_17391(0, this.fighterData.gallenor$getSkillPoints());
            this.data.method_17391(1, this.fighterData.gallenor$getLevel());
            for (int skill = 0; skill < GalleNorSkills.SKILL_COUNT; skill++) {
                this.data.method_17391(2 + skill, this.fighterData.gallenor$getSkillLevel(skill));
            }
            gallenor$setId(SELECTED_VILLAGER_INDEX, SELECTED_VILLAGER_HIGH_INDEX, this.villager.method_5628());
            if (!this.villager.method_73183().method_8608()) {
                this.gallenor$refreshPartySlots();
            }
        }
        super.method_7623();
    }

    /**
     * The game syncs a data slot as 16 bits, so an entity id goes as its low half at index and
     * its high half at highIndex.
     */
    private void gallenor$setId(int index, int highIndex, int id) {
        // For id 70000 the halves are 4464 and 1; for -1 they are 65535 and -1, because >> keeps
        // the sign.
        this.data.method_17391(index, id & 0xFFFF);
        this.data.method_17391(highIndex, id >> 16);
    }

    private int gallenor$getId(int index, int highIndex) {
        // Masking the low half discards any sign it carries, so 1 and 4464 rebuild 70000, and -1
        // with 65535 rebuilds -1.
        return this.data.method_17390(highIndex) << 16 | this.data.method_17390(index) & 0xFFFF;
    }

    /**
     * All five entries and their armor are cleared first, so a smaller party or an early return
     * leaves no stale data. Then at most five entries are filled in the manager's order.
     */
    private void gallenor$refreshPartySlots() {
        for (int i = 0; i < MAX_PARTY; i++) {
            gallenor$setId(PARTY_BASE + i, PARTY_HIGH_BASE + i, -1);
            this.data.method_17391(PARTY_FOLLOW_BASE + i, -1);
            int base = i * PARTY_PREVIEW_ARMOR_PER_MEMBER;
            this.partyPreviewArmor.method_5447(base, class_1799.field_8037);
            this.partyPreviewArmor.method_5447(base + 1, class_1799.field_8037);
            this.partyPreviewArmor.method_5447(base + 2, class_1799.field_8037);
            this.partyPreviewArmor.method_5447(base + 3, class_1799.field_8037);
        }

        if (!(this.villager.method_73183() instanceof class_3218 serverLevel)) {
            return;
        }

        UUID ownerUuid = this.fighterData.gallenor$getOwnerUuid();
        if (ownerUuid == null) {
            return;
        }

        var party = GalleNorPartyManager.getOrderedClaimedVillagerUuids(serverLevel, ownerUuid);
        Set<UUID> followers = new HashSet<>(GalleNorFollowManager.getFollowersSnapshot(ownerUuid));
        for (int i = 0; i < Math.min(MAX_PARTY, party.size()); i++) {
            UUID partyUuid = party.get(i);
            class_1646 partyVillager = GalleNorPartyManager.findClaimedVillager(serverLevel, ownerUuid, partyUuid);
            // A member that is not found still occupies its entry, with a placeholder id and its
            // follow flag, but its armor stays empty.
            gallenor$setId(PARTY_BASE + i, PARTY_HIGH_BASE + i, partyVillager == null ? (OFFLINE_PARTY_ID_BASE - i) : partyVillager.method_5628());
            this.data.method_17391(PARTY_FOLLOW_BASE + i, followers.contains(partyUuid) ? 1 : 0);
            if (partyVillager instanceof GalleNorData partyData) {
                int base = i * PARTY_PREVIEW_ARMOR_PER_MEMBER;
                GalleNorInventory inventory = partyData.gallenor$getInventory();
                // Offsets 0 to 3 take HEAD_SLOT, CHEST_SLOT, LEGS_SLOT and FEET_SLOT of the
                // member's GalleNorInventory, each passed through method_7972.
                this.partyPreviewArmor.method_5447(base, inventory.method_5438(GalleNorScreenHandler.HEAD_SLOT).method_7972());
                this.partyPreviewArmor.method_5447(base + 1, inventory.method_5438(GalleNorScreenHandler.CHEST_SLOT).method_7972());
                this.partyPreviewArmor.method_5447(base + 2, inventory.method_5438(GalleNorScreenHandler.LEGS_SLOT).method_7972());
                this.partyPreviewArmor.method_5447(base + 3, inventory.method_5438(GalleNorScreenHandler.FEET_SLOT).method_7972());
            }
        }
    }
}
