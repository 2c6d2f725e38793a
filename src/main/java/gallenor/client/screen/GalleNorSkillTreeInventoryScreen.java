/*
 * Client screen that draws a pannable, zoomable skill map for the skills held by the
 * GalleNorScreenHandler, with a party side panel and two top tabs. Pan and zoom are shared state:
 * mapToScreenX and mapToScreenY turn fixed map coordinates into screen positions for drawing and
 * for click hit tests, and clampPan limits them after every change. Clicks go first to the party
 * arrows, then the party entries, then the tabs, and only then to the map, where a node click
 * selects a skill and a click on empty map starts a drag. Upgrades and party actions are passed to
 * method_2900 on field_1761 as button ids together with the handler's field_7763. Party entries
 * come from the handler when it reports any, and otherwise from a static cache kept from an
 * earlier refresh.
 */
package gallenor.client.screen;

import gallenor.entity.GalleNorSkills;
import gallenor.screen.GalleNorMenuButtons;
import gallenor.screen.GalleNorScreenHandler;
import gallenor.screen.GalleNorSkillButtons;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_1646;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class GalleNorSkillTreeInventoryScreen extends class_465<GalleNorScreenHandler> {
    /**
     * Panel size in pixels, given to field_2792 and field_2779 in the constructor. The panel
     * origin is moved down by GUI_TOP_OFFSET after the inherited init.
     */
    private static final int GUI_WIDTH = 340;
    private static final int GUI_HEIGHT = 220;
    private static final int GUI_TOP_OFFSET = 10;

    private static final int COLOR_FRAME_DARK = 0xFF373737;
    private static final int COLOR_FRAME_MID = 0xFF8B8B8B;
    private static final int COLOR_PANEL = 0xFFC6C6C6;
    private static final int COLOR_PANEL_INSET = 0xFFC6C6C6;
    private static final int COLOR_HIGHLIGHT = 0xFFFFFFFF;
    private static final int COLOR_SHADOW = 0xFF555555;
    private static final int COLOR_TEXT = 0xFF404040;

    private static final class_2960 ADVANCEMENTS_STONE_BG_TEXTURE = class_2960.method_60656("textures/gui/advancements/backgrounds/stone.png");

    /**
     * Map viewport rectangle, relative to the panel origin. Drawing, scissoring, isInViewport and
     * clampPan all use these values.
     */
    private static final int VIEW_LEFT = 10;
    private static final int VIEW_TOP = 30;
    private static final int VIEW_WIDTH = 320;
    private static final int VIEW_HEIGHT = 128;
    /**
     * Node edge length at zoom 1.0. renderNode and getNodeAt both use Math.max(12, round(NODE_SIZE
     * * zoom)), so at zoom 0.85 a node is 20 pixels.
     */
    private static final int NODE_SIZE = 24;

    /**
     * Party panel geometry. The first row starts PARTY_HEADER_HEIGHT below the panel top, and each
     * slot takes PARTY_ENTRY_HEIGHT, including a 2 pixel gap.
     */
    private static final int PARTY_PANEL_GAP = 8;
    private static final int PARTY_PANEL_WIDTH = 80;
    private static final int PARTY_PANEL_TOP_OFFSET = 16;
    private static final int PARTY_HEADER_HEIGHT = 14;
    private static final int PARTY_ENTRY_HEIGHT = 34;
    private static final int PARTY_ICON_SIZE = 18;

    /**
     * Added to field_2776 in method_25426. partyPanelX subtracts it again, so the party panel is
     * placed against the unshifted position.
     */
    private static final int MENU_X_SHIFT = 50;

    /**
     * These arrays are shared by every instance and survive across screens. A -1 marks an empty
     * slot, and the length 5 matches the cap in gallenor$menuVisiblePartyCount.
     */
    private static final int[] PARTY_CACHE_IDS = new int[GalleNorMenuButtons.PARTY_SIZE];
    /**
     * Both arrays are indexed by party slot. A slot's id and its follow flag always sit at the
     * same index.
     */
    private static final int[] PARTY_CACHE_FOLLOW = new int[GalleNorMenuButtons.PARTY_SIZE];

    static {
        // Both arrays start all -1, so gallenor$visiblePartyCount counts zero cached entries until
        // gallenor$updatePartyCache first sees a party.
        for (int i = 0; i < PARTY_CACHE_IDS.length; i++) {
            PARTY_CACHE_IDS[i] = -1;
            PARTY_CACHE_FOLLOW[i] = -1;
        }
    }

    /**
     * Drawn instead of the item icon when the node's prerequisite skill has rank 0.
     */
    private static final class_2960 ICON_LOCK = class_2960.method_60655("gallenor", "skills/lock");

    /**
     * x and y are the node's top-left corner in unzoomed map units. The rows are 96 units apart (y
     * 2/34, 98/130, 194/226) and the columns 80 apart (28, 108, 188, ...). Order matters, because
     * getNodeAt returns the first node whose square contains the cursor.
     */
    private static final SkillNode[] NODES = new SkillNode[]{
        new SkillNode(GalleNorSkills.SKILL_BOW_ACCURACY, 28, 18, class_1802.field_8102),
        new SkillNode(GalleNorSkills.SKILL_BOW_ATTACK_SPEED, 108, 2, class_1802.field_8102),
        new SkillNode(GalleNorSkills.SKILL_EXPLOSIVE_ARROWS, 108, 34, class_1802.field_8399),
        new SkillNode(GalleNorSkills.SKILL_BOW_POWER, 188, 2, class_1802.field_8102),
        new SkillNode(GalleNorSkills.SKILL_BOW_MULTISHOT, 188, 34, class_1802.field_8399),
        new SkillNode(GalleNorSkills.SKILL_BOW_FLAME, 268, 2, class_1802.field_8102),
        new SkillNode(GalleNorSkills.SKILL_BOW_PUNCH, 268, 34, class_1802.field_8399),
        new SkillNode(GalleNorSkills.SKILL_BOW_PIERCING, 348, 18, class_1802.field_8399),
        new SkillNode(GalleNorSkills.SKILL_BOW_CRIT, 428, 18, class_1802.field_8102),

        new SkillNode(GalleNorSkills.SKILL_SWORD_ATTACK_SPEED, 28, 114, class_1802.field_8371),
        new SkillNode(GalleNorSkills.SKILL_SWORD_CRIT_CHANCE, 108, 98, class_1802.field_8802),
        new SkillNode(GalleNorSkills.SKILL_SWORD_BLEED_CHANCE, 108, 130, class_1802.field_22022),
        new SkillNode(GalleNorSkills.SKILL_SWORD_DAMAGE, 188, 98, class_1802.field_22022),
        new SkillNode(GalleNorSkills.SKILL_SWORD_LIFESTEAL, 188, 130, class_1802.field_8371),
        new SkillNode(GalleNorSkills.SKILL_SWORD_FIRE_ASPECT, 268, 98, class_1802.field_8802),
        new SkillNode(GalleNorSkills.SKILL_SWORD_KNOCKBACK, 268, 130, class_1802.field_8371),
        new SkillNode(GalleNorSkills.SKILL_SWORD_SWEEPING, 348, 114, class_1802.field_8371),
        new SkillNode(GalleNorSkills.SKILL_SWORD_LOOTING, 428, 98, class_1802.field_8802),
        new SkillNode(GalleNorSkills.SKILL_SWORD_SMITE, 428, 130, class_1802.field_22022),

        new SkillNode(GalleNorSkills.SKILL_DODGE_CHANCE, 28, 210, class_1802.field_8073),
        new SkillNode(GalleNorSkills.SKILL_MOBILITY_SPEED, 108, 194, class_1802.field_8153),
        new SkillNode(GalleNorSkills.SKILL_WATER_CLIMB_SPEED, 108, 226, class_1802.field_8090),
        new SkillNode(GalleNorSkills.SKILL_MOVEMENT_RESISTANCE, 188, 194, class_1802.field_8255),
        new SkillNode(GalleNorSkills.SKILL_MOVEMENT_REGEN, 188, 226, class_1802.field_8070)
    };

    /**
     * One map node: the skill id passed to the handler and GalleNorSkills, its map position, and
     * the item drawn as its icon.
     */
    @Environment(EnvType.CLIENT)
    private record SkillNode(int skillId, int x, int y, class_1792 iconItem) {
    }

    private class_4185 backButton;
    private class_4185 upgradeButton;

    /**
     * Id of the skill shown in the info panel and acted on by the upgrade button. It changes only
     * when a node is clicked.
     */
    private int selectedSkill = 0;

    /**
     * Screen offset of map origin (0,0) from the viewport's top-left corner, in pixels. It is
     * changed by dragging and zooming and always passed through clampPan afterwards.
     */
    private double panX = -2.0;
    private double panY = -28.0;
    /**
     * Starts at 0.85, which is the lowest value scrolling allows.
     */
    private double zoom = 0.85;

    /**
     * True only between a left press on empty map space and the next left release. While it is
     * set, method_25403 pans the map.
     */
    private boolean draggingMap;
    private double lastDragX;
    private double lastDragY;

    public GalleNorSkillTreeInventoryScreen(
        GalleNorScreenHandler menu,
        class_1661 inventory,
        class_2561 title
    ) {
        // The size is set before method_25426 runs, so the upgrade button position and drawPanel
        // both see 340x220.
        super(menu, inventory, title);
        this.field_2792 = GUI_WIDTH;
        this.field_2779 = GUI_HEIGHT;
        this.field_25270 = 9999;
    }

    @Override
    protected void method_25426() {
        // The inherited init runs first. The shifts below then move the origin, and every button
        // position and drawing offset after this point builds on the shifted values.
        super.method_25426();
        GalleNorMenuTransitionManager.clear();
        this.field_2776 += MENU_X_SHIFT;
        this.field_2800 += GUI_TOP_OFFSET;
        // Restores the cursor position stored by GalleNorCursorMemory.remember when another
        // screen opened this one.
        GalleNorCursorMemory.restoreAndClear(this.field_22787);
        // Refreshes the static party cache as soon as the screen opens, so a handler that already
        // lists a party replaces an older cached list.
        gallenor$updatePartyCache();

        // Both buttons sit 194 pixels below the panel top, below the info strip at 160 to 184. The
        // upgrade button's right edge is 8 pixels inside the panel's right edge (340 - 78 + 70 =
        // 332).
        this.backButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Back"),
                b -> openInventoryScreen()
            ).method_46434(this.field_2776 + 8, this.field_2800 + 194, 52, 20)
            .method_46431());

        this.upgradeButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Upgrade"),
                b -> upgradeSelected()
            ).method_46434(this.field_2776 + this.field_2792 - 78, this.field_2800 + 194, 70, 20)
            .method_46431());

        // Applies the pan limits for the starting zoom before the first frame. Until the first
        // drag, the starting pan would otherwise be used as it stands.
        clampPan();
    }

    /**
     * Re-evaluates the upgrade button's enabled state and label each time it is called, from the
     * handler's current rank and skill points, and refreshes the party cache.
     */
    @Override
    protected void method_37432() {
        super.method_37432();
        gallenor$updatePartyCache();
        int rank = this.field_2797.getSkillRank(this.selectedSkill);
        int maxRank = GalleNorSkills.maxRank(this.selectedSkill);
        boolean unlocked = isUnlocked(this.selectedSkill);
        // A maxed skill gets cost Integer.MAX_VALUE, so nextRankCost is never asked for a rank
        // past the maximum and the skill point check below always fails.
        int cost = rank >= maxRank ? Integer.MAX_VALUE : GalleNorSkills.nextRankCost(this.selectedSkill, rank);
        // Enabled only when the prerequisite has at least one rank, the skill is below max rank,
        // and the handler's skill points cover the next cost.
        this.upgradeButton.field_22763 = unlocked && rank < maxRank
            && this.field_2797.getSkillPoints() >= cost;
        // Label priority is Locked, then Maxed, then the cost. A skill that is both locked and
        // maxed therefore shows Locked.
        this.upgradeButton.method_25355(class_2561.method_43470(
            !unlocked ? "Locked" : rank >= maxRank ? "Maxed" : "Upgrade (" + cost + ")"
        ));
    }

    /**
     * Draws the frame, then the map layers clipped to the viewport, then the info strips. Later
     * layers overwrite earlier ones, so nodes cover the connection lines that end at their
     * centres.
     */
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        drawPanel(context, this.field_2776, this.field_2800, this.field_2792, this.field_2779);
        drawInset(context, VIEW_LEFT, VIEW_TOP, VIEW_WIDTH, VIEW_HEIGHT);

        int left = this.field_2776 + VIEW_LEFT;
        int top = this.field_2800 + VIEW_TOP;
        int right = left + VIEW_WIDTH;
        int bottom = top + VIEW_HEIGHT;
        // The viewport rectangle is passed to method_44379 before the map layers, and method_44380
        // comes after them, so tiles and nodes panned outside the rectangle are drawn only within
        // the call pair.
        context.method_44379(left, top, right, bottom);

        // Category boxes use map coordinates, so they pan and zoom with the nodes. Their heights
        // of 70 surround node rows of y and y+32 with 24-unit nodes.
        renderMapBackground(context, left, top);
        renderCategory(context, "Bow", 8, -8, 476, 70, 0xE6D9B8);
        renderCategory(context, "Sword", 8, 88, 476, 70, 0xE1D3B1);
        renderCategory(context, "Movement", 8, 184, 236, 70, 0xDBCDAA);

        renderConnections(context);
        for (SkillNode node : NODES) {
            renderNode(context, node);
        }

        context.method_44380();

        // Called after method_44380, so the top and bottom strips are drawn outside the clipped
        // map region.
        drawInfoPanels(context);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
    }

    /**
     * Left button only, and the party and tab checks also need field_22787 and its field_1761.
     * Each consumed click returns true, and later checks do not run for it.
     */
    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mouseX = event.comp_4798();
        double mouseY = event.comp_4799();
        if (event.method_74245() == 0 && this.field_22787 != null && this.field_22787.field_1761 != null) {
            // Arrows are tested before the entries. Their x ranges do not overlap, because an
            // entry's clickable area ends where the arrow column begins.
            int arrowButton = clickedPartyArrow(mouseX, mouseY);
            if (arrowButton >= 0) {
                this.field_22787.field_1761.method_2900(this.field_2797.field_7763, arrowButton);
                return true;
            }

            int partyIndex = clickedPartyIndex(mouseX, mouseY);
            if (partyIndex >= 0) {
                // The cursor position is stored before the select action, so a screen that
                // restores it can put the cursor back in the same place.
                GalleNorCursorMemory.remember(mouseX, mouseY);
                this.field_22787.field_1761.method_2900(this.field_2797.field_7763, GalleNorMenuButtons.PARTY_SELECT_BASE + partyIndex);
                return true;
            }

            // The tab array is rebuilt on each click. Only tab 0, Inventory, reacts, and only when
            // it is not the active one. The active Skills tab still swallows the click.
            GalleNorTopTabs.Tab[] tabs = tabs();
            int clickedTab = GalleNorTopTabs.findClickedTab(this.field_2776, this.field_2800, mouseX, mouseY, tabs);
            if (clickedTab >= 0) {
                GalleNorTopTabs.Tab tab = tabs[clickedTab];
                if (clickedTab == 0 && !tab.active()) {
                    GalleNorCursorMemory.remember(mouseX, mouseY);
                    openInventoryScreen();
                }
                return true;
            }
        }
        // Also reached when field_22787 or field_1761 is null. Node selection and panning then
        // still work, but upgradeSelected does nothing.
        if (event.method_74245() == 0 && isInViewport(mouseX, mouseY)) {
            SkillNode hovered = getNodeAt(mouseX, mouseY);
            if (hovered != null) {
                this.selectedSkill = hovered.skillId();
                // A double click on a node first selects it and then asks for its upgrade, so one
                // gesture can target a skill that was not selected before.
                if (doubleClick) {
                    upgradeSelected();
                }
                return true;
            }

            // An empty map click starts a drag. The press position is saved in lastDragX and
            // lastDragY.
            this.draggingMap = true;
            this.lastDragX = mouseX;
            this.lastDragY = mouseY;
            return true;
        }

        return super.method_25402(event, doubleClick);
    }

    /**
     * While dragging, the map follows the mouse one to one: the drag deltas are added to the pan,
     * and the result is clamped so the map content cannot be dragged out of view.
     */
    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        if (this.draggingMap && event.method_74245() == 0) {
            this.panX += dragX;
            this.panY += dragY;
            this.lastDragX = event.comp_4798();
            this.lastDragY = event.comp_4799();
            clampPan();
            return true;
        }
        return super.method_25403(event, dragX, dragY);
    }

    /**
     * Ends a map drag on left release. Other releases go to the inherited handler.
     */
    @Override
    public boolean method_25406(class_11909 event) {
        if (event.method_74245() == 0 && this.draggingMap) {
            this.draggingMap = false;
            return true;
        }
        return super.method_25406(event);
    }

    /**
     * Zooms around the cursor. The map point under the cursor is found at the old zoom, and the
     * pan is then solved so that the same point stays under the cursor at the new zoom.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scrolling outside the viewport is not handled here, so the zoom changes only while the
        // cursor is over the map.
        if (!isInViewport(mouseX, mouseY)) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        double oldZoom = this.zoom;
        // One scroll step of 1.0 changes zoom by 0.08, kept within the starting 0.85 to 1.8.
        double nextZoom = Math.max(0.85, Math.min(1.8, oldZoom + verticalAmount * 0.08));
        // At either zoom limit the clamped value equals the old one. The scroll is consumed
        // without moving the pan.
        if (Math.abs(nextZoom - oldZoom) < 0.0001) {
            return true;
        }

        double vx = this.field_2776 + VIEW_LEFT;
        double vy = this.field_2800 + VIEW_TOP;
        // Example: with zoom 1.0 and panX 0, a cursor 100 pixels into the viewport is over world x
        // 100. One step up gives zoom 1.08, so panX becomes 100 - 108 = -8 before clamping, and
        // world x 100 is still under the cursor.
        double worldX = (mouseX - vx - this.panX) / oldZoom;
        double worldY = (mouseY - vy - this.panY) / oldZoom;

        this.zoom = nextZoom;
        this.panX = mouseX - vx - worldX * nextZoom;
        this.panY = mouseY - vy - worldY * nextZoom;
        clampPan();
        return true;
    }

    /**
     * Fills the viewport with the stone texture, one source 16x16 region per tile. The tiles are
     * offset by the pan modulo the tile size, so the pattern appears to scroll with the map.
     */
    private void renderMapBackground(class_332 context, int left, int top) {
        // Tile size follows the zoom but never drops below 8: at 0.85 it is round(13.6) = 14.
        int tile = Math.max(8, (int) Math.round(16.0 * this.zoom));
        // Java % keeps the sign of the dividend, so a negative pan gives a negative offset, for
        // example panX -2 with tile 14 gives -2. Starting one tile before the edge covers either
        // sign.
        int offsetX = (int) Math.floor(this.panX) % tile;
        int offsetY = (int) Math.floor(this.panY) % tile;

        int startX = left - tile + offsetX;
        int startY = top - tile + offsetY;

        // The loops run one tile past the far edges, so partial tiles at the bottom and right are
        // also drawn. The viewport clip trims them.
        for (int y = startY; y < top + VIEW_HEIGHT + tile; y += tile) {
            for (int x = startX; x < left + VIEW_WIDTH + tile; x += tile) {
                context.method_25290(class_10799.field_56883, ADVANCEMENTS_STONE_BG_TEXTURE, x, y, 0.0F, 0.0F, tile, tile, 16, 16);
            }
        }

        // A translucent dark layer over the tiles.
        context.method_25294(left, top, left + VIEW_WIDTH, top + VIEW_HEIGHT, 0x30000000);
    }

    /**
     * Draws a bordered, translucent box for one skill group, with a title strip just above its top
     * edge. Position and size are scaled from map units the same way the nodes are.
     */
    private void renderCategory(class_332 context, String name, int mapX, int mapY, int mapWidth, int mapHeight, int rgb) {
        int x = mapToScreenX(mapX);
        int y = mapToScreenY(mapY);
        // At least 1 pixel, so a very small zoom still yields a non-empty box.
        int width = Math.max(1, (int) Math.round(mapWidth * this.zoom));
        int height = Math.max(1, (int) Math.round(mapHeight * this.zoom));
        context.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, 0x80404040);
        context.method_25294(x, y, x + width, y + height, 0x50000000);
        // The title strip is at most 98 pixels wide, however wide the box is.
        context.method_25294(x, y - 11, x + Math.min(width, 98), y - 1, 0x80404040);
        context.method_51439(this.field_22793, class_2561.method_43470(name), x + 4, y - 10, 0xFFE5E5E5, false);
    }

    /**
     * Endpoints are in map units. Most are node centres (corner + 12). The two lines leaving each
     * row's first node start at its right edge (28 + 24 = 52). The wiring is fixed here and is not
     * built from GalleNorSkills.prerequisiteSkill.
     */
    private void renderConnections(class_332 context) {
        // Bow category wiring
        drawConnection(context, 52, 30, 120, 14);
        drawConnection(context, 52, 30, 120, 46);
        drawConnection(context, 120, 14, 200, 14);
        drawConnection(context, 120, 46, 200, 46);
        drawConnection(context, 200, 14, 280, 14);
        drawConnection(context, 200, 46, 280, 46);
        drawConnection(context, 280, 14, 360, 30);
        drawConnection(context, 360, 30, 440, 30);

        // Sword category wiring
        drawConnection(context, 52, 126, 120, 110);
        drawConnection(context, 52, 126, 120, 142);
        drawConnection(context, 120, 110, 200, 110);
        drawConnection(context, 120, 142, 200, 142);
        drawConnection(context, 200, 110, 280, 110);
        drawConnection(context, 200, 142, 280, 142);
        drawConnection(context, 280, 110, 360, 126);
        drawConnection(context, 280, 142, 440, 110);
        drawConnection(context, 360, 126, 440, 142);

        // Movement category wiring
        drawConnection(context, 52, 222, 120, 206);
        drawConnection(context, 52, 222, 120, 238);
        drawConnection(context, 120, 206, 200, 206);
        drawConnection(context, 120, 238, 200, 238);
    }

    /**
     * Converts both endpoints to screen pixels once. It then draws the 3 pixel black pass and the
     * 1 pixel white pass in that order, so the white line lies in the middle of the dark one.
     */
    private void drawConnection(class_332 context, int ax, int ay, int bx, int by) {
        int x1 = mapToScreenX(ax);
        int y1 = mapToScreenY(ay);
        int x2 = mapToScreenX(bx);
        int y2 = mapToScreenY(by);

        drawAdvancementLine(context, x1, y1, x2, y2, true);
        drawAdvancementLine(context, x1, y1, x2, y2, false);
    }

    /**
     * Draws an elbow path: horizontal at y1 from x1 to the x midpoint, vertical at the midpoint
     * from y1 to y2, then horizontal at y2 to x2. For 52,30 to 120,14 the bend is at x 86.
     */
    private void drawAdvancementLine(class_332 context, int x1, int y1, int x2, int y2, boolean shadow) {
        int color = shadow ? 0xFF000000 : 0xFFFFFFFF;
        int midX = (x1 + x2) / 2;

        if (shadow) {
            hLineTriple(context, x1, midX, y1, color);
            hLineTriple(context, midX, x2, y2, color);
            vLineTriple(context, midX, y1, y2, color);
            return;
        }

        // The start and end are sorted for each segment, so lines that run right to left or bottom
        // to top draw the same way.
        context.method_51738(Math.min(x1, midX), Math.max(x1, midX), y1, color);
        context.method_51738(Math.min(midX, x2), Math.max(midX, x2), y2, color);
        context.method_51742(midX, Math.min(y1, y2), Math.max(y1, y2), color);
    }

    /**
     * Draws three parallel horizontal lines at y-1, y and y+1, giving the shadow pass its 3 pixel
     * thickness.
     */
    private void hLineTriple(class_332 context, int x1, int x2, int y, int color) {
        int left = Math.min(x1, x2);
        int right = Math.max(x1, x2);
        context.method_51738(left, right, y - 1, color);
        context.method_51738(left, right, y, color);
        context.method_51738(left, right, y + 1, color);
    }

    /**
     * Draws three parallel vertical lines at x-1, x and x+1, giving the shadow pass its 3 pixel
     * thickness.
     */
    private void vLineTriple(class_332 context, int x, int y1, int y2, int color) {
        int top = Math.min(y1, y2);
        int bottom = Math.max(y1, y2);
        context.method_51742(x - 1, top, bottom, color);
        context.method_51742(x, top, bottom, color);
        context.method_51742(x + 1, top, bottom, color);
    }

    /**
     * Draws one node square with a frame, a fill that shows its state, an item or lock icon, and a
     * rank/max label to its right. It uses the same screen position and size formula as getNodeAt,
     * so the drawn square and the clickable square match.
     */
    private void renderNode(class_332 context, SkillNode node) {
        int x = mapToScreenX(node.x());
        int y = mapToScreenY(node.y());
        int size = Math.max(12, (int) Math.round(NODE_SIZE * this.zoom));

        int rank = this.field_2797.getSkillRank(node.skillId());
        int maxRank = GalleNorSkills.maxRank(node.skillId());
        boolean unlocked = isUnlocked(node.skillId());

        // The gold frame marks the node whose id equals selectedSkill.
        int frame = (node.skillId() == this.selectedSkill) ? 0xFFC6A85E : 0xFF6F6F6F;
        // Dark grey when the prerequisite has no rank, green at max rank, and mid grey otherwise.
        int fill = !unlocked ? 0xFF595959 : (rank >= maxRank ? 0xFF6C8D4A : 0xFF808080);

        context.method_25294(x - 1, y - 1, x + size + 1, y + size + 1, frame);
        context.method_25294(x, y, x + size, y + size, fill);

        // Padding and size apply only to the lock sprite. At node size 20 the padding is 5 and the
        // sprite is 10 pixels.
        int iconPadding = Math.max(2, size / 4);
        int iconSize = Math.max(8, size - iconPadding * 2);
        if (unlocked) {
            // The item icon is drawn at a fixed 16 pixels and centred in the square, so it does
            // not scale with zoom. At size 20 it is inset by 2.
            int itemX = x + (size - 16) / 2;
            int itemY = y + (size - 16) / 2;
            context.method_51427(new class_1799(node.iconItem()), itemX, itemY);
        } else {
            context.method_52706(class_10799.field_56883, ICON_LOCK, x + iconPadding, y + iconPadding, iconSize, iconSize);
        }

        // The rank label is placed just past the node's right edge. It is drawn inside the clip,
        // so it can be cut off at the viewport edge.
        context.method_51439(
            this.field_22793,
            class_2561.method_43470(rank + "/" + maxRank),
            x + size + 4,
            y + 3,
            0xFF404040,
            false
        );
    }

    /**
     * Raised panel: a dark outer border, a mid grey ring, a light fill, white top and left edges,
     * and grey bottom and right edges. Each rectangle is drawn over the previous one, so the order
     * matters.
     */
    private void drawPanel(class_332 context, int x, int y, int width, int height) {
        context.method_25294(x, y, x + width, y + height, COLOR_FRAME_DARK);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, COLOR_FRAME_MID);
        context.method_25294(x + 2, y + 2, x + width - 2, y + height - 2, COLOR_PANEL);
        context.method_25294(x + 2, y + 2, x + width - 2, y + 3, COLOR_HIGHLIGHT);
        context.method_25294(x + 2, y + 2, x + 3, y + height - 2, COLOR_HIGHLIGHT);
        context.method_25294(x + width - 3, y + 2, x + width - 2, y + height - 2, COLOR_SHADOW);
        context.method_25294(x + 2, y + height - 3, x + width - 2, y + height - 2, COLOR_SHADOW);
    }

    /**
     * Like drawPanel, but relX and relY are relative to the panel origin and there is a single mid
     * grey border.
     */
    private void drawInset(class_332 context, int relX, int relY, int width, int height) {
        int x = this.field_2776 + relX;
        int y = this.field_2800 + relY;
        context.method_25294(x, y, x + width, y + height, COLOR_FRAME_MID);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, COLOR_PANEL_INSET);
        context.method_25294(x + 2, y + 2, x + width - 2, y + 3, COLOR_HIGHLIGHT);
        context.method_25294(x + 2, y + 2, x + 3, y + height - 2, COLOR_HIGHLIGHT);
        context.method_25294(x + width - 3, y + 2, x + width - 2, y + height - 2, COLOR_SHADOW);
        context.method_25294(x + 2, y + height - 3, x + width - 2, y + height - 2, COLOR_SHADOW);
    }

    /**
     * Three strips: the title and skill points at top left, the zoom percentage at top right, and
     * the selected skill with its rank below the map. The values are read again on every draw.
     */
    private void drawInfoPanels(class_332 context) {
        drawInset(context, 10, 6, 210, 20);
        drawInset(context, 224, 6, 106, 20);
        drawInset(context, 10, 160, 320, 24);

        int rank = this.field_2797.getSkillRank(this.selectedSkill);
        int maxRank = GalleNorSkills.maxRank(this.selectedSkill);

        context.method_51439(this.field_22793, class_2561.method_43470("Fighter Skill Tree"), this.field_2776 + 16, this.field_2800 + 12, 0xFF2C4E80, false);
        context.method_51439(this.field_22793, class_2561.method_43470("SP: " + this.field_2797.getSkillPoints()), this.field_2776 + 136, this.field_2800 + 12, 0xFF2F8F4E, false);
        // The zoom is shown as a rounded percentage, for example 0.85 shows as 85%.
        context.method_51439(this.field_22793, class_2561.method_43470("Zoom: " + (int) Math.round(this.zoom * 100.0) + "%"), this.field_2776 + 232, this.field_2800 + 12, 0xFF8A6A2E, false);

        context.method_51439(this.field_22793, class_2561.method_43470("Selected: " + GalleNorSkills.name(this.selectedSkill)), this.field_2776 + 16, this.field_2800 + 167, 0xFF3C3C3C, false);
        context.method_51439(this.field_22793, class_2561.method_43470("Rank: " + rank + "/" + maxRank), this.field_2776 + 218, this.field_2800 + 167, 0xFF7A4E1C, false);
    }

    /**
     * Does nothing when field_22787 or its field_1761 is missing, or when GalleNorSkillButtons
     * maps the selected skill to a negative id. Cost and lock state are not checked again here.
     */
    private void upgradeSelected() {
        if (this.field_22787 == null || this.field_22787.field_1761 == null) {
            return;
        }

        int buttonId = buttonForSkill(this.selectedSkill);
        if (buttonId >= 0) {
            this.field_22787.field_1761.method_2900(this.field_2797.field_7763, buttonId);
        }
    }

    private int buttonForSkill(int skillId) {
        return GalleNorSkillButtons.buttonForSkill(skillId);
    }

    /**
     * A skill whose prerequisite is negative is always open. Otherwise it needs at least rank 1 in
     * that prerequisite.
     */
    private boolean isUnlocked(int skillId) {
        int parent = GalleNorSkills.prerequisiteSkill(skillId);
        return parent < 0 || this.field_2797.getSkillRank(parent) > 0;
    }

    /**
     * Half-open test: the right and bottom edges of the viewport count as outside.
     */
    private boolean isInViewport(double mouseX, double mouseY) {
        int x1 = this.field_2776 + VIEW_LEFT;
        int y1 = this.field_2800 + VIEW_TOP;
        return mouseX >= x1
            && mouseX < x1 + VIEW_WIDTH
            && mouseY >= y1
            && mouseY < y1 + VIEW_HEIGHT;
    }

    /**
     * Returns null when the cursor hits no node. The test includes the far edges (<=), and callers
     * check isInViewport first, so nodes panned outside the viewport cannot be clicked.
     */
    @Nullable
    private SkillNode getNodeAt(double mouseX, double mouseY) {
        for (SkillNode node : NODES) {
            int x = mapToScreenX(node.x());
            int y = mapToScreenY(node.y());
            int size = Math.max(12, (int) Math.round(NODE_SIZE * this.zoom));
            if (mouseX >= x && mouseX <= x + size && mouseY >= y && mouseY <= y + size) {
                return node;
            }
        }
        return null;
    }

    /**
     * Map to screen: panel origin + viewport offset + round(pan + map * zoom). For example, with
     * panX -2, zoom 0.85 and map x 28, the result is round(21.8) = 22 pixels into the viewport.
     */
    private int mapToScreenX(int mapX) {
        return this.field_2776 + VIEW_LEFT + (int) Math.round(this.panX + mapX * this.zoom);
    }

    private int mapToScreenY(int mapY) {
        return this.field_2800 + VIEW_TOP + (int) Math.round(this.panY + mapY * this.zoom);
    }

    /**
     * The map bounds are fixed at x -18..520 and y -48..420. At zoom 0.85 panX is kept between
     * -147.3 and 25.3, and panY between -279.8 and 50.8.
     */
    private void clampPan() {
        double minWorldX = -18.0;
        double minWorldY = -48.0;
        double maxWorldX = 520.0;
        double maxWorldY = 420.0;

        double contentWidth = (maxWorldX - minWorldX) * this.zoom;
        double contentHeight = (maxWorldY - minWorldY) * this.zoom;

        // Keep a 10px margin between the map content and the viewport edges
        double maxPanX = 10.0 - minWorldX * this.zoom;
        // maxPan stops the top-left of the map bounds from moving more than 10 pixels in from the
        // viewport edge. minPan does the same for the bottom-right.
        double maxPanY = 10.0 - minWorldY * this.zoom;
        double minPanX = VIEW_WIDTH - contentWidth - 10.0;
        double minPanY = VIEW_HEIGHT - contentHeight - 10.0;

        // Math.max is applied last, so if the content were ever narrower than the viewport the
        // lower bound would win.
        this.panX = Math.max(minPanX, Math.min(maxPanX, this.panX));
        this.panY = Math.max(minPanY, Math.min(maxPanY, this.panY));
    }

    private void press(int buttonId) {
        if (this.field_22787 != null && this.field_22787.field_1761 != null) {
            this.field_22787.field_1761.method_2900(this.field_2797.field_7763, buttonId);
        }
    }

    /**
     * Runs the inherited render, this class's background, the two buttons, the tabs and the party
     * panel, in that order. The tabs and party panel come last, so they are drawn over everything
     * before them.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
        method_2388(context, mouseX, mouseY);
        if (this.backButton != null) {
            this.backButton.method_25394(context, mouseX, mouseY, delta);
        }
        if (this.upgradeButton != null) {
            this.upgradeButton.method_25394(context, mouseX, mouseY, delta);
        }

        GalleNorTopTabs.renderTabs(context, this.field_22793, this.field_2776, this.field_2800, mouseX, mouseY, tabs());
        renderPartyPanel(context, mouseX, mouseY);
    }

    @Override
    public void method_25432() {
        super.method_25432();
    }

    /**
     * Built fresh on each use. Index 0 is the inactive Inventory tab, and method_25402 relies on
     * that index. Index 1 is the active Skills tab.
     */
    private GalleNorTopTabs.Tab[] tabs() {
        return new GalleNorTopTabs.Tab[]{
            new GalleNorTopTabs.Tab(class_2561.method_43470("Inventory"), new class_1799(class_1802.field_8106), false, -1),
            new GalleNorTopTabs.Tab(class_2561.method_43470("Skills"), new class_1799(class_1802.field_8287), true, -1)
        };
    }

    /**
     * Draws the party panel with one row per visible slot. Each row shows a head or fallback icon,
     * a trimmed name, a follow dot, and move arrows at the right.
     */
    private void renderPartyPanel(class_332 context, int mouseX, int mouseY) {
        int left = partyPanelX();
        int top = this.field_2800 + PARTY_PANEL_TOP_OFFSET;
        int entryCount = gallenor$visiblePartyCount();
        // The panel grows with the entries: 14 + n * 34 + 6, so 20 pixels when the party is empty
        // and 190 for five entries.
        int height = PARTY_HEADER_HEIGHT + entryCount * PARTY_ENTRY_HEIGHT + 6;

        drawPanel(context, left, top, PARTY_PANEL_WIDTH, height);
        context.method_51439(this.field_22793, class_2561.method_43470("Party"), left + 5, top + 4, COLOR_TEXT, false);

        for (int slot = 0; slot < entryCount; slot++) {
            int entryX = left + 4;
            int entryY = top + PARTY_HEADER_HEIGHT + slot * PARTY_ENTRY_HEIGHT;
            int entryWidth = PARTY_PANEL_WIDTH - 8;
            int entryHeight = PARTY_ENTRY_HEIGHT - 2;

            int villagerId = gallenor$partyIdAt(slot);
            int followFlag = gallenor$partyFollowAt(slot);
            // The row whose villager id equals the handler's getVillagerId is highlighted. Empty
            // slots (-1) are never active.
            boolean isActive = villagerId >= 0 && villagerId == this.field_2797.getVillagerId();
            boolean isHover = mouseX >= entryX && mouseX < entryX + entryWidth && mouseY >= entryY && mouseY < entryY + entryHeight;

            int borderColor = 0xFF7B7B7B;
            // Active rows use a blue tint, which takes priority over the hover tint.
            int fillColor = isActive ? 0xFFDDE8F3 : (isHover ? 0xFFE5E0D0 : 0xFFCFC9B8);
            context.method_25294(entryX, entryY, entryX + entryWidth, entryY + entryHeight, borderColor);
            context.method_25294(entryX + 1, entryY + 1, entryX + entryWidth - 1, entryY + entryHeight - 1, fillColor);

            // Out of the 72 pixel row width, 14 go to the arrows and 56 are left for content. With
            // that width the 18 pixel icon starts 19 pixels in.
            int arrowWidth = 14;
            int contentWidth = entryWidth - arrowWidth - 2;
            int iconX = entryX + (contentWidth - PARTY_ICON_SIZE) / 2;
            int iconY = entryY + 2;

            // When no head can be drawn, for example because the villager is not found, an item
            // icon is drawn instead, but only for a non-empty slot.
            boolean rendered = renderPartyHead(context, villagerId, slot, iconX, iconY, PARTY_ICON_SIZE);
            if (!rendered && villagerId >= 0) {
                context.method_51427(new class_1799(class_1802.field_8086), iconX + 1, iconY + 1);
            }

            // The name is trimmed to the content width minus 2 and centred. The text never starts
            // less than 2 pixels in from the row's left edge.
            String label = villagerId < 0 ? "Empty" : gallenor$resolveFighterName(villagerId, slot);
            label = gallenor$trimName(label, contentWidth - 2);
            int textX = entryX + Math.max(2, (contentWidth - this.field_22793.method_1727(label)) / 2);
            context.method_51433(this.field_22793, label, textX, entryY + PARTY_ENTRY_HEIGHT - 12, COLOR_TEXT, false);

            // The dot is green for follow flag 1 and amber for any other non-negative value. A
            // flag of -1 draws no dot.
            if (villagerId >= 0 && followFlag >= 0) {
                int dotColor = followFlag == 1 ? 0xFF2F8F4E : 0xFF9B7A32;
                context.method_25294(entryX + 2, entryY + 2, entryX + 6, entryY + 6, dotColor);
            }

            int arrowX = entryX + entryWidth - arrowWidth + 2;
            // The up arrow is skipped on the first row and the down arrow on the last.
            // clickedPartyArrow returns -1 for the same cases.
            if (slot > 0) {
                context.method_51439(this.field_22793, class_2561.method_43470("\u25B2"), arrowX, entryY + 5, COLOR_TEXT, false);
            }
            if (slot < entryCount - 1) {
                context.method_51439(this.field_22793, class_2561.method_43470("\u25BC"), arrowX, entryY + (PARTY_ENTRY_HEIGHT / 2), COLOR_TEXT, false);
            }
        }
    }

    /**
     * Returns false when the id is negative, when there is no world in field_22787.field_1687, or
     * when the entity found there is not a class_1646. Otherwise it returns what
     * GalleNorPartyPreviewRenderer.renderHead reports, passing the four preview armor slots 0 to 3
     * of this party slot.
     */
    private boolean renderPartyHead(class_332 context, int villagerId, int partyIndex, int x, int y, int size) {
        if (villagerId < 0 || this.field_22787 == null || this.field_22787.field_1687 == null) {
            return false;
        }

        if (this.field_22787.field_1687.method_8469(villagerId) instanceof class_1646 villager) {
            return GalleNorPartyPreviewRenderer.renderHead(this.field_22787,
                context,
                villager,
                this.field_2797.getPartyPreviewArmor(partyIndex, 0),
                this.field_2797.getPartyPreviewArmor(partyIndex, 1),
                this.field_2797.getPartyPreviewArmor(partyIndex, 2),
                this.field_2797.getPartyPreviewArmor(partyIndex, 3),
                x,
                y,
                size);
        }

        return false;
    }

    /**
     * Returns the slot whose row, up to the arrow column, contains the cursor, or -1 if none does.
     */
    private int clickedPartyIndex(double mouseX, double mouseY) {
        // When the handler lists no party, cached rows are still drawn but cannot be clicked,
        // because this check uses the handler count and not the cached count.
        if (gallenor$menuVisiblePartyCount() == 0) {
            return -1;
        }

        int left = partyPanelX();
        int top = this.field_2800 + PARTY_PANEL_TOP_OFFSET;
        int entryCount = gallenor$visiblePartyCount();

        for (int slot = 0; slot < entryCount; slot++) {
            int entryX = left + 4;
            int entryY = top + PARTY_HEADER_HEIGHT + slot * PARTY_ENTRY_HEIGHT;
            int entryWidth = PARTY_PANEL_WIDTH - 8;
            int entryHeight = PARTY_ENTRY_HEIGHT - 2;
            int arrowWidth = 14;
            // Matches arrowX in clickedPartyArrow, so the entry area and the arrow area share this
            // boundary without overlapping.
            int interactiveRight = entryX + entryWidth - arrowWidth;

            if (mouseX >= entryX && mouseX < interactiveRight && mouseY >= entryY && mouseY < entryY + entryHeight) {
                return slot;
            }
        }

        return -1;
    }

    /**
     * Hit test for the arrow column from entryX + 58 to entryX + 70. The upper or lower half of
     * the row decides the direction, and the result is a PARTY_MOVE_UP_BASE or
     * PARTY_MOVE_DOWN_BASE button id.
     */
    private int clickedPartyArrow(double mouseX, double mouseY) {
        if (gallenor$menuVisiblePartyCount() == 0) {
            return -1;
        }

        int left = partyPanelX();
        int top = this.field_2800 + PARTY_PANEL_TOP_OFFSET;
        int entryCount = gallenor$visiblePartyCount();

        for (int slot = 0; slot < entryCount; slot++) {
            int entryX = left + 4;
            int entryY = top + PARTY_HEADER_HEIGHT + slot * PARTY_ENTRY_HEIGHT;
            int entryWidth = PARTY_PANEL_WIDTH - 8;
            int arrowWidth = 14;
            int arrowX = entryX + entryWidth - arrowWidth;
            int arrowRight = entryX + entryWidth - 2;

            // The row's height here is PARTY_ENTRY_HEIGHT - 2, the same 32 pixels that
            // renderPartyPanel fills.
            if (mouseX < arrowX || mouseX >= arrowRight || mouseY < entryY || mouseY >= entryY + PARTY_ENTRY_HEIGHT - 2) {
                continue;
            }

            // Upper half moves the entry up (200 + slot), lower half moves it down (220 + slot)
            int midY = entryY + 16;
            if (mouseY < midY) {
                // The first row cannot move up, and the last row cannot move down. Both cases
                // return -1, so the click falls through to the later checks.
                return slot > 0 ? GalleNorMenuButtons.PARTY_MOVE_UP_BASE + slot : -1;
            }

            return slot < entryCount - 1 ? GalleNorMenuButtons.PARTY_MOVE_DOWN_BASE + slot : -1;
        }

        return -1;
    }

    /**
     * The handler's count is used when it is above zero. Otherwise the leading non-negative ids in
     * the cache are counted.
     */
    private int gallenor$visiblePartyCount() {
        int menuCount = gallenor$menuVisiblePartyCount();
        if (menuCount > 0) {
            return menuCount;
        }

        int count = 0;
        // Counting stops at the first -1, so only a leading run of cached ids is shown.
        for (int i = 0; i < PARTY_CACHE_IDS.length && PARTY_CACHE_IDS[i] >= 0; i++) {
            count++;
        }
        return count;
    }

    /**
     * Counts leading slots with a non-negative villager id, up to PARTY_SIZE. A -1 in slot 0 gives
     * 0 even if later slots hold ids.
     */
    private int gallenor$menuVisiblePartyCount() {
        int count = 0;
        while (count < GalleNorMenuButtons.PARTY_SIZE
            && this.field_2797.getPartyVillagerId(count) >= 0) {
            count++;
        }
        return count;
    }

    /**
     * Uses the same source choice as gallenor$visiblePartyCount, so ids and counts always come
     * from the same place.
     */
    private int gallenor$partyIdAt(int slot) {
        if (gallenor$menuVisiblePartyCount() > 0) {
            return this.field_2797.getPartyVillagerId(slot);
        }
        return PARTY_CACHE_IDS[slot];
    }

    private int gallenor$partyFollowAt(int slot) {
        if (gallenor$menuVisiblePartyCount() > 0) {
            return this.field_2797.getPartyVillagerFollowing(slot);
        }
        return PARTY_CACHE_FOLLOW[slot];
    }

    /**
     * Copies the handler's current party into the static arrays and sets the slots past the
     * visible count to -1. A later empty handler list then shows this snapshot instead of an empty
     * panel.
     */
    private void gallenor$updatePartyCache() {
        int visibleCount = gallenor$menuVisiblePartyCount();
        // An empty party from the handler leaves the cache as it is.
        if (visibleCount == 0) {
            return;
        }

        for (int i = 0; i < PARTY_CACHE_IDS.length; i++) {
            PARTY_CACHE_IDS[i] = i < visibleCount ? this.field_2797.getPartyVillagerId(i) : -1;
            PARTY_CACHE_FOLLOW[i] = i < visibleCount ? this.field_2797.getPartyVillagerFollowing(i) : -1;
        }
    }

    /**
     * Prefers method_5797 when it is not null and not blank, then falls back to method_5477. If
     * the id does not resolve to a class_1646 in the loaded world, it returns a 1-based
     * placeholder such as Fighter 1 for slot 0.
     */
    private String gallenor$resolveFighterName(int villagerId, int slot) {
        if (this.field_22787 != null
            && this.field_22787.field_1687 != null
            && this.field_22787.field_1687.method_8469(villagerId) instanceof class_1646 villager) {
            if (villager.method_5797() != null && !villager.method_5797().getString().isBlank()) {
                return villager.method_5797().getString();
            }
            return villager.method_5477().getString();
        }
        return "Fighter " + (slot + 1);
    }

    /**
     * Returns the value unchanged if it fits. Otherwise it drops trailing characters until the
     * text plus ... fits the width, so if nothing fits the result is just ...
     */
    private String gallenor$trimName(String value, int width) {
        if (this.field_22793.method_1727(value) <= width) {
            return value;
        }

        String trimmed = value;
        while (!trimmed.isEmpty() && this.field_22793.method_1727(trimmed + "...") > width) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + "...";
    }

    /**
     * Places the panel 80 + 8 pixels left of the unshifted left edge. It is clamped to x 2, so on
     * narrow windows it may touch or overlap the main panel.
     */
    private int partyPanelX() {
        int unshiftedLeft = this.field_2776 - MENU_X_SHIFT;
        int targetLeft = unshiftedLeft - PARTY_PANEL_WIDTH - PARTY_PANEL_GAP;
        return Math.max(2, targetLeft);
    }

    /**
     * Opens GalleNorScreen with the same handler instance and the player's method_31548 inventory.
     * It does nothing when there is no client or no field_1724.
     */
    private void openInventoryScreen() {
        if (this.field_22787 == null || this.field_22787.field_1724 == null) {
            return;
        }
        this.field_22787.method_1507(new GalleNorScreen(this.field_2797, this.field_22787.field_1724.method_31548(), class_2561.method_43470("Inventory")));
    }
}
