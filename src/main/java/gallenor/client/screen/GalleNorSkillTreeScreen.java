/*
 * Client-side screen that draws a skill tree the player can pan and zoom, for the handler in
 * field_2797, and sends upgrade, navigation and party-reorder requests as button ids through
 * field_22787.field_1761.method_2900. Each frame draws the panel and viewport frame, then the
 * stone background, category plates, connection lines and nodes, all placed by mapping fixed map
 * coordinates through panX, panY and zoom; the info panels, top tabs and a party panel to the left
 * follow. method_37432 refreshes a static party cache and the upgrade button's state and label
 * from the handler's ranks and skill points. Mouse presses are tried against party arrows, party
 * entries, top tabs and then the viewport, where a node hit selects a skill and a miss starts a
 * drag; every drag step, zoom change and init ends in gallenor$clampPan. The party arrays are
 * static, so the last non-empty party list outlives the screen and is shown when the handler
 * reports no party.
 */
package gallenor.client.screen;

import gallenor.entity.GalleNorSkills;
import gallenor.screen.GalleNorMenuButtons;
import gallenor.screen.GalleNorSkillButtons;
import gallenor.screen.GalleNorSkillTreeScreenHandler;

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

/**
 * Extends class_465 with the handler type, so field_2797 is a GalleNorSkillTreeScreenHandler and
 * its rank, point and party getters are called on it directly.
 */
@Environment(EnvType.CLIENT)
public class GalleNorSkillTreeScreen extends class_465<GalleNorSkillTreeScreenHandler> {
    // Main panel bounds.
    // Depth order: panel -> viewport -> connection lines -> nodes -> text.
    private static final int GUI_WIDTH = 340;
    /**
     * The Back and Upgrade buttons sit at top + 194 with height 20 and end at 214, inside this
     * 220-pixel height.
     */
    private static final int GUI_HEIGHT = 220;
    /**
     * Added to field_2800 in method_25426 after the superclass call, which moves the whole layout
     * down 10 pixels.
     */
    private static final int GUI_TOP_OFFSET = 10;

    /**
     * Used by drawPanel and drawInset: a dark outer ring, a mid ring and the fill, then one-pixel
     * highlight lines on the inner top and left edges and shadow lines on the inner right and
     * bottom edges.
     */
    private static final int COLOR_FRAME_DARK = 0xFF373737;
    private static final int COLOR_FRAME_MID = 0xFF8b8b8b;
    private static final int COLOR_PANEL = 0xFFc6c6c6;
    private static final int COLOR_PANEL_INSET = 0xFFc6c6c6;
    private static final int COLOR_HIGHLIGHT = 0xFFFFFFFF;
    private static final int COLOR_SHADOW = 0xFF555555;
    private static final int COLOR_TEXT = 0xFF404040;

    private static final class_2960 ADVANCEMENTS_STONE_BG_TEXTURE =
            class_2960.method_60656("textures/gui/advancements/backgrounds/stone.png");

    // Tree viewport and map coordinate constants.
    private static final int VIEW_LEFT = 10;
    /**
     * The viewport rectangle is relative to field_2776/field_2800; at 320 wide it sits 10 pixels
     * in from each side of the 340-wide panel.
     */
    private static final int VIEW_TOP = 30;
    private static final int VIEW_WIDTH = 320;
    private static final int VIEW_HEIGHT = 128;

    /**
     * Unscaled node edge length in map units. gallenor$renderNode and gallenor$getNodeAt both use
     * round(24 * zoom), which is 20 pixels at the starting zoom of 0.85.
     */
    private static final int NODE_SIZE = 24;
    private static final int PARTY_PANEL_GAP = 8;
    private static final int PARTY_PANEL_WIDTH = 80;
    private static final int PARTY_PANEL_TOP_OFFSET = 16;
    /**
     * Panel height is PARTY_HEADER_HEIGHT + entries * PARTY_ENTRY_HEIGHT + 6. Each entry box uses
     * 32 of its 34 pixels, which leaves a 2-pixel gap between rows.
     */
    private static final int PARTY_HEADER_HEIGHT = 14;
    private static final int PARTY_ENTRY_HEIGHT = 34;
    private static final int PARTY_ICON_SIZE = 18;
    /**
     * Added to field_2776 in method_25426. gallenor$partyPanelX subtracts it again, so the party
     * panel is placed from the origin before the shift.
     */
    private static final int MENU_X_SHIFT = 50;
    /**
     * Static, so these arrays are shared by every instance of this screen and kept after it
     * closes. gallenor$updatePartyCache overwrites them whenever the handler reports at least one
     * party member.
     */
    private static final int[] PARTY_CACHE_IDS = new int[GalleNorMenuButtons.PARTY_SIZE];
    private static final int[] PARTY_CACHE_FOLLOW = new int[GalleNorMenuButtons.PARTY_SIZE];
    static {
        // -1 marks an empty slot. The count logic stops at the first negative id, so the cache
        // starts out empty.
        for (int i = 0; i < GalleNorMenuButtons.PARTY_SIZE; i++) {
            PARTY_CACHE_IDS[i] = -1;
            PARTY_CACHE_FOLLOW[i] = -1;
        }
    }

    /**
     * Drawn in place of the item icon on nodes whose prerequisite still has rank 0.
     */
    private static final class_2960 ICON_LOCK = class_2960.method_60655("gallenor", "skills/lock");

    // Buttons.
    private class_4185 backButton;
    private class_4185 upgradeButton;

    /**
     * Skill id shown in the info panel and targeted by the upgrade button. It starts at 0 and
     * changes only when a node is clicked.
     */
    private int selectedSkill = 0;
    /**
     * panX and panY are screen-pixel offsets of map point (0, 0) from the viewport's top-left
     * corner, and zoom scales map units to pixels; all three feed gallenor$mapToScreenX/Y.
     */
    private double panX = -2;
    private double panY = -28;
    private double zoom = 0.85;
    /**
     * Set by a left press on empty viewport space and cleared on the left release. While it is
     * set, drag events move the pan.
     */
    private boolean draggingMap;
    private double lastDragX;
    private double lastDragY;

