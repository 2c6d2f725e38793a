/*
 * Client-side menu for one party member, drawn entirely from the GalleNorScreenHandler in
 * field_2797. It paints a framed layout of storage, gear, food and player-inventory slots, a stats
 * readout, a rename box, two top tabs and a party list panel to the left of the menu. Follow,
 * Stay, Abandon, party selection and party reordering go out as GalleNorMenuButtons ids passed to
 * field_1761.method_2900 with the handler's field_7763; renaming instead sends a
 * RenameGalleNorPayload. Each tick re-reads the handler to enable Follow or Stay, enable Set, and
 * refresh the name box when the selected villager changes. The party panel's drawing and its two
 * click tests repeat the same layout arithmetic, so they must change together.
 */
package gallenor.client.screen;

import gallenor.network.RenameGalleNorPayload;
import gallenor.screen.GalleNorMenuButtons;
import gallenor.screen.GalleNorScreenHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1646;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public class GalleNorScreen extends class_465<GalleNorScreenHandler> {

    /**
     * Assigned to field_2792 and field_2779 in the constructor, which gallenor$drawPanel then uses
     * as the outer frame size of 340 by 220.
     */
    private static final int GUI_WIDTH = 340;
    private static final int GUI_HEIGHT = 220;
    /**
     * Added to field_2800 once, in method_25426, on top of the shift applied to field_2776 there.
     */
    private static final int GUI_TOP_OFFSET = 10;
    /**
     * Shared by gallenor$drawPanel and gallenor$drawInset; the party panel also goes through
     * gallenor$drawPanel, so changing a colour here restyles both the menu and the party panel.
     */
    private static final int COLOR_FRAME_DARK = 0xFF373737;
    private static final int COLOR_FRAME_MID = 0xFF8B8B8B;
    private static final int COLOR_PANEL = 0xFFC6C6C6;
    private static final int COLOR_PANEL_INSET = 0xFFDDD6C4;
    private static final int COLOR_HIGHLIGHT = 0xFFFFFFFF;
    private static final int COLOR_SHADOW = 0xFF555555;
    private static final int COLOR_TEXT_ACCENT = 0xFF3F3F3F;

    /**
     * Drawn 18 by 18 under every slot; the equipment hint sprites below are drawn 16 by 16, one
     * pixel inside the same slot.
     */
    private static final class_2960 SLOT = class_2960.method_60656("container/slot");
    private static final class_2960 HELMET_SLOT = class_2960.method_60656("container/slot/helmet");
    private static final class_2960 CHEST_SLOT = class_2960.method_60656("container/slot/chestplate");
    private static final class_2960 LEGS_SLOT = class_2960.method_60656("container/slot/leggings");
    private static final class_2960 FEET_SLOT = class_2960.method_60656("container/slot/boots");
    private static final class_2960 SWORD_SLOT = class_2960.method_60656("container/slot/sword");
    private static final class_2960 BOW_SLOT = class_2960.method_60655("gallenor", "container/slot/bow");
    private static final class_2960 ADVANCEMENTS_NETHER_BG_TEXTURE = class_2960.method_60656(
            "textures/gui/advancements/backgrounds/nether.png"
    );
    /**
     * Menu-relative box from y 142 to 192 that frames the state label (y 146), the name label (y
     * 156), the name box (y 170) and the Set button (y 168 to 188).
     */
    private static final int LOWER_BOX_X = 6;
    private static final int LOWER_BOX_Y = 142;
    private static final int LOWER_BOX_W = 154;
    private static final int LOWER_BOX_H = 50;
    /**
     * The X values here get STATE_SECTION_X_OFFSET added at use: the name box lands at 18 - 5 =
     * 13, the same x as the "State" and "Name" labels, and Set lands at 112 - 5 = 107.
     */
    private static final int NAME_BOX_Y = 170;
    private static final int NAME_BOX_X = 18;
    private static final int NAME_BOX_W = 78;
    private static final int SET_BUTTON_X = 112;
    private static final int SET_BUTTON_Y = 168;
    private static final int SET_BUTTON_W = 48;
    /**
     * Puts the Follow, Stay and Abandon row at y 196, just below the lower box's bottom edge at
     * 142 + 50 = 192.
     */
    private static final int ACTION_BUTTON_Y = 196;

    private static final int STATE_SECTION_X_OFFSET = -5;
    private static final int PLAYER_INV_X_OFFSET = 1;
    /**
     * The stats background top is 13 + 113 - 5 = 121 from the menu top.
     */
    private static final int STATS_PANEL_Y_OFFSET = -5;
    /**
     * Added to every stats line; for example the HP line sits at 13 + 123 + 2 = 138 from the menu
     * top.
     */
    private static final int STATS_LINES_Y_OFFSET = 2;
    private static final int LEFT_INSET_WIDTH = 112;
    /**
     * Food column, right of the three gear columns at 16, 34 and 52, which end at 52 + 18 = 70.
     */
    private static final int FOOD_X = 84;
    /**
     * Party panel geometry shared by gallenor$renderPartyPanel, gallenor$clickedPartyIndex and
     * gallenor$clickedPartyArrow; each entry is PARTY_ENTRY_HEIGHT tall but its drawn box is 2 px
     * shorter, leaving a gap between entries.
     */
    private static final int PARTY_PANEL_GAP = 8;
    private static final int PARTY_PANEL_WIDTH = 80;
    private static final int PARTY_PANEL_TOP_OFFSET = 16;
    private static final int PARTY_HEADER_HEIGHT = 14;
    private static final int PARTY_ENTRY_HEIGHT = 34;
    private static final int PARTY_ICON_SIZE = 18;
    /**
     * Applied to field_2776 in method_25426 and undone in gallenor$partyPanelX, so the party panel
     * is placed relative to the unshifted menu.
     */
    private static final int MENU_X_SHIFT = 50;
    private static final boolean TEMP_DISABLE_PARTY_CACHE_FALLBACK = true;
    private static final int[] PARTY_CACHE_IDS = new int[GalleNorMenuButtons.PARTY_SIZE];
    private static final int[] PARTY_CACHE_FOLLOW = new int[GalleNorMenuButtons.PARTY_SIZE];
    /**
     * These stay null until method_25426 runs; method_37432 checks each one before touching it.
     */
    private class_4185 followButton;
    private class_4185 stayButton;
    private class_4185 abandonButton;
    private class_4185 renameButton;
    private class_342 nameBox;
    /**
     * Starts at -1 and is replaced in method_25426 with the handler's current id, right after the
     * name box is filled.
     */
    private int gallenor$lastSelectedVillagerId = -1;

    static {
        for (int i = 0; i < GalleNorMenuButtons.PARTY_SIZE; i++) {
            PARTY_CACHE_IDS[i] = -1;
            PARTY_CACHE_FOLLOW[i] = -1;
        }
    }

    /**
     * Sets the menu size before any layout runs; every position in this screen is computed from
     * field_2776 and field_2800 plus offsets against this size.
     */
    public GalleNorScreen(GalleNorScreenHandler handler, class_1661 playerInventory, class_2561 title) {
        super(handler, playerInventory, title);
        this.field_2792 = GUI_WIDTH;
        this.field_2779 = GUI_HEIGHT;
        this.field_25269 = 171;
        this.field_25270 = 6;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Every widget created below reads field_2776 and field_2800, so both offsets must be
        // applied before any of them is built.
        GalleNorMenuTransitionManager.clear();
        // Moves the whole menu right by MENU_X_SHIFT and down by GUI_TOP_OFFSET.
        // gallenor$partyPanelX subtracts the same shift back out, so the two constants must
        // stay in step.
        this.field_2776 += MENU_X_SHIFT;
        this.field_2800 = this.field_2800 + GUI_TOP_OFFSET;
        // Pairs with the GalleNorCursorMemory.remember calls in method_25402, made just before a
        // party selection or a switch to the skill screen.
        GalleNorCursorMemory.restoreAndClear(this.field_22787);
        gallenor$updatePartyCache();
        // Shared origin of the action row: Follow at x, Stay at x + 78 and Abandon at x + 156, so
        // the row spans 240 px from the menu's left edge + 8.
        int x = this.field_2776 + 8;
        int y = this.field_2800 + ACTION_BUTTON_Y;
        this.nameBox = new class_342(
                this.field_22793,
                this.field_2776 + NAME_BOX_X + STATE_SECTION_X_OFFSET,
                this.field_2800 + NAME_BOX_Y,
                NAME_BOX_W,
                16,
                class_2561.method_43470("Name")
        );
        this.nameBox.method_1880(32);
        // The box is filled before gallenor$lastSelectedVillagerId is recorded, so the first
        // tick's sync sees no change and keeps this text.
        this.nameBox.method_1852(gallenor$currentVillagerName());
        this.method_37063(this.nameBox);
        this.gallenor$lastSelectedVillagerId = this.field_2797.getVillagerId();
        // Set calls gallenor$sendRename; its enabled state is recomputed every tick in
        // method_37432.
        this.renameButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Set"),
                b -> gallenor$sendRename()
        ).method_46434(this.field_2776 + SET_BUTTON_X + STATE_SECTION_X_OFFSET, this.field_2800 + SET_BUTTON_Y, SET_BUTTON_W, 20).method_46431());
        this.followButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Follow"),
                b -> {
                    // If field_22787 or field_1761 is missing, the click does nothing; the same
                    // guard protects Stay and Abandon.
                    if (this.field_22787 != null && this.field_22787.field_1761 != null) {
                        this.field_22787.field_1761.method_2900(this.field_2797.field_7763, GalleNorMenuButtons.FOLLOW);
                    }
                }
        ).method_46434(x, y, 72, 20).method_46431());

        this.stayButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Stay"),
                b -> {
                    if (this.field_22787 != null && this.field_22787.field_1761 != null) {
                        this.field_22787.field_1761.method_2900(this.field_2797.field_7763, GalleNorMenuButtons.STAY);
                    }
                }
        ).method_46434(x + 78, y, 72, 20).method_46431());

        this.abandonButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Abandon"),
                b -> {
                    if (this.field_22787 != null && this.field_22787.field_1761 != null) {
                        this.field_22787.field_1761.method_2900(this.field_2797.field_7763, GalleNorMenuButtons.ABANDON);
                    }
                }
        ).method_46434(x + 156, y, 84, 20).method_46431());
    }

    @Override
    protected void method_2389(class_332 guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Draw order matters: outer panel first, then the insets on top of it, then the stats
        // background, slot sprites, hint icons and finally text.
        gallenor$drawPanel(guiGraphics, this.field_2776, this.field_2800, this.field_2792, this.field_2779);

        // Inset coordinates are menu-relative; the second right inset starts at 16 + 103 = 119,
        // three pixels above the first one's bottom at 16 + 106 = 122, so the two overlap.
        gallenor$drawInset(guiGraphics, 6, 16, LEFT_INSET_WIDTH, 124);
        gallenor$drawInset(guiGraphics, 162, 16, 172, 106);
        gallenor$drawInset(guiGraphics, 162, 16 + 103, 172, 58);
        gallenor$drawInset(guiGraphics, LOWER_BOX_X, LOWER_BOX_Y, LOWER_BOX_W, LOWER_BOX_H);
        // Absolute coordinates, unlike the insets above: the menu's left edge + 164 and its top +
        // 121, size 168 by 54.
        gallenor$drawTiledStatsBackground(guiGraphics,
                this.field_2776 + 164,
                this.field_2800 + 13 + 113 + STATS_PANEL_Y_OFFSET,
                168,
                54
        );

        // 3 by 3 storage grid on an 18 px pitch starting at (16, 30) from the menu origin.
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                drawSlot(guiGraphics, 16 + x * 18, 30 + y * 18);
            }
        }

        // Two gear rows of three, at y 100 and 118, with the single food slot at FOOD_X on the
        // first row.
        for (int x = 0; x < 3; x++) {
            drawSlot(guiGraphics, 16 + x * 18, 100);
        }
        drawSlot(guiGraphics, FOOD_X, 100);
        for (int x = 0; x < 3; x++) {
            drawSlot(guiGraphics, 16 + x * 18, 100 + 18);
        }

        // Player inventory as 3 rows of 9 from (167, 24); the row at y 97 sits below the last grid
        // row, which ends at 24 + 3 * 18 = 78.
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 9; x++) {
                drawSlot(guiGraphics, 167 + x * 18, 24 + y * 18);
            }
        }

        for (int x = 0; x < 9; x++) {
            drawSlot(guiGraphics, 167 + x * 18, 97);
        }

        // Called after the slot sprites so the hints are drawn on top of them.
        drawEquipmentHints(guiGraphics);

        guiGraphics.method_51439(this.field_22793, class_2561.method_43470("Stats"),
                this.field_2776 + 170,
                this.field_2800 + 128,
                0xFFFFFFFF,
                false);
        // Clamps guard the readout: a health of 7.6 rounds to 8, a negative health shows 0,
        // maxHealth never shows below 1 and level never below 1.
        int currentHealth = Math.max(0, Math.round(this.field_2797.getCurrentHealth()));
        int maxHealth = Math.max(1, Math.round(this.field_2797.getMaxHealth()));
        int level = Math.max(1, this.field_2797.getLevel());
        int xp = Math.max(0, this.field_2797.getXp());
        int xpNeeded = Math.max(0, this.field_2797.getXpToNextLevel());
        int skillPoints = Math.max(0, this.field_2797.getSkillPoints());
        guiGraphics.method_51439(this.field_22793, class_2561.method_43470("♥ HP: " + currentHealth + "/" + maxHealth),
                this.field_2776 + 176,
                this.field_2800 + 13 + 123 + STATS_LINES_Y_OFFSET,
                0xFFFF6161,
                false);
        guiGraphics.method_51439(this.field_22793, class_2561.method_43470("Lvl: " + level),
                this.field_2776 + 176,
                this.field_2800 + 13 + 134 + STATS_LINES_Y_OFFSET,
                0xFFE7C65A,
                false);
        // Any xpNeeded of 0 or less, after clamping to 0, shows "XP: MAX" instead of a fraction.
        String xpText = xpNeeded > 0 ? "XP: " + xp + "/" + xpNeeded : "XP: MAX";
        guiGraphics.method_51439(this.field_22793, class_2561.method_43470(xpText),
                this.field_2776 + 176,
                this.field_2800 + 13 + 145 + STATS_LINES_Y_OFFSET,
                0xFF62B1FF,
                false);
        // Second column of the stats area, at x 238 while the other lines use x 176.
        guiGraphics.method_51439(this.field_22793, class_2561.method_43470("Skill Points: " + skillPoints),
                this.field_2776 + 238,
                this.field_2800 + 13 + 129 + STATS_LINES_Y_OFFSET,
                0xFF65D27A,
                false);
    }

    @Override
    protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
        // Unlike method_2389, these coordinates omit field_2776 and field_2800 and are relative to
        // the menu.
        super.method_2388(guiGraphics, mouseX, mouseY);

        guiGraphics.method_51439(this.field_22793, class_2561.method_43470("Storage"), 16, 20, 0xFF3F3F3F, false);
        guiGraphics.method_51439(this.field_22793, class_2561.method_43470("Gear"), 16, 90, 0xFF3F3F3F, false);
        guiGraphics.method_51439(this.field_22793, class_2561.method_43470("Food"), FOOD_X, 90, 0xFF3F3F3F, false);
        // Shows the handler's current isFollowing value, so the label changes as soon as the
        // handler's state does.
        guiGraphics.method_51439(
                this.field_22793,
                this.field_2797.isFollowing()
                        ? class_2561.method_43470("State: Following")
                        : class_2561.method_43470("State: Staying"),
                13,
                146,
                0xFF3F3F3F,
                false
        );

        guiGraphics.method_51439(this.field_22793,
                class_2561.method_43470("Name"),
                13,
                156,
                0xFF3F3F3F,
                false
        );
    }

    @Override
    protected void method_37432() {
        super.method_37432();
        // The enabled states below are recomputed from the handler every tick rather than set once
        // in method_25426.
        gallenor$updatePartyCache();
        gallenor$syncNameBoxToSelectedVillager();
        // Follow is enabled only while not following and Stay only while following, so at most one
        // of the two is clickable; Abandon is always enabled.
        boolean following = this.field_2797.isFollowing();
        if (this.followButton != null) {
            this.followButton.field_22763 = !following;
        }
        if (this.stayButton != null) {
            this.stayButton.field_22763 = following;
        }
        if (this.abandonButton != null) {
            this.abandonButton.field_22763 = true;
        }
        if (this.renameButton != null) {
            // Rename is enabled only when the trimmed text is non-empty.
            // gallenor$sendRename checks this again, because the button may still be
            // clicked before the next tick.
            this.renameButton.field_22763 = this.nameBox != null && !this.nameBox.method_1882().trim().isEmpty();
        }
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Tabs and the party panel are drawn after super so they appear over the menu; the party
        // panel lies left of the menu.
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        GalleNorTopTabs.renderTabs(guiGraphics, this.field_22793, this.field_2776, this.field_2800, mouseX, mouseY, gallenor$tabs());
        gallenor$renderPartyPanel(guiGraphics, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Only button 0 is tested against the party panel and tabs, and only while field_22787 and
        // field_1761 exist; any other click goes straight to super.
        if (click.method_74245() == 0 && this.field_22787 != null && this.field_22787.field_1761 != null) {
            // Arrows are checked before entries; gallenor$clickedPartyIndex excludes the arrow
            // column, so a click is never claimed by both.
            int arrowAction = gallenor$clickedPartyArrow(click.comp_4798(), click.comp_4799());
            if (arrowAction >= 0) {
                this.field_22787.field_1761.method_2900(this.field_2797.field_7763, arrowAction);
                return true;
            }
            int clickedPartyIndex = gallenor$clickedPartyIndex(click.comp_4798(), click.comp_4799());
            if (clickedPartyIndex >= 0) {
                // The cursor position is remembered before the selection is sent, to be restored
                // by GalleNorCursorMemory.restoreAndClear when method_25426 runs again.
                GalleNorCursorMemory.remember(click.comp_4798(), click.comp_4799());
                this.field_22787.field_1761.method_2900(this.field_2797.field_7763, GalleNorMenuButtons.PARTY_SELECT_BASE + clickedPartyIndex);
                return true;
            }

            GalleNorTopTabs.Tab[] tabs = gallenor$tabs();
            int clickedTab = GalleNorTopTabs.findClickedTab(this.field_2776, this.field_2800, click.comp_4798(), click.comp_4799(), tabs);
            // Any tab hit is consumed, but only tab 1 while inactive opens
            // GalleNorSkillTreeInventoryScreen on the same handler; clicking the active Inventory
            // tab does nothing.
            if (clickedTab >= 0) {
                GalleNorTopTabs.Tab tab = tabs[clickedTab];
                if (clickedTab == 1 && !tab.active()) {
                    GalleNorCursorMemory.remember(click.comp_4798(), click.comp_4799());
                    this.field_22787.method_1507(new GalleNorSkillTreeInventoryScreen(
                            this.field_2797,
                            this.field_22787.field_1724.method_31548(),
                            class_2561.method_43470("Skills")
                    ));
                }
                return true;
            }
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // While the name box has focus, input matching field_1690.field_1822 is consumed before
        // anything else, and otherwise the box gets the key first; only input neither of them
        // handles reaches super.
        if (this.nameBox != null && this.nameBox.method_25370()) {
            if (this.field_22787 != null && this.field_22787.field_1690.field_1822.method_1417(input)) {
                return true;
            }

            if (this.nameBox.method_25404(input)) {
                return true;
            }
        }
        return super.method_25404(input);
    }

    @Override
    public void method_25432() {
        super.method_25432();
    }

    /**
     * Takes menu-relative coordinates and always draws the standard 18 by 18 slot sprite.
     */
    private void drawSlot(class_332 guiGraphics, int x, int y) {
        guiGraphics.method_52706(class_10799.field_56883, SLOT, this.field_2776 + x, this.field_2800 + y, 18, 18);
    }

    /**
     * Takes absolute coordinates, unlike gallenor$drawInset. Each fill is inset one pixel
     * more than the previous one. The highlight and shadow strips are drawn last so they land on
     * top of the panel fill, so the fill order must not change.
     */
    private void gallenor$drawPanel(class_332 guiGraphics, int x, int y, int width, int height) {
        guiGraphics.method_25294(x, y, x + width, y + height, COLOR_FRAME_DARK);
        guiGraphics.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, COLOR_FRAME_MID);
        guiGraphics.method_25294(x + 2, y + 2, x + width - 2, y + height - 2, COLOR_PANEL);
        guiGraphics.method_25294(x + 2, y + 2, x + width - 2, y + 3, COLOR_HIGHLIGHT);
        guiGraphics.method_25294(x + 2, y + 2, x + 3, y + height - 2, COLOR_HIGHLIGHT);
        guiGraphics.method_25294(x + width - 3, y + 2, x + width - 2, y + height - 2, COLOR_SHADOW);
        guiGraphics.method_25294(x + 2, y + height - 3, x + width - 2, y + height - 2, COLOR_SHADOW);
    }

    /**
     * Takes menu-relative coordinates, unlike gallenor$drawPanel, and uses a mid-grey outer ring
     * with a lighter second ring instead of the panel's dark frame.
     */
    private void gallenor$drawInset(class_332 guiGraphics, int x, int y, int width, int height) {
        int sx = this.field_2776 + x;
        int sy = this.field_2800 + y;
        guiGraphics.method_25294(sx, sy, sx + width, sy + height, COLOR_FRAME_MID);
        guiGraphics.method_25294(sx + 1, sy + 1, sx + width - 1, sy + height - 1, COLOR_PANEL_INSET);
        guiGraphics.method_25294(sx + 2, sy + 2, sx + width - 2, sy + height - 2, COLOR_PANEL);
        guiGraphics.method_25294(sx + 2, sy + 2, sx + width - 2, sy + 3, COLOR_HIGHLIGHT);
        guiGraphics.method_25294(sx + 2, sy + 2, sx + 3, sy + height - 2, COLOR_HIGHLIGHT);
        guiGraphics.method_25294(sx + width - 3, sy + 2, sx + width - 2, sy + height - 2, COLOR_SHADOW);
        guiGraphics.method_25294(sx + 2, sy + height - 3, sx + width - 2, sy + height - 2, COLOR_SHADOW);
    }

    /**
     * Each hint is drawn at its gear slot position + 1, 16 by 16, only while method_7681 on that
     * slot returns false; for example the sword hint at (17, 101) sits inside the slot drawn at
     * (16, 100).
     */
    private void drawEquipmentHints(class_332 guiGraphics) {
        if (!this.field_2797.method_7611(GalleNorScreenHandler.SWORD_SLOT).method_7681()) {
            guiGraphics.method_52706(class_10799.field_56883, SWORD_SLOT, this.field_2776 + 17, this.field_2800 + 101, 16, 16);
        }
        if (!this.field_2797.method_7611(GalleNorScreenHandler.BOW_SLOT).method_7681()) {
            guiGraphics.method_52706(class_10799.field_56883, BOW_SLOT, this.field_2776 + 35, this.field_2800 + 101, 16, 16);
        }
        if (!this.field_2797.method_7611(GalleNorScreenHandler.HEAD_SLOT).method_7681()) {
            guiGraphics.method_52706(class_10799.field_56883, HELMET_SLOT, this.field_2776 + 53, this.field_2800 + 101, 16, 16);
        }
        if (!this.field_2797.method_7611(GalleNorScreenHandler.CHEST_SLOT).method_7681()) {
            guiGraphics.method_52706(class_10799.field_56883, CHEST_SLOT, this.field_2776 + 17, this.field_2800 + 119, 16, 16);
        }
        if (!this.field_2797.method_7611(GalleNorScreenHandler.LEGS_SLOT).method_7681()) {
            guiGraphics.method_52706(class_10799.field_56883, LEGS_SLOT, this.field_2776 + 35, this.field_2800 + 119, 16, 16);
        }
        if (!this.field_2797.method_7611(GalleNorScreenHandler.FEET_SLOT).method_7681()) {
            guiGraphics.method_52706(class_10799.field_56883, FEET_SLOT, this.field_2776 + 53, this.field_2800 + 119, 16, 16);
        }
        // The food hint is an item icon from class_1802.field_8279 instead of a sprite, placed one
        // pixel inside the slot at FOOD_X.
        if (!this.field_2797.method_7611(GalleNorScreenHandler.FOOD_SLOT).method_7681()) {
            guiGraphics.method_51427(
                    new class_1799(class_1802.field_8279),
                    this.field_2776 + FOOD_X + 1,
                    this.field_2800 + 101
            );
        }
    }

    /**
     * Absolute coordinates: a translucent fill with a one-pixel lighter line along the top and a
     * darker line along the bottom.
     */
    private void gallenor$drawTiledStatsBackground(class_332 guiGraphics, int x, int y, int width, int height) {
        guiGraphics.method_25294(x, y, x + width, y + height, 0x902B2B2B);
        guiGraphics.method_25294(x, y, x + width, y + 1, 0x70FFFFFF);
        guiGraphics.method_25294(x, y + height - 1, x + width, y + height, 0x70000000);
    }

    /**
     * Repeats the check behind Set's enabled state, because Set can be clicked before the next
     * tick has updated it; the trimmed text is what gets sent.
     */
    private void gallenor$sendRename() {
        if (this.nameBox == null) {
            return;
        }
        String value = this.nameBox.method_1882().trim();
        if (value.isEmpty()) {
            return;
        }
        ClientPlayNetworking.send(new RenameGalleNorPayload(this.field_2797.getVillagerId(), value));
    }

    /**
     * Called every tick, but the box is rewritten only when the handler's villager id differs from
     * the last one seen, so text being typed is not overwritten each tick.
     */
    private void gallenor$syncNameBoxToSelectedVillager() {
        if (this.nameBox == null) {
            return;
        }
        int selectedVillagerId = this.field_2797.getVillagerId();
        if (selectedVillagerId == this.gallenor$lastSelectedVillagerId) {
            return;
        }
        this.gallenor$lastSelectedVillagerId = selectedVillagerId;
        this.nameBox.method_1852(gallenor$currentVillagerName());
    }

    /**
     * Prefers the loaded class_1646 entity: its method_5797 name if present and not blank,
     * otherwise method_5477; with no world, a negative id or no such entity, it falls back to the
     * handler's getVillagerName.
     */
    private String gallenor$currentVillagerName() {
        int selectedVillagerId = this.field_2797.getVillagerId();
        if (this.field_22787 != null && this.field_22787.field_1687 != null && selectedVillagerId >= 0
                && this.field_22787.field_1687.method_8469(selectedVillagerId) instanceof class_1646 villager) {
            if (villager.method_5797() != null && !villager.method_5797().getString().isBlank()) {
                return villager.method_5797().getString();
            }
            return villager.method_5477().getString();
        }
        return this.field_2797.getVillagerName();
    }

    /**
     * Built anew on each call; method_25394 and method_25402 both use it, and method_25402 relies
     * on index 1 being the inactive Skills tab.
     */
    private GalleNorTopTabs.Tab[] gallenor$tabs() {
        return new GalleNorTopTabs.Tab[]{
                new GalleNorTopTabs.Tab(class_2561.method_43470("Inventory"), new class_1799(class_1802.field_8106), true, -1),
                new GalleNorTopTabs.Tab(class_2561.method_43470("Skills"), new class_1799(class_1802.field_8287), false, -1)
        };
    }

    /**
     * Entries are drawn only for the leading run of party slots with an id, as counted by
     * gallenor$visiblePartyCount.
     */
    private void gallenor$renderPartyPanel(class_332 guiGraphics, int mouseX, int mouseY) {
        int panelX = gallenor$partyPanelX();
        int panelY = this.field_2800 + PARTY_PANEL_TOP_OFFSET;
        int visibleCount = gallenor$visiblePartyCount();
        // With three members the panel is 14 + 3 * 34 + 6 = 122 px tall; with none it is just the
        // header and padding, 20 px.
        int panelHeight = PARTY_HEADER_HEIGHT + visibleCount * PARTY_ENTRY_HEIGHT + 6;

        gallenor$drawPanel(guiGraphics, panelX, panelY, PARTY_PANEL_WIDTH, panelHeight);
        guiGraphics.method_51439(this.field_22793, class_2561.method_43470("Party"), panelX + 5, panelY + 4, COLOR_TEXT_ACCENT, false);

        for (int i = 0; i < visibleCount; i++) {
            int entryX = panelX + 4;
            int entryY = panelY + PARTY_HEADER_HEIGHT + i * PARTY_ENTRY_HEIGHT;
            int entryW = PARTY_PANEL_WIDTH - 8;
            // An entry is 72 by 32 inside the 80 px panel; the rightmost 14 px form the arrow
            // column and the remaining 56 px hold the head icon and name.
            int entryH = PARTY_ENTRY_HEIGHT - 2;
            int fighterId = gallenor$partyIdAt(i);
            int followState = gallenor$partyFollowAt(i);
            // The entry whose id matches the handler's current villager is highlighted; the active
            // colour wins over the hover colour.
            boolean active = fighterId >= 0 && fighterId == this.field_2797.getVillagerId();

            boolean hover = mouseX >= entryX && mouseX < entryX + entryW && mouseY >= entryY && mouseY < entryY + entryH;
            int fillColor = active ? 0xFFDDE8F3 : hover ? 0xFFE5E0D0 : 0xFFCFC9B8;
            guiGraphics.method_25294(entryX, entryY, entryX + entryW, entryY + entryH, 0xFF7B7B7B);
            guiGraphics.method_25294(entryX + 1, entryY + 1, entryX + entryW - 1, entryY + entryH - 1, fillColor);
            int arrowLeft = entryX + entryW - 14;
            int contentWidth = arrowLeft - entryX - 2;
            // Centred in the 56 px content area: (56 - 18) / 2 = 19 px from the entry's left edge.
            int iconX = entryX + (contentWidth - PARTY_ICON_SIZE) / 2;
            int iconY = entryY + 2;
            boolean renderedHead = gallenor$renderPartyHead(guiGraphics, fighterId, i, iconX, iconY, PARTY_ICON_SIZE);
            // If no head could be drawn but the slot has an id, an item icon from
            // class_1802.field_8086 is shown instead.
            if (!renderedHead && fighterId >= 0) {
                guiGraphics.method_51427(new class_1799(class_1802.field_8086), iconX + 1, iconY + 1);
            }
            String name = fighterId < 0 ? "Empty" : gallenor$resolveFighterName(fighterId, i);
            String trimmed = gallenor$trimName(name, contentWidth - 2);
            // Centres the name in the content area, never closer than 2 px to the entry edge;
            // gallenor$trimName caps its width at 54 px first.
            int nameX = entryX + Math.max(2, (contentWidth - this.field_22793.method_1727(trimmed)) / 2);
            guiGraphics.method_51433(this.field_22793, trimmed, nameX, entryY + 22, COLOR_TEXT_ACCENT, false);
            // A 4 by 4 marker in the entry's corner: one colour for followState 1 and another for
            // any other non-negative value; none is drawn for -1.
            if (fighterId >= 0 && followState >= 0) {
                int stateColor = followState == 1 ? 0xFF2F8F4E : 0xFF9B7A32;
                guiGraphics.method_25294(entryX + 2, entryY + 2, entryX + 6, entryY + 6, stateColor);
            }
            int upX = arrowLeft + 2;
            // No up arrow on the first entry and no down arrow on the last. This matches the cases
            // where gallenor$clickedPartyArrow returns -1.
            if (i > 0) {
                guiGraphics.method_51439(this.field_22793, class_2561.method_43470("▲"), upX, entryY + 5, 0xFF404040, false);
            }
            if (i < visibleCount - 1) {
                guiGraphics.method_51439(this.field_22793, class_2561.method_43470("▼"), upX, entryY + 17, 0xFF404040, false);
            }
        }
    }

    /**
     * Returns false with no id, no world in field_1687, or an entity that is not a class_1646;
     * otherwise it passes the handler's four armor preview stacks, indices 0 to 3, to
     * GalleNorPartyPreviewRenderer.renderHead and returns its result.
     */
    private boolean gallenor$renderPartyHead(class_332 guiGraphics, int fighterId, int partyIndex, int x, int y, int size) {
        if (fighterId < 0 || this.field_22787 == null || this.field_22787.field_1687 == null) {
            return false;
        }
        if (!(this.field_22787.field_1687.method_8469(fighterId) instanceof class_1646 villager)) {
            return false;
        }
        return GalleNorPartyPreviewRenderer.renderHead(
                this.field_22787,
                guiGraphics,
                villager,
                this.field_2797.getPartyPreviewArmor(partyIndex, 0),
                this.field_2797.getPartyPreviewArmor(partyIndex, 1),
                this.field_2797.getPartyPreviewArmor(partyIndex, 2),
                this.field_2797.getPartyPreviewArmor(partyIndex, 3),
                x,
                y,
                size
        );
    }

    /**
     * The geometry here must match gallenor$renderPartyPanel. The arrow column is excluded,
     * so clicks there are left to the arrow test.
     */
    private int gallenor$clickedPartyIndex(double mouseX, double mouseY) {
        // Entries are counted by gallenor$visiblePartyCount as in rendering, so a click can only
        // hit an entry that is drawn.
        if (gallenor$menuVisiblePartyCount() == 0) {
            return -1;
        }
        int panelX = gallenor$partyPanelX();
        int panelY = this.field_2800 + PARTY_PANEL_TOP_OFFSET;
        int visibleCount = gallenor$visiblePartyCount();
        for (int i = 0; i < visibleCount; i++) {
            int entryX = panelX + 4;
            int entryY = panelY + PARTY_HEADER_HEIGHT + i * PARTY_ENTRY_HEIGHT;
            int entryW = PARTY_PANEL_WIDTH - 8;
            int entryH = PARTY_ENTRY_HEIGHT - 2;
            int arrowLeft = entryX + entryW - 14;
            if (mouseX >= entryX && mouseX < arrowLeft && mouseY >= entryY && mouseY < entryY + entryH) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a GalleNorMenuButtons id, PARTY_MOVE_UP_BASE or PARTY_MOVE_DOWN_BASE plus the entry
     * index, or -1 when the click is not on an arrow or the move is not allowed.
     */
    private int gallenor$clickedPartyArrow(double mouseX, double mouseY) {
        if (gallenor$menuVisiblePartyCount() == 0) {
            return -1;
        }
        int panelX = gallenor$partyPanelX();
        int panelY = this.field_2800 + PARTY_PANEL_TOP_OFFSET;
        int visibleCount = gallenor$visiblePartyCount();
        for (int i = 0; i < visibleCount; i++) {
            int entryX = panelX + 4;
            int entryY = panelY + PARTY_HEADER_HEIGHT + i * PARTY_ENTRY_HEIGHT;
            int entryW = PARTY_PANEL_WIDTH - 8;
            int arrowLeft = entryX + entryW - 14;
            int arrowRight = entryX + entryW - 2;
            // The hit column runs from arrowLeft to arrowRight, 12 px wide; the last 2 px of the
            // entry belong to neither the arrow nor the entry test.
            if (mouseX < arrowLeft || mouseX >= arrowRight || mouseY < entryY || mouseY >= entryY + PARTY_ENTRY_HEIGHT - 2) {
                continue;
            }
            // Splits the 32 px entry at 16 px: the top half means up, the bottom half down, so the
            // first entry's top half and the last entry's bottom half return -1.
            int midY = entryY + 16;
            if (mouseY < midY) {
                return i > 0 ? GalleNorMenuButtons.PARTY_MOVE_UP_BASE + i : -1;
            }
            return i < visibleCount - 1 ? GalleNorMenuButtons.PARTY_MOVE_DOWN_BASE + i : -1;
        }
        return -1;
    }

    private int gallenor$visiblePartyCount() {
        return gallenor$menuVisiblePartyCount();
    }

    /**
     * Counts only the leading run of ids that are 0 or more and stops at the first negative one;
     * ids 5, 9, -1, 12 give 2, so the member after the gap is not shown.
     */
    private int gallenor$menuVisiblePartyCount() {
        int count = 0;
        for (int i = 0; i < GalleNorMenuButtons.PARTY_SIZE; i++) {
            if (this.field_2797.getPartyVillagerId(i) < 0) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Indexes outside 0 to PARTY_SIZE - 1 return -1, the same value used for an empty slot;
     * gallenor$partyFollowAt follows the same rule.
     */
    private int gallenor$partyIdAt(int index) {
        if (index >= 0 && index < GalleNorMenuButtons.PARTY_SIZE) {
            return this.field_2797.getPartyVillagerId(index);
        }
        return -1;
    }

    private int gallenor$partyFollowAt(int index) {
        if (index >= 0 && index < GalleNorMenuButtons.PARTY_SIZE) {
            return this.field_2797.getPartyVillagerFollowing(index);
        }
        return -1;
    }

    private void gallenor$updatePartyCache() {
    }

    /**
     * Same lookup as gallenor$currentVillagerName, but the fallback is a 1-based label, so index 0
     * becomes "Fighter 1".
     */
    private String gallenor$resolveFighterName(int fighterId, int index) {
        if (this.field_22787 != null && this.field_22787.field_1687 != null
                && this.field_22787.field_1687.method_8469(fighterId) instanceof class_1646 villager) {
            if (villager.method_5797() != null && !villager.method_5797().getString().isBlank()) {
                return villager.method_5797().getString();
            }
            return villager.method_5477().getString();
        }
        return "Fighter " + (index + 1);
    }

    /**
     * Removes one character at a time until the text plus "..." fits; if nothing fits, the result
     * is "..." alone, which may still be wider than maxWidth.
     */
    private String gallenor$trimName(String value, int maxWidth) {
        if (this.field_22793.method_1727(value) <= maxWidth) {
            return value;
        }
        String trimmed = value;
        while (!trimmed.isEmpty() && this.field_22793.method_1727(trimmed + "...") > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + "...";
    }

    /**
     * Places the panel 80 + 8 px left of the unshifted menu edge, but never left of x 2; a shifted
     * left edge of 200 gives 150 - 88 = 62, while 100 gives 50 - 88 = -38, clamped to 2.
     */
    private int gallenor$partyPanelX() {
        int unshiftedLeft = this.field_2776 - MENU_X_SHIFT;
        return Math.max(2, unshiftedLeft - PARTY_PANEL_WIDTH - PARTY_PANEL_GAP);
    }
}
