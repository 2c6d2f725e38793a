/*
 * Runs a fighter's menu on both sides: it lays out 72 slots in a fixed order and answers numeric
 * button ids from the screen. The server builds it from a loaded villager and pushes stats, skill
 * ranks, the selected villager and the owner's party into a 47-entry synced data block on each
 * update pass. The client builds it from an entity id and reads those values, and the party armor
 * it shows, only through that block and hidden slots. Party order and follow state are looked up
 * again from the party and follow managers on each refresh. Because the fighter slots sit on a
 * swappable inventory wrapper, selecting another party member rebinds the open menu rather than
 * opening a new one.
 */
package gallenor.screen;

import gallenor.entity.GalleNorData;
import gallenor.entity.GalleNorFollowManager;
import gallenor.entity.GalleNorInventory;
import gallenor.entity.GalleNorPartyManager;
import gallenor.entity.GalleNorSkills;
import gallenor.entity.ai.FighterProgressionService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_10192;
import net.minecraft.class_1277;
import net.minecraft.class_1304;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_3919;
import net.minecraft.class_9334;

/**
 * Menu for one claimed fighter villager, with a 16-slot fighter grid, the player inventory and
 * read-only armor previews for up to five party members. The fighter being shown can change while
 * the menu is open (see gallenor$switchTo), so every method reads this.villager and
 * this.fighterData again rather than caching them.
 */
public class GalleNorScreenHandler extends class_1703 {
    /**
     * Passed to the superclass in the private constructor, so it must be assigned before any
     * instance is built.
     */
    public static ExtendedScreenHandlerType<GalleNorScreenHandler, Integer> TYPE;

    public static final int STORAGE_START = 0;
    /**
     * Exclusive end: storage is the nine indices 0 to 8.
     */
    public static final int STORAGE_END = 9;
    public static final int SWORD_SLOT = 9;
    public static final int BOW_SLOT = 10;
    public static final int HEAD_SLOT = 11;
    public static final int CHEST_SLOT = 12;
    public static final int LEGS_SLOT = 13;
    public static final int FEET_SLOT = 14;
    public static final int FOOD_SLOT = 15;
    /**
     * Also the first menu index of the player inventory, because the 16 fighter slots are added
     * first.
     */
    public static final int FIGHTER_SLOT_COUNT = 16;

    private static final int PLAYER_INVENTORY_SLOT_COUNT = 36;
    private static final int PLAYER_INV_START = FIGHTER_SLOT_COUNT;
    /**
     * Exclusive end at 52: menu indices 16 to 42 are the three main rows and 43 to 51 the hotbar.
     */
    private static final int PLAYER_INV_END = PLAYER_INV_START + PLAYER_INVENTORY_SLOT_COUNT;
    private static final int PARTY_PREVIEW_ARMOR_PER_MEMBER = 4;
    /**
     * Four armor pieces for each of five members; the synced data layout also reserves five party
     * entries, so both sizes assume a party of at most five.
     */
    private static final int PARTY_PREVIEW_ARMOR_SLOTS = 20;
    /**
     * Preview slots take menu indices 52 to 71, after every other slot.
     */
    private static final int PARTY_PREVIEW_START = PLAYER_INV_END;

    /**
     * A member that cannot be found in the world is synced as 30000 minus its slot, so slots 0 to
     * 4 get 30000 down to 29996, which keeps the ids distinct from each other and from -1.
     */
    private static final int OFFLINE_PARTY_ID_BASE = 30000;

    /**
     * Not final: gallenor$switchTo replaces it together with fighterData.
     */
    private class_1646 villager;
    /**
     * The fighter slots point at this wrapper, so changing its backing inventory redirects every
     * one of them at once.
     */
    private final SwappableFighterInventory fighterInventory;
    private final class_1277 partyPreviewArmor;
    private GalleNorData fighterData;
    private final class_3919 data;

    // Synced data indexes
    private static final int DATA_FOLLOWING = 0;
    /**
     * Health and max health are stored times ten as whole numbers, which keeps one decimal place
     * through the integer data sync.
     */
    private static final int DATA_HEALTH = 1;
    private static final int DATA_MAX_HEALTH = 2;
    private static final int DATA_LEVEL = 3;
    private static final int DATA_XP = 4;
    private static final int DATA_SKILL_POINTS = 5;
    /**
     * Synced layout: 0-5 are scalars, 6-29 are the 24 skill ranks, 30-34 are party ids, 35-39 are
     * party follow flags, 40 is the selected villager, and 41-45 and 46 hold the high halves of
     * the party ids and the selected villager. That is 47 entries, which matches the size passed
     * in the server constructor.
     */
    private static final int DATA_SKILL_RANK_BASE = 6;
    private static final int DATA_PARTY_IDS = 30;
    private static final int DATA_PARTY_FOLLOW = 35;
    private static final int DATA_SELECTED_VILLAGER = 40;
    private static final int DATA_PARTY_IDS_HIGH = 41;
    private static final int DATA_SELECTED_VILLAGER_HIGH = 46;