    public GalleNorSkillTreeScreen(
            GalleNorSkillTreeScreenHandler handler,
            class_1661 inventory,
            class_2561 title
    ) {
        // field_2792 and field_2779 take the panel size; the upgrade button and drawPanel read
        // them as width and height.
        super(handler, inventory, title);
        field_2792 = GUI_WIDTH;
        field_2779 = GUI_HEIGHT;
        field_25270 = 9999;
    }

    @Override
    protected void method_25426() {
        // The shifts below run after the superclass call, so they act on the values present after
        // it. The buttons are built afterwards and therefore use the shifted origin.
        super.method_25426();
        GalleNorMenuTransitionManager.clear();
        // Shift this screen right; the party panel is positioned from the
        // unshifted origin.
        field_2776 += MENU_X_SHIFT;
        field_2800 += GUI_TOP_OFFSET;
        // Pairs with the GalleNorCursorMemory.remember calls made before each tab, party-select or
        // back id is sent.
        GalleNorCursorMemory.restoreAndClear(field_22787);
        // Fills the static party cache from the handler before the first frame, so the panel has
        // data to fall back on.
        gallenor$updatePartyCache();

        // The Back button routes through gallenor$press, which for this id also records the cursor
        // and begins a transition.
        backButton = method_37063(class_4185.method_46430(class_2561.method_43470("Back"),
                        button -> gallenor$press(GalleNorSkillTreeScreenHandler.BUTTON_BACK))
                .method_46434(field_2776 + 8, field_2800 + 194, 52, 20)
                .method_46431());

        // Right-aligned: field_2792 - 78 leaves 8 pixels after its 70-pixel width. Its enabled
        // state and label are rewritten on every method_37432 call.
        upgradeButton = method_37063(class_4185.method_46430(class_2561.method_43470("Upgrade"),
                        button -> gallenor$upgradeSelected())
                .method_46434(field_2776 + field_2792 - 78, field_2800 + 194, 70, 20)
                .method_46431());

        // Re-clamps any pan kept from before a re-init so it stays within the bounds for the
        // current zoom.
        gallenor$clampPan();
    }

