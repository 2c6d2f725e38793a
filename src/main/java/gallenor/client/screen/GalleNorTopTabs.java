/*
 * Static helpers draw a row of tabs sitting on the top edge of a panel at (leftPos, topPos) and
 * find which tab a click hits. renderTabs and findClickedTab work out the same x, height and y for
 * each index, so the two must change together. The active tab is taller and joined to the panel
 * below it; an inactive tab gets a light tint while the mouse is over it. The index returned by
 * findClickedTab refers to the same Tab array the caller passed in to draw.
 */
package gallenor.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class GalleNorTopTabs {
    private static final int TAB_WIDTH = 110;
    private static final int TAB_HEIGHT_ACTIVE = 24;
    private static final int TAB_HEIGHT_INACTIVE = 20;
    private static final int TAB_GAP = 2;
    private static final int TAB_OFFSET_X = 8;
    private static final int COLOR_BORDER_DARK = 0xFF373737;
    private static final int COLOR_BORDER_MID = 0xFF8B8B8B;
    private static final int COLOR_HIGHLIGHT = 0xFFFFFFFF;
    private static final int COLOR_SHADOW = 0xFF555555;
    private static final int COLOR_FILL_ACTIVE = 0xFFC6C6C6;
    private static final int COLOR_FILL_INACTIVE = 0xFFB8B8B8;
    private static final int COLOR_TEXT = 0xFF404040;

    private GalleNorTopTabs() {
    }

    public static void renderTabs(class_332 guiGraphics, class_327 font, int leftPos, int topPos, int mouseX, int mouseY, Tab[] tabs) {
        for(int i = 0; i < tabs.length; ++i) {
            Tab tab = tabs[i];
            // Tab i starts 8 + 112·i pixels from leftPos; for example, tab 1 starts at leftPos +
            // 120, leaving a 2 px gap after tab 0.
            int x = leftPos + TAB_OFFSET_X + i * (TAB_WIDTH + TAB_GAP);
            int h = tab.active() ? TAB_HEIGHT_ACTIVE : TAB_HEIGHT_INACTIVE;
            // Tabs rise from one pixel below topPos: an active tab covers topPos−23 to topPos, an
            // inactive one topPos−19 to topPos.
            int y = topPos - h + 1;
            // These are bevel layers: dark border, mid border, fill, a highlight on the top and
            // left edges, and a shadow on the right and bottom edges.
            guiGraphics.method_25294(x, y, x + TAB_WIDTH, y + h, COLOR_BORDER_DARK);
            guiGraphics.method_25294(x + 1, y + 1, x + TAB_WIDTH - 1, y + h - 1, COLOR_BORDER_MID);
            guiGraphics.method_25294(x + 2, y + 2, x + TAB_WIDTH - 2, y + h - 2, tab.active() ? COLOR_FILL_ACTIVE : COLOR_FILL_INACTIVE);
            guiGraphics.method_25294(x + 2, y + 2, x + TAB_WIDTH - 2, y + 3, COLOR_HIGHLIGHT);
            guiGraphics.method_25294(x + 2, y + 2, x + 3, y + h - 2, COLOR_HIGHLIGHT);
            guiGraphics.method_25294(x + TAB_WIDTH - 3, y + 2, x + TAB_WIDTH - 2, y + h - 2, COLOR_SHADOW);
            guiGraphics.method_25294(x + 2, y + h - 3, x + TAB_WIDTH - 2, y + h - 2, COLOR_SHADOW);

            if (tab.active()) {
                // Blend the active tab into the panel below it
                guiGraphics.method_25294(x + 2, topPos - 1, x + TAB_WIDTH - 2, topPos + 1, COLOR_FILL_ACTIVE);
            }

            // The icon and text are centred vertically: (24−16)/2 = 4 or (20−16)/2 = 2 for the
            // icon, and (h−8)/2 for the text.
            guiGraphics.method_51427(tab.icon(), x + 6, y + (h - 16) / 2);
            guiGraphics.method_51439(font, tab.label(), x + 26, y + (h - 8) / 2, COLOR_TEXT, false);
            // The hover tint is drawn after the label, so it lightens the text too; active tabs
            // get no tint.
            if (!tab.active() && gallenor$isInside(x, y, TAB_WIDTH, h, mouseX, mouseY)) {
                guiGraphics.method_25294(x + 2, y + 2, x + TAB_WIDTH - 2, y + h - 2, 0x22FFFFFF);
            }
        }
    }

    public static int findClickedTab(int leftPos, int topPos, double mouseX, double mouseY, Tab[] tabs) {
        for(int i = 0; i < tabs.length; ++i) {
            int x = leftPos + TAB_OFFSET_X + i * (TAB_WIDTH + TAB_GAP);
            int h = tabs[i].active() ? TAB_HEIGHT_ACTIVE : TAB_HEIGHT_INACTIVE;
            int y = topPos - h + 1;
            // The first match wins. With a 2 px gap tabs never overlap, so at most one can match;
            // a miss or an empty array gives −1.
            if (gallenor$isInside(x, y, TAB_WIDTH, h, mouseX, mouseY)) {
                return i;
            }
        }

        return -1;
    }

    private static boolean gallenor$isInside(int x, int y, int w, int h, double mouseX, double mouseY) {
        // The ranges are half-open, so x + w and y + h belong to the next gap or row.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    @Environment(EnvType.CLIENT)
    public record Tab(class_2561 label, class_1799 icon, boolean active, int menuButtonId) {
    }
}