    private static final boolean TEMP_DISABLE_PARTY_EQUIPMENT_REFRESH = true;

    /**
     * Client constructor
     */
    public GalleNorScreenHandler(int syncId, class_1661 playerInventory, Integer villagerId) {
        // A negative or unresolvable id yields a null villager, which the server constructor turns
        // into a menu with a standalone fighter inventory.
        this(syncId, playerInventory, resolveVillager(playerInventory, villagerId));
    }

    /**
     * Server constructor
     */
    public GalleNorScreenHandler(int syncId, class_1661 playerInventory, class_1646 villager) {
        // With no villager, the fighter slots get a fresh 16-slot inventory with a no-op change
        // listener, so slot setup still succeeds; the data block is sized 47 to match the synced
        // layout.
        this(syncId, playerInventory, villager,
                new SwappableFighterInventory(villager == null
                        ? new GalleNorInventory(FIGHTER_SLOT_COUNT, () -> {})
                        : ((GalleNorData) villager).gallenor$getInventory()),
                new class_1277(PARTY_PREVIEW_ARMOR_SLOTS),
                new class_3919(47));
    }

    private GalleNorScreenHandler(int syncId, class_1661 playerInventory, class_1646 villager,
                                         SwappableFighterInventory fighterInventory, class_1277 partyPreviewArmor,
                                         class_3919 data) {
        super(TYPE, syncId);
        this.villager = villager;
        this.fighterInventory = fighterInventory;
        this.partyPreviewArmor = partyPreviewArmor;
        this.fighterData = villager == null ? null : (GalleNorData) villager;
        this.data = data;

        // Party entries start as -1 (low half 65535, high half -1, which reads back as -1) so the
        // screen shows empty party slots until the server fills them.
        for (int i = 0; i < GalleNorMenuButtons.PARTY_SIZE; i++) {
            gallenor$setId(DATA_PARTY_IDS + i, DATA_PARTY_IDS_HIGH + i, -1);
            this.data.method_17391(DATA_PARTY_FOLLOW + i, -1);
        }
        // The selected id is written before any sync so getVillagerId has a value from the start.
        gallenor$setId(DATA_SELECTED_VILLAGER, DATA_SELECTED_VILLAGER_HIGH, villager == null ? -1 : villager.method_5628());

        // Storage grid: 3x3 (x=17, y=31)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Row-major index into storage: row 2, column 1 gives 1 + 2 * 3 = 7.
                int index = STORAGE_START + col + row * 3;
                this.method_7621(new class_1735(
                        this.fighterInventory, index,
                        17 + col * 18,
                        31 + row * 18
                ));
            }
        }

        // Equipment slots (y=101 for weapons/head/food; y=119 for chest/legs/feet)
        this.method_7621(swordSlot(SWORD_SLOT, 17, 101));
        this.method_7621(bowSlot(BOW_SLOT, 35, 101));
        this.method_7621(armorSlot(HEAD_SLOT, 53, 101, class_1304.field_6169));
        this.method_7621(armorSlot(CHEST_SLOT, 17, 119, class_1304.field_6174));
        this.method_7621(armorSlot(LEGS_SLOT, 35, 119, class_1304.field_6172));
        this.method_7621(armorSlot(FEET_SLOT, 53, 119, class_1304.field_6166));
        this.method_7621(foodSlot(FOOD_SLOT, 84, 101));

        // Player inventory (x=168, y starting at 25)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 are the three main rows; the first one lands at
                // menu index 16.
                this.method_7621(new class_1735(
                        playerInventory, col + row * 9 + 9,
                        168 + col * 18,
                        25 + row * 18
                ));
            }
        }

        // Player hotbar
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 become menu indices 43 to 51.
            this.method_7621(new class_1735(
                    playerInventory, col,
                    168 + col * 18,
                    98
            ));
        }

        // Read-only party armor preview slots.
        for (int i = 0; i < PARTY_PREVIEW_ARMOR_SLOTS; i++) {
            // Placed at -1000, -1000, far from the visible area; the screen gets their stacks
            // through getPartyPreviewArmor, and both overrides return false so stacks can neither
            // be put in nor taken out.
            this.method_7621(new class_1735(partyPreviewArmor, i, -1000, -1000) {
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

        // Registers the data block with the menu so values written on the server reach the client.
        this.method_17360(this.data);

        // Only the server can look up the party, so the client keeps the -1 defaults until synced
        // values arrive.
        if (this.villager != null && this.fighterData != null
                && !this.villager.method_73183().method_8608()) {
            gallenor$refreshPartySlots();
        }
    }

    private static class_1646 resolveVillager(class_1661 playerInventory, int villagerId) {
        // -1 is the id the server sends when the menu has no villager.
        if (villagerId < 0) {
            return null;
        }

        // The id is looked up in the player's own world; an entity that is missing or not a
        // class_1646 gives null.
        if (playerInventory.field_7546.method_73183().method_8469(villagerId) instanceof class_1646 villager) {
            return villager;
        }
        return null;
    }

    /**
     * Sword, bow and armor slots each accept only stacks their predicate allows and hold at most
     * one item.
     */
    private class_1735 swordSlot(int slot, int x, int y) {
        return new class_1735(fighterInventory, slot, x, y) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return isSword(stack);
            }

            @Override
            public int method_7675() {
                return 1;
            }
        };
    }

    private class_1735 bowSlot(int slot, int x, int y) {
        return new class_1735(fighterInventory, slot, x, y) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return isBow(stack);
            }

            @Override
            public int method_7675() {
                return 1;
            }
        };
    }

    private class_1735 armorSlot(int slot, int x, int y, class_1304 expectedSlot) {
        return new class_1735(fighterInventory, slot, x, y) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return isArmorForSlot(stack, expectedSlot);
            }

            @Override
            public int method_7675() {
                return 1;
            }
        };
    }

    private class_1735 foodSlot(int slot, int x, int y) {
        return new class_1735(fighterInventory, slot, x, y) {
            // The food slot keeps the default stack limit, unlike the equipment slots.
            @Override
            public boolean method_7680(class_1799 stack) {
                return isSupportFood(stack);
            }
        };
    }

    private static boolean isArmorForSlot(class_1799 stack, class_1304 expectedSlot) {
        // Reads the stack's field_54196 component; a stack without one is never armor.
        class_10192 equippable = stack.method_58694(class_9334.field_54196);
        if (equippable == null) {
            return false;
        }
        // Matches only the exact equipment slot, so a helmet fails the CHEST_SLOT check.
        return equippable.comp_3174() == expectedSlot;
    }

    private static boolean isSword(class_1799 stack) {
        // Tag membership rather than a fixed item list, so any item in the field_42611 tag counts.
        return stack.method_31573(class_3489.field_42611);
    }

    private static boolean isBow(class_1799 stack) {
        // Either of two items (field_8102 or field_8399) passes.
        return stack.method_31574(class_1802.field_8102) || stack.method_31574(class_1802.field_8399);
    }

    private static boolean isSupportFood(class_1799 stack) {
        // Accepts any stack carrying the field_50075 component, plus the field_8287 item.
        return stack.method_57826(class_9334.field_50075) || stack.method_31574(class_1802.field_8287);
    }

    public boolean isFollowing() {
        // Only the value 1 means following; 0 and the unset default both read as not following.
        return this.data.method_17390(DATA_FOLLOWING) == 1;
    }

    public int getVillagerId() {
        // Rebuilt from its two 16-bit halves; a negative result means the server sent -1 or
        // nothing has arrived yet.
        int selectedId = gallenor$getId(DATA_SELECTED_VILLAGER, DATA_SELECTED_VILLAGER_HIGH);
        if (selectedId >= 0) return selectedId;
        // Falls back to the villager the menu was opened with.
        return this.villager == null ? -1 : this.villager.method_5628();
    }

    public String getVillagerName() {
        // After a switch, the side that only reads synced data still holds the first villager.
        if (this.villager == null || this.villager.method_5797() == null || this.villager.method_5628() != getVillagerId()) {
            return "";
        }
        return this.villager.method_5797().getString();
    }

    public float getCurrentHealth() {
        // Undoes the times-ten scaling: a synced 174 becomes 17.4.
        return this.data.method_17390(DATA_HEALTH) / 10.0f;
    }

    public float getMaxHealth() {
        return this.data.method_17390(DATA_MAX_HEALTH) / 10.0f;
    }

    public int getLevel() {
        // A level of 0 or below, as before the first sync, reads as 1.
        return Math.max(1, this.data.method_17390(DATA_LEVEL));
    }

    public int getXp() {
        return Math.max(0, this.data.method_17390(DATA_XP));
    }

    public int getSkillPoints() {
        return Math.max(0, this.data.method_17390(DATA_SKILL_POINTS));
    }

    public int getSkillRank(int skillId) {
        // Out-of-range skill ids read as rank 0 rather than indexing into party or other entries.
        if (skillId < 0 || skillId >= GalleNorSkills.SKILL_COUNT) {
            return 0;
        }
        return Math.max(0, this.data.method_17390(DATA_SKILL_RANK_BASE + skillId));
    }

    public int getXpToNextLevel() {
        int level = getLevel();
        // Level 50 or higher reports nothing left to earn.
        if (level >= 50) {
            return 0;
        }
        return FighterProgressionService.xpToNextLevel(level);
    }

    public int getPartyVillagerId(int slot) {
        // A bad slot and an empty party slot both give -1.
        if (slot < 0 || slot >= GalleNorMenuButtons.PARTY_SIZE) {
            return -1;
        }
        return gallenor$getId(DATA_PARTY_IDS + slot, DATA_PARTY_IDS_HIGH + slot);
    }

    public int getPartyVillagerFollowing(int slot) {
        if (slot < 0 || slot >= GalleNorMenuButtons.PARTY_SIZE) {
            return -1;
        }
        // Returns -1 for an empty or unset slot, otherwise 1 if that member is in the owner's
        // follower set and 0 if not.
        return this.data.method_17390(DATA_PARTY_FOLLOW + slot);
    }

    public class_1799 getPartyPreviewArmor(int partyIndex, int armorOffset) {
        if (partyIndex < 0 || partyIndex >= GalleNorMenuButtons.PARTY_SIZE
                || armorOffset < 0 || armorOffset >= PARTY_PREVIEW_ARMOR_PER_MEMBER) {
            return class_1799.field_8037;
        }

        // With PARTY_PREVIEW_START at 52, member 2 and offset 1 give 52 + 2 * 4 + 1 = 61.
        int slotIndex = PARTY_PREVIEW_START + partyIndex * PARTY_PREVIEW_ARMOR_PER_MEMBER + armorOffset;
        // Guards against a slot list shorter than expected, returning an empty stack.
        if (slotIndex < 0 || slotIndex >= this.field_7761.size()) {
            return class_1799.field_8037;
        }
        return this.field_7761.get(slotIndex).method_7677();
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        // A menu opened without a villager refuses every button.
        if (this.fighterData == null) {
            return false;
        }

        // Party button ids are tested first, then skill buttons, then the fixed ids, so the ranges
        // each helper recognises decide which action wins.
        if (GalleNorMenuButtons.isPartySelect(id)) {
            return gallenor$openPartyMember(player, GalleNorMenuButtons.partyIndex(id), false);
        } else if (GalleNorMenuButtons.isPartyMoveUp(id)) {
            return gallenor$movePartyMember(GalleNorMenuButtons.partyMoveIndex(id), true);
        } else if (GalleNorMenuButtons.isPartyMoveDown(id)) {
            return gallenor$movePartyMember(GalleNorMenuButtons.partyMoveIndex(id), false);
        }

        // A negative value means the id is not a skill button; upgrade rules live in the fighter
        // data.
        int skillId = GalleNorSkillButtons.skillForButton(id);
        if (skillId >= 0) {
            return this.fighterData.gallenor$upgradeSkill(skillId);
        }

        return switch (id) {
            case GalleNorMenuButtons.FOLLOW -> gallenor$startFollowing(player);
            case GalleNorMenuButtons.STAY -> gallenor$stopFollowing();
            // The skill screen itself is handled elsewhere; the server only acknowledges the
            // click.
            case GalleNorMenuButtons.OPEN_SKILLS -> true; // No server-side action needed
            case GalleNorMenuButtons.ABANDON -> gallenor$abandon();
            default -> false;
        };
    }

    private boolean gallenor$startFollowing(class_1657 player) {
        // On the client, or with no villager, the click counts as handled but nothing changes.
        if (this.villager == null || this.villager.method_73183().method_8608()) {
            return true;
        }

        // A fighter with no owner cannot be registered with the follow manager and is left
        // unchanged.
        UUID ownerUuid = this.fighterData.gallenor$getOwnerUuid();
        if (ownerUuid != null) {
            boolean added = GalleNorFollowManager.startFollowing(
                    (class_3218) this.villager.method_73183(),
                    ownerUuid,
                    this.villager.method_5667()
            );
            // The manager refuses when the owner already has the maximum number of followers, as
            // the message says; the flag is cleared so the villager does not act as a follower the
            // manager does not know of.
            if (!added) {
                player.method_7353(class_2561.method_43470("You can only have 5 fighters following."), true);
                this.fighterData.gallenor$setFollowing(false);
                return true;
            }

            this.fighterData.gallenor$setFollowing(true);
        }
        return true;
    }

    private boolean gallenor$stopFollowing() {
        // The flag is cleared on whichever side runs this, even when the manager is not reached.
        this.fighterData.gallenor$setFollowing(false);

        // The follow manager is only told on the server, and only when an owner exists.
        if (this.villager != null && !this.villager.method_73183().method_8608()) {
            UUID ownerUuid = this.fighterData.gallenor$getOwnerUuid();
            if (ownerUuid != null) {
                GalleNorFollowManager.stopFollowing(
                        (class_3218) this.villager.method_73183(),
                        ownerUuid,
                        this.villager.method_5667()
                );
            }
        }
        return true;
    }

    private boolean gallenor$openSkills(class_1657 player) {
        // Opens the skill tree for the villager currently shown, and only for a server-side
        // player.
        if (this.villager == null || this.villager.method_73183().method_8608()) {
            return false;
        }
        if (player instanceof class_3222 serverPlayer) {
            serverPlayer.method_17355(new GalleNorSkillTreeScreenHandlerFactory(this.villager));
            return true;
        }
        return false;
    }

    private boolean gallenor$abandon() {
        // Must run before the owner is cleared, because stopFollowing needs the owner uuid to
        // remove the villager from the manager.
        gallenor$stopFollowing();
        this.fighterData.gallenor$setOwnerUuid(null);
        return true;
    }

    private boolean gallenor$openPartyMember(class_1657 player, int partyIndex, boolean skills) {
        // Only a server-side player with a live menu can switch members.
        if (!(player instanceof class_3222 serverPlayer)
                || this.villager == null
                || this.fighterData == null) {
            return false;
        }

        UUID ownerUuid = this.fighterData.gallenor$getOwnerUuid();
        // The clicking player must be the current fighter's owner.
        if (ownerUuid == null || !ownerUuid.equals(player.method_5667())
                || this.villager.method_73183().method_8608()) {
            return false;
        }

        // A member that is not loaded is summoned instead of shown.
        class_1646 selectedVillager = gallenor$partyMemberByIndex(partyIndex);
        if (selectedVillager == null) {
            return gallenor$summonPartyMember(serverPlayer, partyIndex);
        }

        if (selectedVillager instanceof GalleNorData selectedData) {
            // A member that is found but not owned by the same uuid is refused.
            if (!ownerUuid.equals(selectedData.gallenor$getOwnerUuid())) {
                return false;
            }

            // Selecting the fighter already on display is a successful no-op.
            if (selectedVillager.method_5667().equals(this.villager.method_5667())) {
                return true;
            }

            // Every call here passes false, so this always switches the menu rather than opening a
            // skill tree.
            if (skills) {
                serverPlayer.method_17355(new GalleNorSkillTreeScreenHandlerFactory(selectedVillager));
            } else {
                gallenor$switchTo(selectedVillager);
            }
            return true;
        }

        return false;
    }

    private class_1646 gallenor$partyMemberByIndex(int partyIndex) {
        // Shares its checks and ordering with gallenor$partyUuidByIndex but returns the loaded
        // villager, or null when it is not found.
        if (!(this.villager.method_73183() instanceof class_3218 serverLevel)
                || partyIndex < 0 || partyIndex >= GalleNorMenuButtons.PARTY_SIZE) {
            return null;
        }
        UUID ownerUuid = this.fighterData.gallenor$getOwnerUuid();
        if (ownerUuid == null) {
            return null;
        }

        List<UUID> party = GalleNorPartyManager.getOrderedClaimedVillagerUuids(serverLevel, ownerUuid);
        // An index past the end of the owner's ordered party gives null.
        if (partyIndex >= party.size()) {
            return null;
        }
        return GalleNorPartyManager.findClaimedVillager(serverLevel, ownerUuid, party.get(partyIndex));
    }

    private UUID gallenor$partyUuidByIndex(int partyIndex) {
        // Same lookup as gallenor$partyMemberByIndex, but stops at the uuid so it works for
        // members that are not loaded.
        if (!(this.villager.method_73183() instanceof class_3218 serverLevel)
                || partyIndex < 0 || partyIndex >= GalleNorMenuButtons.PARTY_SIZE) {
            return null;
        }
        UUID ownerUuid = this.fighterData.gallenor$getOwnerUuid();
        if (ownerUuid == null) {
            return null;
        }

        List<UUID> party = GalleNorPartyManager.getOrderedClaimedVillagerUuids(serverLevel, ownerUuid);
        if (partyIndex >= party.size()) {
            return null;
        }
        return party.get(partyIndex);
    }

    private boolean gallenor$summonPartyMember(class_3222 player, int partyIndex) {
        // Repeats the owner check because the caller's earlier checks are not relied on here.
        if (!(this.villager.method_73183() instanceof class_3218 serverLevel) || this.fighterData == null) {
            return false;
        }
        UUID ownerUuid = this.fighterData.gallenor$getOwnerUuid();
        if (ownerUuid == null || !ownerUuid.equals(player.method_5667())) {
            return false;
        }

        UUID targetUuid = gallenor$partyUuidByIndex(partyIndex);
        if (targetUuid == null) {
            return false;
        }

        // If loading still finds nothing, the manager is asked to summon later and the click is
        // still reported as handled.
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

        // A member found after loading is moved next to the player right away, then the party data
        // and all slots are resent.
        gallenor$teleportNearPlayer(targetVillager, player);
        gallenor$refreshPartySlots();
        this.method_37420();
        return true;
    }

    private void gallenor$teleportNearPlayer(class_1646 villager, class_3222 player) {
        class_3218 targetLevel = player.method_51469();
        // Up to eight random tries, each within three blocks of the player on X and Z at the
        // player's height.
        for (int attempt = 0; attempt < 8; attempt++) {
            // A random int from 0 to 6 minus 3 gives -3 to 3; the 0.5 added below centres the spot
            // on a block.
            int offsetX = targetLevel.method_8409().method_43048(7) - 3;
            int offsetZ = targetLevel.method_8409().method_43048(7) - 3;
            double x = player.method_23317() + offsetX + 0.5;
            double y = player.method_23318();
            double z = player.method_23321() + offsetZ + 0.5;
            // A spot where the villager's box would meet a block is refused.
            boolean moved = targetLevel.method_8587(villager, villager.method_5829().method_989(x - villager.method_23317(), y - villager.method_23318(), z - villager.method_23321()))
                    && villager.method_48105(targetLevel, x, y, z, Set.of(), player.method_36454(), player.method_36455(), false);
            // Navigation is stopped after a move in either path.
            if (moved) {
                villager.method_5942().method_6340();
                return;
            }
        }

        // When all eight tries hit blocks, the villager goes to the player's exact position with
        // no space check.
        villager.method_48105(targetLevel, player.method_23317(), player.method_23318(), player.method_23321(),
                Set.of(), player.method_36454(), player.method_36455(), false);
        villager.method_5942().method_6340();
    }

    private boolean gallenor$movePartyMember(int partyIndex, boolean up) {
        // Reordering needs a server world and an owner; the manager returns false for moves it
        // cannot make, such as past either end.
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
        // Party slots are refreshed only when the order actually changed.
        if (moved) {
            gallenor$refreshPartySlots();
        }
        return moved;
    }

    private void gallenor$switchTo(class_1646 selectedVillager) {
        // The menu keeps its slots; only the references they read through are replaced.
        this.villager = selectedVillager;
        this.fighterData = (GalleNorData) selectedVillager;
        // Fighter slots now read and write the selected member's inventory.
        this.fighterInventory.gallenor$setBacking(this.fighterData.gallenor$getInventory());
        gallenor$refreshPartySlots();
        // Resends every slot and data entry so the client sees the new fighter's stacks and stats.
        this.method_37420();
    }

    /**
     * Asks every loaded party member of the current owner to sync its equipment from its
     * inventory; it does nothing without fighter data, a server world or an owner.
     */
    private void gallenor$refreshPartyEquipment() {
        if (fighterData == null) {
            return;
        }
        UUID ownerUuid = fighterData.gallenor$getOwnerUuid();
        gallenor$refreshPartyEquipmentForOwner(ownerUuid);
    }

    private void gallenor$refreshPartyEquipmentForOwner(UUID ownerUuid) {
        if (!(this.villager.method_73183() instanceof class_3218 serverLevel) || ownerUuid == null) {
            return;
        }

        List<class_1646> party = GalleNorPartyManager.getOrderedClaimedVillagers(serverLevel, ownerUuid);
        for (class_1646 partyVillager : party) {
            if (partyVillager instanceof GalleNorData partyData) {
                partyData.gallenor$syncEquipmentFromInventory();
            }
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        // The returned stack tells the caller whether to repeat: an empty one ends the quick move.
        class_1799 original = class_1799.field_8037;
        class_1735 slot = this.field_7761.get(slotIndex);

        // Empty slots move nothing.
        if (slot == null || !slot.method_7681()) {
            return original;
        }

        class_1799 stack = slot.method_7677();
        // The copy is taken before transfers shrink the stack, so the return value shows what was
        // in the slot.
        original = stack.method_7972();

        if (slotIndex < FIGHTER_SLOT_COUNT) {
            // Fighter slots send stacks to the player inventory, filling from the hotbar end
            // first.
            if (!this.method_7616(stack, PLAYER_INV_START, PLAYER_INV_END, true)) {
                return class_1799.field_8037;
            }
        } else {
            // Party preview slots are read-only
            if (slotIndex >= PLAYER_INV_END) {
                // Preview slots never send their contents anywhere.
                return class_1799.field_8037;
            }
            // An armor piece goes to its own slot only when that slot is empty; otherwise it falls
            // through, so a helmet with HEAD_SLOT filled ends up in storage.
            if (isArmorForSlot(stack, class_1304.field_6169) && !this.field_7761.get(HEAD_SLOT).method_7681()) {
                if (!this.method_7616(stack, HEAD_SLOT, HEAD_SLOT + 1, false)) {
                    return class_1799.field_8037;
                }
            } else if (isArmorForSlot(stack, class_1304.field_6174) && !this.field_7761.get(CHEST_SLOT).method_7681()) {
                if (!this.method_7616(stack, CHEST_SLOT, CHEST_SLOT + 1, false)) {
                    return class_1799.field_8037;
                }
            } else if (isArmorForSlot(stack, class_1304.field_6172) && !this.field_7761.get(LEGS_SLOT).method_7681()) {
                if (!this.method_7616(stack, LEGS_SLOT, LEGS_SLOT + 1, false)) {
                    return class_1799.field_8037;
                }
            } else if (isArmorForSlot(stack, class_1304.field_6166) && !this.field_7761.get(FEET_SLOT).method_7681()) {
                if (!this.method_7616(stack, FEET_SLOT, FEET_SLOT + 1, false)) {
                    return class_1799.field_8037;
                }
            } else if (isSword(stack) && !this.field_7761.get(SWORD_SLOT).method_7681()) {
                if (!this.method_7616(stack, SWORD_SLOT, SWORD_SLOT + 1, false)) {
                    return class_1799.field_8037;
                }
            } else if (isBow(stack) && !this.field_7761.get(BOW_SLOT).method_7681()) {
                if (!this.method_7616(stack, BOW_SLOT, BOW_SLOT + 1, false)) {
                    return class_1799.field_8037;
                }
            } else if (isSupportFood(stack)) {
                // Food the food slot cannot take goes to storage instead.
                if (!this.method_7616(stack, FOOD_SLOT, FOOD_SLOT + 1, false)
                        && !this.method_7616(stack, STORAGE_START, STORAGE_END, false)) {
                    return class_1799.field_8037;
                }
            } else {
                // Stacks with no dedicated slot are tried against storage once and the quick move
                // ends there.
                this.method_7616(stack, STORAGE_START, STORAGE_END, false);
                return class_1799.field_8037;
            }
        }

        // An emptied source slot is cleared; a partly moved stack keeps the rest and is marked
        // changed.
        if (stack.method_7960()) {
            slot.method_53512(class_1799.field_8037);
        } else {
            slot.method_7668();
        }

        return original;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // A menu opened without a villager stays open.
        if (this.villager == null) {
            return true;
        }
        // Otherwise the villager must be alive and owned by this player; a dead or abandoned
        // fighter closes the menu.
        if (this.villager.method_5805() && this.fighterData != null) {
            UUID ownerUuid = this.fighterData.gallenor$getOwnerUuid();
            return ownerUuid != null && ownerUuid.equals(player.method_5667());
        }
        return false;
    }

    @Override
    public void method_7623() {
        // Values are written before the superclass sends changes, so they go out in the same pass.
        if (this.villager != null && this.fighterData != null && this.villager.method_5805()) {
            this.data.method_17391(DATA_FOLLOWING, this.fighterData.gallenor$isFollowing() ? 1 : 0);
            // Times ten and rounded: health 17.35 becomes 174.
            this.data.method_17391(DATA_HEALTH, Math.round(this.villager.method_6032() * 10.0f));
            this.data.method_17391(DATA_MAX_HEALTH, Math.round(this.villager.method_6063() * 10.0f));
            this.data.method_17391(DATA_LEVEL, this.fighterData.gallenor$getLevel());
            this.data.method_17391(DATA_XP, this.fighterData.gallenor$getXp());
            this.data.method_17391(DATA_SKILL_POINTS, this.fighterData.gallenor$getSkillPoints());
            for (int skill = 0; skill < GalleNorSkills.SKILL_COUNT; skill++) {
                this.data.method_17391(DATA_SKILL_RANK_BASE + skill, this.fighterData.gallenor$getSkillLevel(skill));
            }
            // Resent each pass so the client follows a switch made by gallenor$switchTo.
            gallenor$setId(DATA_SELECTED_VILLAGER, DATA_SELECTED_VILLAGER_HIGH, this.villager.method_5628());
            // Party data is rebuilt on the server on every pass so joins, leaves and follow
            // changes show while the menu is open.
            if (!this.villager.method_73183().method_8608()) {
                gallenor$refreshPartySlots();
            }
        }
        super.method_7623();
    }

    private void gallenor$refreshPartySlots() {
        // Every party entry and preview slot is cleared first, so members that left the party show
        // as empty rather than stale.
        for (int i = 0; i < GalleNorMenuButtons.PARTY_SIZE; i++) {
            gallenor$setId(DATA_PARTY_IDS + i, DATA_PARTY_IDS_HIGH + i, -1);
            this.data.method_17391(DATA_PARTY_FOLLOW + i, -1);
            int base = i * PARTY_PREVIEW_ARMOR_PER_MEMBER;
            this.partyPreviewArmor.method_5447(base, class_1799.field_8037);
            this.partyPreviewArmor.method_5447(base + 1, class_1799.field_8037);
            this.partyPreviewArmor.method_5447(base + 2, class_1799.field_8037);
            this.partyPreviewArmor.method_5447(base + 3, class_1799.field_8037);
        }

        // On the client this stops after clearing; the synced values arrive from the server.
        if (!(this.villager.method_73183() instanceof class_3218 serverLevel)) {
            return;
        }
        UUID ownerUuid = this.fighterData.gallenor$getOwnerUuid();
        if (ownerUuid == null) {
            return;
        }

        List<UUID> party = GalleNorPartyManager.getOrderedClaimedVillagerUuids(serverLevel, ownerUuid);
        // Copied into a set so each membership test below is a lookup rather than a list scan.
        Set<UUID> followers = new HashSet<>(GalleNorFollowManager.getFollowersSnapshot(ownerUuid));
        // Only the first PARTY_SIZE members of the ordered list are shown.
        for (int i = 0; i < Math.min(GalleNorMenuButtons.PARTY_SIZE, party.size()); i++) {
            UUID partyUuid = party.get(i);
            class_1646 partyVillager = GalleNorPartyManager.findClaimedVillager(serverLevel, ownerUuid, partyUuid);
            // Unloaded members get a placeholder id that is still unique per slot.
            gallenor$setId(DATA_PARTY_IDS + i, DATA_PARTY_IDS_HIGH + i, partyVillager == null ? OFFLINE_PARTY_ID_BASE - i : partyVillager.method_5628());
            this.data.method_17391(DATA_PARTY_FOLLOW + i, followers.contains(partyUuid) ? 1 : 0);
            // Member inventories use the same slot layout, so indices 11 to 14 hold their armor;
            // members that are not loaded keep empty previews.
            if (partyVillager instanceof GalleNorData partyData) {
                int base = i * PARTY_PREVIEW_ARMOR_PER_MEMBER;
                GalleNorInventory inv = partyData.gallenor$getInventory();
                this.partyPreviewArmor.method_5447(base, inv.method_5438(HEAD_SLOT).method_7972());
                this.partyPreviewArmor.method_5447(base + 1, inv.method_5438(CHEST_SLOT).method_7972());
                this.partyPreviewArmor.method_5447(base + 2, inv.method_5438(LEGS_SLOT).method_7972());
                this.partyPreviewArmor.method_5447(base + 3, inv.method_5438(FEET_SLOT).method_7972());
            }
        }
    }

    /**
     * The game syncs a data slot as 16 bits, so an entity id goes as its low half at index and
     * its high half at highIndex.
     */
    private void gallenor$setId(int index, int highIndex, int id) {
        // The id is split for 16-bit sync: 70000 has low half 4464 and high half 1, and -1 has low
        // half 65535 and high half -1.
        this.data.method_17391(index, id & 0xFFFF);
        this.data.method_17391(highIndex, id >> 16);
    }

    private int gallenor$getId(int index, int highIndex) {
        // Reassembles the halves: (1 << 16) | 4464 = 70000; masking the low half stops any sign it
        // carries from spilling into the high bits.
        return this.data.method_17390(highIndex) << 16 | this.data.method_17390(index) & 0xFFFF;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
    }

    /**
     * Holds its own 16-slot inventory only to satisfy the superclass; each override shown forwards
     * to the backing inventory, which gallenor$setBacking can replace while the menu is open.
     */
    private static final class SwappableFighterInventory extends GalleNorInventory {
        private GalleNorInventory backing;

        /**
         * The backing may be the villager's inventory or the standalone one used when no villager
         * was found.
         */
        private SwappableFighterInventory(GalleNorInventory initialBacking) {
            super(FIGHTER_SLOT_COUNT, () -> {});
            this.backing = initialBacking;
        }

        /**
         * Slots read the backing again on each call, so later reads go to the new inventory.
         */
        private void gallenor$setBacking(GalleNorInventory backing) {
            this.backing = backing;
        }

        @Override
        public int method_5439() {
            return this.backing.method_5439();
        }

        @Override
        public boolean method_5442() {
            return this.backing.method_5442();
        }

        @Override
        public class_1799 method_5438(int slot) {
            return this.backing.method_5438(slot);
        }

        @Override
        public class_1799 method_5434(int slot, int amount) {
            return this.backing.method_5434(slot, amount);
        }

        @Override
        public class_1799 method_5441(int slot) {
            return this.backing.method_5441(slot);
        }

        @Override
        public void method_5447(int slot, class_1799 stack) {
            this.backing.method_5447(slot, stack);
        }

        @Override
        public int method_5444() {
            return this.backing.method_5444();
        }

        @Override
        public void method_5431() {
            this.backing.method_5431();
        }

        @Override
        public boolean method_5443(class_1657 player) {
            return this.backing.method_5443(player);
        }

        @Override
        public boolean method_5437(int slot, class_1799 stack) {
            return this.backing.method_5437(slot, stack);
        }

        @Override
        public void method_5448() {
            this.backing.method_5448();
        }
    }
}