    @Override
    protected void method_37432() {
        super.method_37432();
        gallenor$updatePartyCache();

        int rank = field_2797.getSkillRank(selectedSkill);
        int maxRank = GalleNorSkills.maxRank(selectedSkill);
        boolean unlocked = gallenor$isUnlocked(selectedSkill);
        // A maxed skill gets cost Integer.MAX_VALUE. This keeps nextRankCost from being asked
        // about a rank past the maximum, and it makes the points check fail for any smaller point
        // total.
        int cost = rank >= maxRank
                ? Integer.MAX_VALUE
                : GalleNorSkills.nextRankCost(selectedSkill, rank);

        // field_22763 needs all three conditions: the prerequisite is ranked, the skill is below
        // max rank, and there are enough points. For example, rank 2 of 3 with cost 4 and 3 points
        // leaves it false.
        upgradeButton.field_22763 = unlocked && rank < maxRank && field_2797.getSkillPoints() >= cost;
        // The lock check comes before the max check in the label, in the same order as the node
        // fill in gallenor$renderNode.
        upgradeButton.method_25355(class_2561.method_43470(!unlocked
                ? "Locked"
                : rank >= maxRank
                ? "Maxed"
                : "Upgrade (" + cost + ")"));
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Draw the main frame first so every overlay renders on top of it.
        gallenor$drawPanel(context, field_2776, field_2800, field_2792, field_2779);
        // drawInset adds field_2776/field_2800 itself, so it takes the viewport constants
        // directly, while drawPanel is given absolute coordinates.
        gallenor$drawInset(context, VIEW_LEFT, VIEW_TOP, VIEW_WIDTH, VIEW_HEIGHT);

        int vx = field_2776 + VIEW_LEFT;
        int vy = field_2800 + VIEW_TOP;
        int vr = vx + VIEW_WIDTH;
        int vb = vy + VIEW_HEIGHT;
        // Everything from here to method_44380 is drawn with the viewport rectangle (vx, vy)-(vr,
        // vb) passed to method_44379. The info panels come after the closing call.
        context.method_44379(vx, vy, vr, vb);

        gallenor$renderMapBackground(context, vx, vy);

        // Plates are given in map units. The Bow plate spans y -8 to 62, around bow nodes whose
        // tops range from 2 to 34 plus the 24-unit node size. Plates are drawn before lines and
        // nodes so those cover them.
        gallenor$renderCategory(context, "Bow", 8, -8, 476, 70, 0xE6D9B8);
        gallenor$renderCategory(context, "Sword", 8, 88, 476, 70, 0xE1D3B1);
        gallenor$renderCategory(context, "Movement", 8, 184, 236, 70, 0xDBCDAA);
        // Connections are drawn before the nodes, so each node square covers the line ends that
        // reach its center.
        gallenor$renderConnections(context);
        // Going through NODES in order means a later node paints over an earlier one wherever they
        // meet.
        for (SkillNode node : NODES) {
            gallenor$renderNode(context, node);
        }

        context.method_44380();
        gallenor$drawInfoPanels(context);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // Party UI is drawn in render() instead.
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        // Only left presses with a client and field_1761 present are tested against the party
        // panel and the tabs, and this happens before the map gets a chance.
        if (click.method_74245() == 0 && field_22787 != null && field_22787.field_1761 != null) {
            // Arrows are checked before the entry body. The body's hit box leaves out the arrow
            // column, so a press in an arrow slot with no arrow (up on the top row, down on the
            // bottom row) matches neither.
            int arrowButton = gallenor$clickedPartyArrow(mouseX, mouseY);
            if (arrowButton >= 0) {
                field_22787.field_1761.method_2900(field_2797.field_7763, arrowButton);
                return true;
            }

            int partyIndex = gallenor$clickedPartyIndex(mouseX, mouseY);
            if (partyIndex >= 0) {
                GalleNorCursorMemory.remember(mouseX, mouseY);
                // Party selection ids are PARTY_SELECT_BASE plus the row index; for example, row 2
                // sends PARTY_SELECT_BASE + 2.
                field_22787.field_1761.method_2900(field_2797.field_7763, GalleNorMenuButtons.PARTY_SELECT_BASE + partyIndex);
                return true;
            }

            // The tab list is rebuilt on every call, so the list tested here is the same one drawn
            // in method_25394.
            GalleNorTopTabs.Tab[] tabs = gallenor$tabs();
            int tabIndex = GalleNorTopTabs.findClickedTab(field_2776, field_2800, mouseX, mouseY, tabs);
            if (tabIndex >= 0) {
                GalleNorTopTabs.Tab tab = tabs[tabIndex];
                // The active Skills tab has id -1, and an inactive tab with a negative id sends
                // nothing. Either way the press is consumed and never reaches the map or super.
                if (!tab.active() && tab.menuButtonId() >= 0) {
                    GalleNorCursorMemory.remember(mouseX, mouseY);
                    GalleNorMenuTransitionManager.begin();
                    field_22787.field_1761.method_2900(field_2797.field_7763, tab.menuButtonId());
                }
                return true;
            }
        }

        // The tree map has its own local input. Clicks inside the viewport select
        // nodes, while clicks on empty map space start panning the visible view.
        if (click.method_74245() == 0 && gallenor$isInViewport(mouseX, mouseY)) {
            // A node hit selects its skill. A double press also requests an upgrade, and it
            // targets the newly selected skill within the same call.
            SkillNode node = gallenor$getNodeAt(mouseX, mouseY);
            if (node != null) {
                selectedSkill = node.skillId;
                if (doubled) {
                    gallenor$upgradeSelected();
                }
                return true;
            }
            // When no node is hit, panning starts. The press is consumed, so super never sees it.
            draggingMap = true;
            lastDragX = mouseX;
            lastDragY = mouseY;
            return true;
        }

        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        // offsetX and offsetY are added unscaled, so the map moves one screen pixel per pixel of
        // mouse motion at any zoom.
        if (draggingMap && click.method_74245() == 0) {
            panX += offsetX;
            panY += offsetY;
            lastDragX = click.comp_4798();
            lastDragY = click.comp_4799();
            // Clamped on every step, so the pan never leaves the range allowed at the current
            // zoom.
            gallenor$clampPan();
            return true;
        }
        return super.method_25403(click, offsetX, offsetY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Only a release that ends a map drag is consumed; every other release goes to super.
        if (click.method_74245() == 0 && draggingMap) {
            draggingMap = false;
            return true;
        }
        return super.method_25406(click);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Only hovering over the visible viewport should zoom the tree.
        if (!gallenor$isInViewport(mouseX, mouseY)) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        double oldZoom = zoom;
        // Each wheel notch changes zoom by 0.08, clamped to [0.85, 1.8], so the starting zoom of
        // 0.85 is the furthest out.
        double newZoom = Math.max(0.85, Math.min(1.8, oldZoom + verticalAmount * 0.08));
        // At a limit the clamp returns the old zoom. For example, scrolling out at 0.85 gives
        // 0.77, which is clamped back to 0.85; nothing moves, but the scroll is still consumed.
        if (Math.abs(newZoom - oldZoom) < 0.0001) {
            return true;
        }

        // Keep the pixel under the cursor anchored after changing the zoom.
        // The pan values are recalculated from the hovered map coordinate so the
        // map does not jump away from the cursor.
        double vx = field_2776 + VIEW_LEFT;
        double vy = field_2800 + VIEW_TOP;
        // mapX is the map coordinate under the cursor. With panX -2, zoom 0.85 and the cursor 100
        // pixels into the viewport, mapX = (100 + 2) / 0.85 = 120.
        double mapX = (mouseX - vx - panX) / oldZoom;
        double mapY = (mouseY - vy - panY) / oldZoom;
        zoom = newZoom;
        // Solving for the new pan puts that map point back under the cursor. One notch in gives
        // zoom 0.93 and panX = 100 - 120 * 0.93 = -11.6, and -11.6 + 120 * 0.93 = 100.
        panX = mouseX - vx - mapX * zoom;
        panY = mouseY - vy - mapY * zoom;
        // Clamping can still shift the view when the anchored pan falls outside the bounds for the
        // new zoom.
        gallenor$clampPan();
        return true;
    }

    private void gallenor$renderMapBackground(class_332 context, int vx, int vy) {
        // Draw a tiled stone texture like the vanilla advancement map background.
        int tile = Math.max(8, (int) Math.round(16 * zoom));
        // Tiles are round(16 * zoom) pixels with an 8-pixel floor: 14 at 0.85 and 29 at 1.8. The
        // pan remainder offsets the grid so the stone scrolls with the map. Java's % keeps the
        // sign, so panX -2 with tile 14 gives a shift of -2.
        int xShift = (int) Math.floor(panX) % tile;
        int yShift = (int) Math.floor(panY) % tile;
        // The grid starts one tile before the viewport edge, plus a shift strictly between -tile
        // and tile, so the first tile starts left of vx and above vy. The loops run a tile past
        // the far edges, so no side is left uncovered.
        int tileStartX = vx - tile + xShift;
        int tileStartY = vy - tile + yShift;

        for (int ty = tileStartY; ty < vy + VIEW_HEIGHT + tile; ty += tile) {
            for (int tx = tileStartX; tx < vx + VIEW_WIDTH + tile; tx += tile) {
                context.method_25290(class_10799.field_56883, ADVANCEMENTS_STONE_BG_TEXTURE, tx, ty, 0.0F, 0.0F, tile, tile, 16, 16);
            }
        }

        context.method_25294(vx, vy, vx + VIEW_WIDTH, vy + VIEW_HEIGHT, 0x30000000);
    }

    private void gallenor$renderCategory(class_332 context, String label, int mapX, int mapY, int mapWidth, int mapHeight, int tint) {
        // Category plates are rendered as translucent background rectangles plus
        // a readable label tag, similar to advancement category headers.
        int px = gallenor$mapToScreenX(mapX);
        // The plate's corner and size follow the map transform, and its width and height never
        // drop below 1 pixel.
        int py = gallenor$mapToScreenY(mapY);
        int pw = Math.max(1, (int) Math.round(mapWidth * zoom));
        int ph = Math.max(1, (int) Math.round(mapHeight * zoom));

        // Faint border + translucent fill.
        context.method_25294(px - 1, py - 1, px + pw + 1, py + ph + 1, 0x80404040);
        context.method_25294(px, py, px + pw, py + ph, 0x50000000);

        // Category tag backing at the top-left.
        int tagW = Math.min(pw, 98);
        int tagH = 10;
        // The label tag sits just above the plate, from py - 11 to py - 1. It is at most 98 pixels
        // wide, or the plate's width if that is narrower.
        context.method_25294(px, py - tagH - 1, px + tagW, py - 1, 0x80404040);
        context.method_51439(field_22793, class_2561.method_43470(label), px + 4, py - tagH, 0xFFE5E5E5, false);
    }

    /**
     * Endpoints are map coordinates tied to NODES. Each source starts at a first-column node's
     * right edge (28 + 24 = 52, 18 + 12 = 30) or at a later node's center (x + 12, y + 12), and
     * each target is a node center, such as 120, 14 for the node at 108, 2. Moving a node means
     * editing its lines here too.
     */
    private void gallenor$renderConnections(class_332 context) {
        // Draw bold dark lines first, then a white core.
        // Bow
        gallenor$drawConnection(context, 52, 30, 120, 14);
        gallenor$drawConnection(context, 52, 30, 120, 46);
        gallenor$drawConnection(context, 120, 14, 200, 14);
        gallenor$drawConnection(context, 120, 46, 200, 46);
        gallenor$drawConnection(context, 200, 14, 280, 14);
        gallenor$drawConnection(context, 200, 46, 280, 46);
        gallenor$drawConnection(context, 280, 14, 360, 30);
        gallenor$drawConnection(context, 360, 30, 440, 30);

        // Sword
        gallenor$drawConnection(context, 52, 126, 120, 110);
        gallenor$drawConnection(context, 52, 126, 120, 142);
        gallenor$drawConnection(context, 120, 110, 200, 110);
        gallenor$drawConnection(context, 120, 142, 200, 142);
        gallenor$drawConnection(context, 200, 110, 280, 110);
        gallenor$drawConnection(context, 200, 142, 280, 142);
        gallenor$drawConnection(context, 280, 110, 360, 126);
        // This line and the next cross. The lower sword node at 268, 130 joins the upper node at
        // 428, 98, while the node at 348, 114 joins the lower node at 428, 130.
        gallenor$drawConnection(context, 280, 142, 440, 110);
        gallenor$drawConnection(context, 360, 126, 440, 142);

        // Movement
        gallenor$drawConnection(context, 52, 222, 120, 206);
        gallenor$drawConnection(context, 52, 222, 120, 238);
        gallenor$drawConnection(context, 120, 206, 200, 206);
        gallenor$drawConnection(context, 120, 238, 200, 238);
    }

    /**
     * The endpoints are converted to screen coordinates once, so the shadow and core passes share
     * the same endpoints.
     */
    private void gallenor$drawConnection(class_332 context, int mx1, int my1, int mx2, int my2) {
        int x1 = gallenor$mapToScreenX(mx1);
        int y1 = gallenor$mapToScreenY(my1);
        int x2 = gallenor$mapToScreenX(mx2);
        int y2 = gallenor$mapToScreenY(my2);

        // Connections use a shadow pass + bright core pass so the
        // tree remains readable against the stone background.
        gallenor$drawAdvancementLine(context, x1, y1, x2, y2, true);
        // The core pass runs second, so the one-pixel line lands in the middle of the three-pixel
        // shadow.
        gallenor$drawAdvancementLine(context, x1, y1, x2, y2, false);
    }

    private void gallenor$drawAdvancementLine(class_332 context, int x1, int y1, int x2, int y2, boolean shadow) {
        // Advancement-style connectors: horizontal run, vertical join, then final run.
        int color = shadow ? 0xFF000000 : 0xFFFFFFFF;
        // Lines are elbows: a horizontal run at y1 to midX, a vertical run at midX, and a
        // horizontal run at y2. For example, screen x 40 and 110 bend at 75.
        int midX = (x1 + x2) / 2;
        if (shadow) {
            gallenor$hLineTriple(context, x1, midX, y1, color);
            gallenor$hLineTriple(context, midX, x2, y2, color);
            gallenor$vLineTriple(context, midX, y1, y2, color);
        } else {
            // Ordering with min/max makes each segment work whichever endpoint is on the left.
            context.method_51738(Math.min(x1, midX), Math.max(x1, midX), y1, color);
            context.method_51738(Math.min(midX, x2), Math.max(midX, x2), y2, color);
            context.method_51742(midX, Math.min(y1, y2), Math.max(y1, y2), color);
        }
    }

    /**
     * Three adjacent rows, from y - 1 to y + 1, give the shadow its 3-pixel thickness;
     * gallenor$vLineTriple does the same with columns x - 1 to x + 1.
     */
    private void gallenor$hLineTriple(class_332 context, int x1, int x2, int y, int color) {
        int minX = Math.min(x1, x2);
        int maxX = Math.max(x1, x2);
        context.method_51738(minX, maxX, y - 1, color);
        context.method_51738(minX, maxX, y, color);
        context.method_51738(minX, maxX, y + 1, color);
    }

    private void gallenor$vLineTriple(class_332 context, int x, int y1, int y2, int color) {
        int minY = Math.min(y1, y2);
        int maxY = Math.max(y1, y2);
        context.method_51742(x - 1, minY, maxY, color);
        context.method_51742(x, minY, maxY, color);
        context.method_51742(x + 1, minY, maxY, color);
    }

    private void gallenor$renderNode(class_332 context, SkillNode node) {
        int sx = gallenor$mapToScreenX(node.x);
        int sy = gallenor$mapToScreenY(node.y);
        // Must match gallenor$getNodeAt so the clickable square equals the drawn one; 24 * 0.85 =
        // 20.4 rounds to 20.
        int size = Math.max(12, (int) Math.round(NODE_SIZE * zoom));

        int level = field_2797.getSkillRank(node.skillId);
        int max = GalleNorSkills.maxRank(node.skillId);
        boolean unlocked = gallenor$isUnlocked(node.skillId);

        // The border shows selection. The fill checks the lock before the max rank, so a locked
        // skill is never shown as maxed.
        int border = node.skillId == selectedSkill ? 0xFFC6A85E : 0xFF6F6F6F;
        int fill = !unlocked
                ? 0xFF595959
                : level >= max
                ? 0xFF6C8D4A
                : 0xFF808080;

        // The border rectangle is one pixel larger on each side and the fill is drawn over it, so
        // it shows as a ring.
        context.method_25294(sx - 1, sy - 1, sx + size + 1, sy + size + 1, border);
        context.method_25294(sx, sy, sx + size, sy + size, fill);

        // Padding and size for the lock icon only. At size 20 the pad is 5 and the icon 10; at
        // size 43 (zoom 1.8) the pad is 10 and the icon 23.
        int iconPad = Math.max(2, size / 4);
        int iconSize = Math.max(8, size - iconPad * 2);
        if (unlocked) {
            // The item is centered as a 16-pixel square, so at size 20 it sits 2 pixels in. Only a
            // position is passed, with no size tied to zoom.
            int itemX = sx + (size - 16) / 2;
            int itemY = sy + (size - 16) / 2;
            context.method_51427(new class_1799(node.iconItem), itemX, itemY);
        } else {
            context.method_52706(class_10799.field_56883, ICON_LOCK, sx + iconPad, sy + iconPad, iconSize, iconSize);
        }

        // The rank label, such as 1/3, sits 4 pixels to the right of the square.
        context.method_51439(field_22793, class_2561.method_43470(level + "/" + max), sx + size + 4, sy + 3, COLOR_TEXT, false);
    }

    /**
     * Takes absolute coordinates. Each layer is inset one pixel further: the dark ring, then the
     * mid ring, then the fill. The highlight and shadow lines are drawn inside the 2-pixel frame.
     */
    private void gallenor$drawPanel(class_332 context, int left, int top, int width, int height) {
        context.method_25294(left, top, left + width, top + height, COLOR_FRAME_DARK);
        context.method_25294(left + 1, top + 1, left + width - 1, top + height - 1, COLOR_FRAME_MID);
        context.method_25294(left + 2, top + 2, left + width - 2, top + height - 2, COLOR_PANEL);
        context.method_25294(left + 2, top + 2, left + width - 2, top + 3, COLOR_HIGHLIGHT);
        context.method_25294(left + 2, top + 2, left + 3, top + height - 2, COLOR_HIGHLIGHT);
        context.method_25294(left + width - 3, top + 2, left + width - 2, top + height - 2, COLOR_SHADOW);
        context.method_25294(left + 2, top + height - 3, left + width - 2, top + height - 2, COLOR_SHADOW);
    }

    /**
     * Unlike drawPanel, left and top are relative to field_2776/field_2800, and the outer ring is
     * the mid color alone. It has the same inner highlight and shadow lines.
     */
    private void gallenor$drawInset(class_332 context, int left, int top, int width, int height) {
        int ax = field_2776 + left;
        int ay = field_2800 + top;
        context.method_25294(ax, ay, ax + width, ay + height, COLOR_FRAME_MID);
        context.method_25294(ax + 1, ay + 1, ax + width - 1, ay + height - 1, COLOR_PANEL_INSET);
        context.method_25294(ax + 2, ay + 2, ax + width - 2, ay + 3, COLOR_HIGHLIGHT);
        context.method_25294(ax + 2, ay + 2, ax + 3, ay + height - 2, COLOR_HIGHLIGHT);
        context.method_25294(ax + width - 3, ay + 2, ax + width - 2, ay + height - 2, COLOR_SHADOW);
        context.method_25294(ax + 2, ay + height - 3, ax + width - 2, ay + height - 2, COLOR_SHADOW);
    }

    private void gallenor$drawInfoPanels(class_332 context) {
        // Three information boxes frame the tree:
        // title/points, zoom readout, and selected/rank readout.
        gallenor$drawInset(context, 10, 6, 210, 20);
        // Insets are in panel-relative units: title and points at 10, 6, zoom at 224, 6, and the
        // selection readout at 10, 160, just below the viewport, which ends at 30 + 128 = 158.
        gallenor$drawInset(context, 224, 6, 106, 20);
        gallenor$drawInset(context, 10, 160, 320, 24);

        int rank = field_2797.getSkillRank(selectedSkill);
        int max = GalleNorSkills.maxRank(selectedSkill);

        context.method_51439(field_22793, class_2561.method_43470("Fighter Skill Tree"), field_2776 + 16, field_2800 + 12, 0xFF2C4E80, false);
        context.method_51439(field_22793, class_2561.method_43470("SP: " + field_2797.getSkillPoints()), field_2776 + 136, field_2800 + 12, 0xFF2F8F4E, false);
        // The readout rounds to a percent: 0.85 shows 85%, and one notch in shows 93%.
        context.method_51439(field_22793, class_2561.method_43470("Zoom: " + (int) Math.round(zoom * 100) + "%"), field_2776 + 232, field_2800 + 12, 0xFF8A6A2E, false);
        context.method_51439(field_22793, class_2561.method_43470("Selected: " + GalleNorSkills.name(selectedSkill)), field_2776 + 16, field_2800 + 167, 0xFF3C3C3C, false);
        context.method_51439(field_22793, class_2561.method_43470("Rank: " + rank + "/" + max), field_2776 + 218, field_2800 + 167, 0xFF7A4E1C, false);
    }

    /**
     * Unlike the Upgrade button, this path does not consult the lock, max-rank or point checks
     * from method_37432. The id is sent whenever GalleNorSkillButtons returns a non-negative one
     * and a client with field_1761 exists.
     */
    private void gallenor$upgradeSelected() {
        if (field_22787 == null || field_22787.field_1761 == null) {
            return;
        }
        int buttonId = gallenor$buttonForSkill(selectedSkill);
        if (buttonId >= 0) {
            field_22787.field_1761.method_2900(field_2797.field_7763, buttonId);
        }
    }

    private int gallenor$buttonForSkill(int skillId) {
        return GalleNorSkillButtons.buttonForSkill(skillId);
    }

    /**
     * A skill with no prerequisite (a negative id) counts as unlocked. Otherwise its prerequisite
     * needs at least rank 1.
     */
    private boolean gallenor$isUnlocked(int skillId) {
        int parent = GalleNorSkills.prerequisiteSkill(skillId);
        return parent < 0 || field_2797.getSkillRank(parent) > 0;
    }

    /**
     * Half-open bounds: x runs from vx inclusive to vx + 320 exclusive, so the column at vx + 320
     * is outside.
     */
    private boolean gallenor$isInViewport(double mouseX, double mouseY) {
        int vx = field_2776 + VIEW_LEFT;
        int vy = field_2800 + VIEW_TOP;
        return mouseX >= vx
                && mouseX < vx + VIEW_WIDTH
                && mouseY >= vy
                && mouseY < vy + VIEW_HEIGHT;
    }

    @Nullable
    private SkillNode gallenor$getNodeAt(double mouseX, double mouseY) {
        // Returns the first node in NODES order whose square contains the cursor. Both edges are
        // inclusive, from sx through sx + size.
        for (SkillNode node : NODES) {
            int sx = gallenor$mapToScreenX(node.x);
            int sy = gallenor$mapToScreenY(node.y);
            int size = Math.max(12, (int) Math.round(NODE_SIZE * zoom));
            if (mouseX >= sx && mouseX <= sx + size && mouseY >= sy && mouseY <= sy + size) {
                return node;
            }
        }
        return null;
    }

    /**
     * Map to screen is origin + viewport offset + round(pan + map * zoom). For map x 28 at panX -2
     * and zoom 0.85 that is round(21.8) = 22 pixels into the viewport.
     */
    private int gallenor$mapToScreenX(int mapX) {
        return field_2776 + VIEW_LEFT + (int) Math.round(panX + mapX * zoom);
    }

    /**
     * For map y 18 at panY -28 and zoom 0.85 the offset is round(-12.7) = -13, which is above the
     * viewport's top edge.
     */
    private int gallenor$mapToScreenY(int mapY) {
        return field_2800 + VIEW_TOP + (int) Math.round(panY + mapY * zoom);
    }

    private void gallenor$clampPan() {
        // Clamp panning so the visible viewport never escapes the fixed tree map.
        // Without this users can scroll into empty space and lose the layout.
        double minX = -18;
        // The map's content box runs from x -18 to 520 and y -48 to 420, in map units.
        double minY = -48;
        double maxX = 520;
        double maxY = 420;

        // Pan may range from keeping the box's left or top edge 10 pixels inside the viewport to
        // keeping its right or bottom edge 10 pixels inside. At zoom 0.85 the rendered width is
        // 538 * 0.85 = 457.3, so panX lies in [-147.3, 25.3] and panY in [-279.8, 50.8].
        double renderedW = (maxX - minX) * zoom;
        double renderedH = (maxY - minY) * zoom;
        double maxPanX = 10 - (minX) * zoom;
        double maxPanY = 10 - (minY) * zoom;
        double minPanX = VIEW_WIDTH - renderedW - 10;
        double minPanY = VIEW_HEIGHT - renderedH - 10;
        // If minPan ever exceeded maxPan, the outer Math.max would pick minPan. For zoom from 0.85
        // to 1.8 the rendered box is always wider and taller than the viewport minus 20, so the
        // range is never empty.
        panX = Math.max(minPanX, Math.min(maxPanX, panX));
        panY = Math.max(minPanY, Math.min(maxPanY, panY));
    }

    private void gallenor$press(int id) {
        if (field_22787 == null || field_22787.field_1761 == null) {
            return;
        }
        // Only the back id stores the cursor, divided by guiScale, and begins a transition before
        // the id is sent. Other ids are sent directly.
        if (id == GalleNorSkillTreeScreenHandler.BUTTON_BACK && field_22787.field_1729 != null) {
            double guiScale = field_22787.method_22683().method_4495();
            GalleNorCursorMemory.remember(
                    field_22787.field_1729.method_1603() / guiScale,
                    field_22787.field_1729.method_1604() / guiScale
            );
            GalleNorMenuTransitionManager.begin();
        }
        field_22787.field_1761.method_2900(field_2797.field_7763, id);
    }

    // override render() so party panel is always drawn in top-level GUI coordinates
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // Tabs and the party panel are drawn after super's full render, so they go on top of
        // everything it drew, using absolute coordinates.
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        GalleNorTopTabs.renderTabs(context, field_22793, field_2776, field_2800, mouseX, mouseY, gallenor$tabs());
        gallenor$renderPartyPanel(context, mouseX, mouseY);
    }

    // party helper methods
    private GalleNorTopTabs.Tab[] gallenor$tabs() {
        // The Inventory tab reuses BUTTON_BACK as its id, so switching through the tab sends the
        // same request as the Back button. Skills is marked active and has id -1.
        return new GalleNorTopTabs.Tab[] {
                new GalleNorTopTabs.Tab(class_2561.method_43470("Inventory"), new class_1799(class_1802.field_8106), false, GalleNorSkillTreeScreenHandler.BUTTON_BACK),
                new GalleNorTopTabs.Tab(class_2561.method_43470("Skills"), new class_1799(class_1802.field_8287), true, -1)
        };
    }

    private void gallenor$renderPartyPanel(class_332 context, int mouseX, int mouseY) {
        int panelX = gallenor$partyPanelX();
        int panelY = field_2800 + PARTY_PANEL_TOP_OFFSET;
        int visibleCount = gallenor$visiblePartyCount();
        // Height grows with the number of rows shown: three members give 14 + 3 * 34 + 6 = 122
        // pixels, and none leaves just the 20-pixel header.
        int panelHeight = PARTY_HEADER_HEIGHT + visibleCount * PARTY_ENTRY_HEIGHT + 6;
        gallenor$drawPanel(context, panelX, panelY, PARTY_PANEL_WIDTH, panelHeight);
        context.method_51439(field_22793, class_2561.method_43470("Party"), panelX + 5, panelY + 4, COLOR_TEXT, false);

        for (int i = 0; i < visibleCount; i++) {
            int entryX = panelX + 4;
            int entryY = panelY + PARTY_HEADER_HEIGHT + i * PARTY_ENTRY_HEIGHT;
            int entryW = PARTY_PANEL_WIDTH - 8;
            int entryH = PARTY_ENTRY_HEIGHT - 2;
            int partyFighterId = gallenor$partyIdAt(i);
            int partyFollowing = gallenor$partyFollowAt(i);
            // The row's id is compared with getVillagerId(); an empty row (-1) is never selected.
            boolean selected = partyFighterId >= 0 && partyFighterId == field_2797.getVillagerId();
            boolean hovered = mouseX >= entryX && mouseX < entryX + entryW
                    && mouseY >= entryY && mouseY < entryY + entryH;
            int bg = selected ? 0xFFDDE8F3 : hovered ? 0xFFE5E0D0 : 0xFFCFC9B8;
            context.method_25294(entryX, entryY, entryX + entryW, entryY + entryH, 0xFF7B7B7B);
            context.method_25294(entryX + 1, entryY + 1, entryX + entryW - 1, entryY + entryH - 1, bg);

            // Each 72-pixel entry keeps a 14-pixel arrow column on the right. The head and name
            // are centered in the remaining 56 pixels, so the 18-pixel head starts 19 pixels in.
            int arrowW = 14;
            int contentW = entryW - arrowW - 2;
            int iconX = entryX + (contentW - PARTY_ICON_SIZE) / 2;
            int iconY = entryY + 2;
            boolean renderedHead = gallenor$renderPartyHead(context, partyFighterId, i, iconX, iconY, PARTY_ICON_SIZE);
            // If the head cannot be drawn for a filled slot, an item icon is drawn instead, offset
            // by 1 to center 16 pixels in the 18-pixel area.
            if (!renderedHead && partyFighterId >= 0) {
                context.method_51427(new class_1799(class_1802.field_8086), iconX + 1, iconY + 1);
            }

            String fighterName = partyFighterId < 0 ? "Empty" : gallenor$resolveFighterName(partyFighterId, i);
            // Names are trimmed to 54 pixels and centered, but the start is kept at least 2 pixels
            // in.
            String shownName = gallenor$trimName(fighterName, contentW - 2);
            int nameStartX = entryX + Math.max(2, (contentW - field_22793.method_1727(shownName)) / 2);
            context.method_51433(
                    field_22793,
                    shownName,
                    nameStartX,
                    entryY + 22,
                    COLOR_TEXT,
                    false
            );

            // The 4 by 4 marker appears only for filled slots with a non-negative follow value. A
            // value of 1 picks one color; any other non-negative value picks the other.
            if (partyFighterId >= 0 && partyFollowing >= 0) {
                int dotColor = partyFollowing == 1 ? 0xFF2F8F4E : 0xFF9B7A32;
                context.method_25294(entryX + 2, entryY + 2, entryX + 6, entryY + 6, dotColor);
            }

            int arrowX = entryX + entryW - arrowW + 2;
            int upY = entryY + 5;
            int downY = entryY + 17;
            // The up arrow appears only below the first row and the down arrow only above the
            // last, matching the ids gallenor$clickedPartyArrow can return.
            if (i > 0) {
                context.method_51439(field_22793, class_2561.method_43470("▲"), arrowX, upY, COLOR_TEXT, false);
            }
            if (i < visibleCount - 1) {
                context.method_51439(field_22793, class_2561.method_43470("▼"), arrowX, downY, COLOR_TEXT, false);
            }
        }
    }
    /**
     * Returns false, so the caller falls back, when the slot is empty, the client or field_1687 is
     * missing, or the id is not a class_1646. Otherwise it returns
     * GalleNorPartyPreviewRenderer.renderHead's result, passing preview armor slots 0 to 3 for
     * this row.
     */
    private boolean gallenor$renderPartyHead(class_332 context, int villagerId, int index, int drawX, int drawY, int drawSize) {
        if (villagerId < 0 || field_22787 == null || field_22787.field_1687 == null) {
            return false;
        }
        if (!(field_22787.field_1687.method_8469(villagerId) instanceof class_1646 fighter)) {
            return false;
        }
        return GalleNorPartyPreviewRenderer.renderHead(
                field_22787, context, fighter,
                field_2797.getPartyPreviewArmor(index, 0),
                field_2797.getPartyPreviewArmor(index, 1),
                field_2797.getPartyPreviewArmor(index, 2),
                field_2797.getPartyPreviewArmor(index, 3),
                drawX,
                drawY,
                drawSize
        );
    }

    /**
     * Returns -1 whenever the handler reports no party, so rows drawn from the static cache cannot
     * be clicked.
     */
    private int gallenor$clickedPartyIndex(double mouseX, double mouseY) {
        if (gallenor$menuVisiblePartyCount() == 0) {
            return -1;
        }

        int panelX = gallenor$partyPanelX();
        int panelY = field_2800 + PARTY_PANEL_TOP_OFFSET;
        int visibleCount = gallenor$visiblePartyCount();
        for (int i = 0; i < visibleCount; i++) {
            int entryX = panelX + 4;
            int entryY = panelY + PARTY_HEADER_HEIGHT + i * PARTY_ENTRY_HEIGHT;
            int entryW = PARTY_PANEL_WIDTH - 8;
            int arrowW = 14;
            // The hit area stops before the 14-pixel arrow column and covers only the 32-pixel
            // entry height, so the 2-pixel gap between rows does not respond.
            if (mouseX >= entryX && mouseX < entryX + entryW - arrowW
                    && mouseY >= entryY && mouseY < entryY + PARTY_ENTRY_HEIGHT - 2) {
                return i;
            }
        }
        return -1;
    }

    private int gallenor$clickedPartyArrow(double mouseX, double mouseY) {
        if (gallenor$menuVisiblePartyCount() == 0) {
            return -1;
        }

        int panelX = gallenor$partyPanelX();
        int panelY = field_2800 + PARTY_PANEL_TOP_OFFSET;
        int visibleCount = gallenor$visiblePartyCount();
        for (int i = 0; i < visibleCount; i++) {
            int entryX = panelX + 4;
            int entryY = panelY + PARTY_HEADER_HEIGHT + i * PARTY_ENTRY_HEIGHT;
            int entryW = PARTY_PANEL_WIDTH - 8;
            int arrowW = 14;
            // Within the entry, the arrow column spans 12 pixels, from entryW - 14 to entryW - 2.
            int arrowStart = entryX + entryW - arrowW;
            int arrowEnd = entryX + entryW - 2;
            if (mouseX < arrowStart || mouseX >= arrowEnd || mouseY < entryY || mouseY >= entryY + PARTY_ENTRY_HEIGHT - 2) {
                continue;
            }
            // The 32-pixel entry splits at 16: the upper half moves the row up and the lower half
            // moves it down. A press on a half with no arrow continues the loop and ends at -1.
            int splitY = entryY + (PARTY_ENTRY_HEIGHT - 2) / 2;
            if (mouseY < splitY) {
                if (i > 0) {
                    // The id is the base plus the row being moved; for example, moving row 1 up
                    // sends PARTY_MOVE_UP_BASE + 1.
                    return GalleNorMenuButtons.PARTY_MOVE_UP_BASE + i;
                }
            } else if (i < visibleCount - 1) {
                return GalleNorMenuButtons.PARTY_MOVE_DOWN_BASE + i;
            }
        }
        return -1;
    }

    /**
     * Live handler data comes first. When there is none, the cached slots are counted up to the
     * first -1.
     */
    private int gallenor$visiblePartyCount() {
        int liveCount = gallenor$menuVisiblePartyCount();
        if (liveCount > 0) {
            return liveCount;
        }

        int cachedCount = 0;
        for (int i = 0; i < GalleNorMenuButtons.PARTY_SIZE; i++) {
            if (PARTY_CACHE_IDS[i] < 0) {
                break;
            }
            cachedCount++;
        }
        return cachedCount;
    }

    /**
     * Counts filled slots from index 0 and stops at the first negative id, so a gap ends the list;
     * for example, ids 5, -1, 7 give 1.
     */
    private int gallenor$menuVisiblePartyCount() {
        int count = 0;
        for (int i = 0; i < GalleNorMenuButtons.PARTY_SIZE; i++) {
            if (field_2797.getPartyVillagerId(i) < 0) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Both accessors read the handler whenever it reports any member and read the cache otherwise,
     * so they draw from the same source as gallenor$visiblePartyCount.
     */
    private int gallenor$partyIdAt(int index) {
        if (gallenor$menuVisiblePartyCount() > 0) {
            return field_2797.getPartyVillagerId(index);
        }
        return PARTY_CACHE_IDS[index];
    }

    private int gallenor$partyFollowAt(int index) {
        if (gallenor$menuVisiblePartyCount() > 0) {
            return field_2797.getPartyVillagerFollowing(index);
        }
        return PARTY_CACHE_FOLLOW[index];
    }

    /**
     * An empty handler party leaves the cache untouched. Otherwise slots past the live count are
     * reset to -1, so a party that shrank does not keep old entries.
     */
    private void gallenor$updatePartyCache() {
        int liveCount = gallenor$menuVisiblePartyCount();
        if (liveCount == 0) {
            return;
        }

        for (int i = 0; i < GalleNorMenuButtons.PARTY_SIZE; i++) {
            PARTY_CACHE_IDS[i] = i < liveCount ? field_2797.getPartyVillagerId(i) : -1;
            PARTY_CACHE_FOLLOW[i] = i < liveCount ? field_2797.getPartyVillagerFollowing(i) : -1;
        }
    }

    private int gallenor$partyPanelX() {
        // Place the party panel left of the unshifted skill tree origin.
        int skillTreeOriginX = field_2776 - MENU_X_SHIFT;
        // The panel is never placed left of x 2; for example, a shifted origin of 150 gives 150 -
        // 50 - 80 - 8 = 12.
        return Math.max(2, skillTreeOriginX - PARTY_PANEL_WIDTH - PARTY_PANEL_GAP);
    }

    /**
     * Falls back to a 1-based "Fighter n" when there is no client or field_1687, or when the id is
     * not a class_1646. Otherwise it prefers method_5797 if that is present and not blank, and
     * else uses method_5477.
     */
    private String gallenor$resolveFighterName(int villagerId, int index) {
        if (field_22787 == null || field_22787.field_1687 == null) {
            return "Fighter " + (index + 1);
        }
        if (field_22787.field_1687.method_8469(villagerId) instanceof class_1646 villager) {
            if (villager.method_5797() != null && !villager.method_5797().getString().isBlank()) {
                return villager.method_5797().getString();
            }
            return villager.method_5477().getString();
        }
        return "Fighter " + (index + 1);
    }

    private String gallenor$trimName(String fullName, int maxWidth) {
        if (field_22793.method_1727(fullName) <= maxWidth) {
            return fullName;
        }
        String value = fullName;
        // Drops one character at a time until the text plus "..." fits. If nothing fits, the loop
        // stops at the empty string and "..." alone is returned.
        while (!value.isEmpty() && field_22793.method_1727(value + "...") > maxWidth) {
            value = value.substring(0, value.length() - 1);
        }
        return value + "...";
    }

    /**
     * x and y are the node's top-left corner in map units, and the icon item is shown once the
     * skill is unlocked.
     */
    @Environment(EnvType.CLIENT)
    private record SkillNode(
            int skillId,
            int x,
            int y,
            class_1792 iconItem
    ) {
    }

    /**
     * Order sets both the draw order and which node wins a hit test. Columns sit 80 units apart
     * (28, 108, 188, 268, 348, 428), and the three groups start at y 2, 98 and 194, inside their
     * category plates.
     */
    private static final SkillNode[] NODES = new SkillNode[] {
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
}
