/*
 * Draws a radial command wheel for one villager in the centre of the window and turns clicks on
 * its slices into GalleNorRadialActionPayload messages. Each frame, method_25394 reads the
 * villager's GalleNorData flags, advances the open and mode animations by elapsed time, then
 * paints the ring, the centre disc and the slice labels. method_25402 repeats the same flag reads
 * and uses the same pickSlice geometry, so a click lands on the slice that was drawn. An unclaimed
 * villager, or one without GalleNorData, gets two slices (Claim, Cancel); a claimed one gets four
 * (Menu, Skills, Follow/Stay, weapon). pressedSlice and pressedAtMillis pass a short press effect
 * from the click handler to the renderer.
 */
package gallenor.client.screen;

import gallenor.entity.GalleNorData;
import gallenor.network.GalleNorRadialActionPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class GalleNorRadialMenuScreen extends class_437 {
    /**
     * These are unscaled radii in pixels. Hit-testing uses their squares as literals (15² = 225,
     * 22² = 484, 60² = 3600), while drawing scales them with the open animation.
     */
    private static final int OUTER_RADIUS = 60;
    private static final int INNER_RADIUS = 22;
    private static final int CENTER_RADIUS = 15;
    private static final int SEPARATOR_COLOR = 0xFF696F74;
    private static final int WHEEL_COLOR = 0xF0E6EAED;
    private static final int WHEEL_SHADOW_COLOR = 0xA02D3135;
    private static final int HOVER_COLOR = 0xFFD8E3EE;
    private static final int PRESSED_COLOR = 0xFFC7D3DF;
    private static final int CENTER_COLOR = 0xF0D2D8DE;
    private static final int CENTER_INNER_COLOR = 0xF0E7ECEF;
    private static final int CENTER_BORDER_LIGHT = 0xFFFAFCFD;
    private static final int CENTER_BORDER_DARK = 0xFF8A9096;
    /**
     * A pressed slice keeps its highlight for this long; the renderer clears it once the time has
     * passed.
     */
    private static final long PRESSED_MILLIS = 120L;
    /**
     * These are label distances from the centre, scaled like the radii: four-slice labels sit
     * diagonally at (±28, ±28), two-slice labels straight above and below at 32.
     */
    private static final int QUAD_OFFSET = 28;
    private static final int CLAIM_OFFSET = 32;
    private static final float OPEN_ANIM_SPEED = 10.0F;
    private static final float MODE_MORPH_SPEED = 10.0F;
    private static final class_2561 CLOSE_LABEL = class_2561.method_43470("x");
    private static final class_1799 CLAIM_ICON = new class_1799(class_1802.field_8448);
    private static final class_1799 CANCEL_ICON = new class_1799(class_1802.field_8077);
    private static final class_1799 MENU_ICON = new class_1799(class_1802.field_8106);
    private static final class_1799 SKILLS_ICON = new class_1799(class_1802.field_8287);
    private static final class_1799 FOLLOW_ICON = new class_1799(class_1802.field_16315);
    private static final class_1799 STAY_ICON = new class_1799(class_1802.field_8719);
    private static final class_1799 BOW_ICON = new class_1799(class_1802.field_8102);
    private static final class_1799 SWORD_ICON = new class_1799(class_1802.field_8371);
    private final class_1646 villager;
    /**
     * -1 means no slice is pressed; otherwise it holds a pickSlice index.
     */
    private int pressedSlice = -1;
    private long pressedAtMillis;
    /**
     * This stays 0 until the first frame, which then uses a fixed 0.016 s step instead of a huge
     * gap from the epoch.
     */
    private long lastFrameMillis;
    /**
     * The value runs from 0 to 1 and starts at 0, so the wheel opens at 92% size and grows to full
     * size.
     */
    private float openProgress;
    /**
     * 1 is the two-slice layout and 0 the four-slice layout; values between are mid-animation. The
     * -1 sentinel makes the first frame jump straight to the target, so the menu never opens
     * mid-morph.
     */
    private float modeMorph = -1.0F;

    public GalleNorRadialMenuScreen(class_1646 villager) {
        super(class_2561.method_43470("Fighter Commands"));
        this.villager = villager;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        long now = System.currentTimeMillis();
        // Elapsed time is capped at 0.05 s, so after a stall the animations advance at most 0.5
        // per frame instead of jumping.
        float dt = this.lastFrameMillis == 0L ? 0.016F : Math.min(0.05F, (now - this.lastFrameMillis) / 1000.0F);
        this.lastFrameMillis = now;

        // A villager without GalleNorData reads as unclaimed, not following, and with no weapons.
        GalleNorData fighterData = this.villager instanceof GalleNorData data ? data : null;
        boolean following = fighterData != null && fighterData.gallenor$isFollowing();
        boolean prefersBow = fighterData != null && fighterData.gallenor$prefersBow();
        boolean hasSword = fighterData != null && fighterData.gallenor$hasSwordAvailable();
        boolean hasBow = fighterData != null && fighterData.gallenor$hasBowAvailable();
        boolean unclaimed = fighterData == null || !fighterData.gallenor$isClaimed();
        float targetMorph = unclaimed ? 1.0F : 0.0F;
        if (this.modeMorph < 0.0F) {
            this.modeMorph = targetMorph;
        }
        // With a speed of 10 per second, each animation takes about 0.1 s to complete whatever the
        // frame rate; at 60 fps that is a step of about 0.16 per frame.
        this.openProgress = gallenor$approach(this.openProgress, 1.0F, OPEN_ANIM_SPEED * dt);
        this.modeMorph = gallenor$approach(this.modeMorph, targetMorph, MODE_MORPH_SPEED * dt);

        // For example, openProgress 0 gives scale 0.92, with radii 55, 20 and 14 (60·0.92 = 55.2,
        // 22·0.92 = 20.24, 15·0.92 = 13.8); openProgress 1 gives 60, 22 and 15.
        float scale = 0.92F + 0.08F * this.openProgress;
        int animOuter = Math.max(8, Math.round(OUTER_RADIUS * scale));
        int animInner = Math.max(4, Math.round(INNER_RADIUS * scale));
        int animCenter = Math.max(6, Math.round(CENTER_RADIUS * scale));

        // Hover uses the unscaled radii, so the hit ring stays fixed while the drawn wheel grows
        // into it.
        int hoveredSlice = this.gallenor$pickSlice(mouseX - cx, mouseY - cy, unclaimed);
        // The press highlight expires here, in rendering, because no timer runs between frames.
        if (now - this.pressedAtMillis > PRESSED_MILLIS) {
            this.pressedSlice = -1;
        }

        // The layers go in order: wheel, then centre disc over the hole, then icons and labels on
        // top.
        this.gallenor$drawWheel(guiGraphics, cx, cy, hoveredSlice, animOuter, animInner, animCenter, this.modeMorph);
        this.gallenor$drawCenter(guiGraphics, cx, cy, animCenter);
        if (unclaimed) {
            this.gallenor$drawWedgeContent(guiGraphics, cx, cy - Math.round(CLAIM_OFFSET * scale), CLAIM_ICON, "Claim", this.pressedSlice == 0);
            this.gallenor$drawWedgeContent(guiGraphics, cx, cy + Math.round(CLAIM_OFFSET * scale), CANCEL_ICON, "Cancel", this.pressedSlice == 1);
        } else {
            int offset = Math.round(QUAD_OFFSET * scale);
            this.gallenor$drawWedgeContent(guiGraphics, cx - offset, cy - offset, MENU_ICON, "Menu", this.pressedSlice == 0);
            this.gallenor$drawWedgeContent(guiGraphics, cx + offset, cy - offset, SKILLS_ICON, "Skills", this.pressedSlice == 1);
            // The label names what a click will do: a following villager shows Stay.
            this.gallenor$drawWedgeContent(guiGraphics, cx + offset, cy + offset, following ? STAY_ICON : FOLLOW_ICON, following ? "Stay" : "Follow", this.pressedSlice == 2);
            this.gallenor$drawWedgeContent(guiGraphics, cx - offset, cy + offset, this.gallenor$weaponIcon(prefersBow, hasSword, hasBow), this.gallenor$weaponLabel(prefersBow, hasSword, hasBow), this.pressedSlice == 3);
        }
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Any method_74245 value other than 0 just closes the menu, with no action sent.
        if (event.method_74245() != 0) {
            this.method_25419();
            return true;
        }

        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        double dx = event.comp_4798() - cx;
        double dy = event.comp_4799() - cy;
        double dist2 = dx * dx + dy * dy;
        GalleNorData fighterData = this.villager instanceof GalleNorData data ? data : null;
        boolean hasSword = fighterData != null && fighterData.gallenor$hasSwordAvailable();
        boolean hasBow = fighterData != null && fighterData.gallenor$hasBowAvailable();
        boolean unclaimed = fighterData == null || !fighterData.gallenor$isClaimed();
        // 225 is CENTER_RADIUS², so a click on the centre disc closes the menu, including the
        // border pixel at exactly 15.
        if (dist2 <= 225.0) {
            this.method_25419();
            return true;
        }
        // 484 = 22² and 3600 = 60², the same ring that pickSlice accepts; the two-slice wheel is
        // drawn, and accepted, in to the centre disc. Clicks in the gap around the centre or
        // outside the wheel close the menu.
        if (dist2 < (unclaimed ? 225.0 : 484.0) || dist2 > 3600.0) {
            this.method_25419();
            return true;
        }

        // The int casts truncate toward zero, so dx = -0.7 becomes 0 and counts as the right half,
        // and dy = -0.7 becomes 0 and counts as the lower half.
        int selectedSlice = this.gallenor$pickSlice((int)dx, (int)dy, unclaimed);
        if (selectedSlice < 0) {
            this.method_25419();
            return true;
        }

        // The press state is set before sending, so the next frames show the pressed look even
        // when the menu stays open.
        this.pressedSlice = selectedSlice;
        this.pressedAtMillis = System.currentTimeMillis();

        if (unclaimed) {
            // Claim sends the request without closing the menu. If the villager then reports as
            // claimed, the next frames morph the wheel into the four-slice layout.
            if (selectedSlice == 0) {
                ClientPlayNetworking.send(new GalleNorRadialActionPayload(this.villager.method_5628(), GalleNorRadialActionPayload.ACTION_CLAIM));
                return true;
            } else {
                this.method_25419();
                return true;
            }
        } else {
            int action = switch (selectedSlice) {
                case 0 -> GalleNorRadialActionPayload.ACTION_OPEN_MENU;
                case 1 -> GalleNorRadialActionPayload.ACTION_OPEN_SKILLS;
                case 2 -> GalleNorRadialActionPayload.ACTION_TOGGLE_FOLLOW;
                case 3 -> GalleNorRadialActionPayload.ACTION_TOGGLE_WEAPON_MODE;
                default -> -1;
            };
            if (action == GalleNorRadialActionPayload.ACTION_TOGGLE_WEAPON_MODE) {
                // Weapon toggle keeps the menu open; only sent when both weapons are available
                if (hasSword && hasBow) {
                    ClientPlayNetworking.send(new GalleNorRadialActionPayload(this.villager.method_5628(), action));
                }
                return true;
            } else {
                if (action >= 0) {
                    ClientPlayNetworking.send(new GalleNorRadialActionPayload(this.villager.method_5628(), action));
                }

                this.method_25419();
                return true;
            }
        }
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Any event reaching this method closes the menu and reports it as handled.
        this.method_25419();
        return true;
    }

    @Override
    public boolean method_25422() {
        return true;
    }

    private void gallenor$drawWheel(class_332 guiGraphics, int cx, int cy, int hoveredSlice, int outerRadius, int innerRadius, int centerRadius, float twoSliceMorph) {
        // A copy of the wheel drawn 1 px lower in the shadow colour forms a drop shadow under the
        // main wheel.
        int shadowOffset = 1;
        this.gallenor$drawBaseWheel(guiGraphics, cx, cy + shadowOffset, outerRadius, innerRadius, centerRadius, twoSliceMorph, WHEEL_SHADOW_COLOR);
        this.gallenor$drawBaseWheel(guiGraphics, cx, cy, outerRadius, innerRadius, centerRadius, twoSliceMorph, WHEEL_COLOR);
        // Overlays switch shape halfway through the morph, while the base wheel morphs smoothly.
        boolean mostlyTwoSlice = twoSliceMorph > 0.5F;
        if (hoveredSlice >= 0) {
            this.gallenor$drawSliceOverlay(guiGraphics, cx, cy, hoveredSlice, mostlyTwoSlice, outerRadius, innerRadius, centerRadius, HOVER_COLOR);
        }

        // The pressed overlay is drawn after the hover overlay, so it wins when both are on the
        // same slice.
        if (this.pressedSlice >= 0) {
            this.gallenor$drawSliceOverlay(guiGraphics, cx, cy, this.pressedSlice, mostlyTwoSlice, outerRadius, innerRadius, centerRadius, PRESSED_COLOR);
        }

        this.gallenor$drawLine(guiGraphics, cx - outerRadius, cy, cx + outerRadius, cy, SEPARATOR_COLOR);
        // The vertical separator shows only near the four-slice end (morph < 0.15); the horizontal
        // one splits both layouts.
        if (twoSliceMorph < 0.15F) {
            this.gallenor$drawLine(guiGraphics, cx, cy - outerRadius, cx, cy + outerRadius, SEPARATOR_COLOR);
        }
    }

    private void gallenor$drawCenter(class_332 guiGraphics, int cx, int cy, int centerRadius) {
        // A second disc 2 px smaller (at least radius 2) paints a lighter face inside the outer
        // disc.
        int innerCenter = Math.max(2, centerRadius - 2);
        for (int y = -centerRadius; y <= centerRadius; ++y) {
            // Each row is filled out to the integer half-width of the circle; for r = 15 and y = 9
            // that is sqrt(225 − 81) = 12, covering columns −12 to 12.
            int span = (int)Math.floor(Math.sqrt(centerRadius * centerRadius - y * y));
            guiGraphics.method_25294(cx - span, cy + y, cx + span + 1, cy + y + 1, CENTER_COLOR);
        }

        for (int y = -innerCenter; y <= innerCenter; ++y) {
            int span = (int)Math.floor(Math.sqrt(innerCenter * innerCenter - y * y));
            guiGraphics.method_25294(cx - span, cy + y, cx + span + 1, cy + y + 1, CENTER_INNER_COLOR);
        }

        // The outline is drawn last, over both discs.
        this.gallenor$drawCircleOutline(guiGraphics, cx, cy, centerRadius, CENTER_BORDER_DARK, CENTER_BORDER_LIGHT);
        guiGraphics.method_27534(this.field_22793, CLOSE_LABEL, cx, cy - 3, 0xFF2A2F34);
    }

    private void gallenor$drawWedgeContent(class_332 guiGraphics, int x, int y, class_1799 icon, String label, boolean pressed) {
        // A pressed slice shifts its icon and label 1 px right and down.
        int px = pressed ? 1 : 0;
        int py = pressed ? 1 : 0;
        guiGraphics.method_51427(icon, x - 8 + px, y - 10 + py);
        int textX = x - this.field_22793.method_1727(label) / 2;
        guiGraphics.method_51433(this.field_22793, label, textX + px, y + 8 + py, 0xFF2D3338, false);
    }

    private void gallenor$drawSliceOverlay(class_332 guiGraphics, int cx, int cy, int slice, boolean twoSlice, int outerRadius, int innerRadius, int centerRadius, int color) {
        // Two-slice overlays reach in to the centre disc; four-slice overlays stop at the inner
        // radius, matching the hole in the base wheel.
        int minRadius = twoSlice ? centerRadius : innerRadius;
        int minRadiusSquared = minRadius * minRadius;
        int outerRadiusSquared = outerRadius * outerRadius;
        for (int y = -outerRadius; y <= outerRadius; ++y) {
            int y2 = y * y;
            if (y2 > outerRadiusSquared) continue;
            // In two-slice mode, slice 0 keeps only rows above the centre (y < 0) and slice 1
            // keeps rows from y = 0 down, the same split pickSlice uses.
            if (twoSlice && !((slice != 0 || y < 0) && (slice != 1 || y >= 0))) {
                continue;
            }
            if (!twoSlice && !this.gallenor$rowMatchesSlice(y, slice)) {
                continue;
            }
            int outerSpan = this.gallenor$intSqrt(outerRadiusSquared - y2);
            int excluded = this.gallenor$excludedSpan(y2, minRadiusSquared);
            if (twoSlice) {
                this.gallenor$fillRingRow(guiGraphics, cx, cy, y, -outerSpan, outerSpan, excluded, color);
                continue;
            }

            // Slices 0 and 3 are the left quadrants and fill columns up to x = −1. Slices 1 and 2
            // fill from x = 0, since pickSlice gives column 0 to the right side.
            if (slice == 0 || slice == 3) {
                // end is never above −1, even on rows outside the hole where excluded is −1, so
                // the left fill never crosses into the right quadrant.
                int end = Math.min(-1, -excluded - 1);
                if (end >= -outerSpan) {
                    guiGraphics.method_25294(cx - outerSpan, cy + y, cx + end + 1, cy + y + 1, color);
                }
            } else {
                int start = Math.max(0, excluded + 1);
                if (start <= outerSpan) {
                    guiGraphics.method_25294(cx + start, cy + y, cx + outerSpan + 1, cy + y + 1, color);
                }
            }
        }
    }

    private void gallenor$drawBaseWheel(class_332 guiGraphics, int cx, int cy, int outerRadius, int innerRadius, int centerRadius, float twoSliceMorph, int baseColor) {
        // The hole shrinks from the inner radius to the centre radius as the morph rises, but
        // never below centreRadius. For example, with inner 22 and centre 15, morph 0 gives a hole
        // of 22, and morph 0.4 gives 22·0.6 ≈ 13, which rounds to 13 and is raised to 15.
        float clampedMorph = Math.max(0.0F, Math.min(1.0F, twoSliceMorph));
        int dynamicInnerRadius = Math.round(innerRadius * (1.0F - clampedMorph));
        int centerSquared = centerRadius * centerRadius;
        int dynamicInnerSquared = dynamicInnerRadius * dynamicInnerRadius;
        int minRadiusSquared = clampedMorph < 0.95F && dynamicInnerRadius > 0 ? Math.max(centerSquared, dynamicInnerSquared) : centerSquared;
        int outerSquared = outerRadius * outerRadius;

        for (int y = -outerRadius; y <= outerRadius; ++y) {
            int y2 = y * y;
            if (y2 > outerSquared) continue;
            int outerSpan = this.gallenor$intSqrt(outerSquared - y2);
            int excluded = this.gallenor$excludedSpan(y2, minRadiusSquared);
            this.gallenor$fillRingRow(guiGraphics, cx, cy, y, -outerSpan, outerSpan, excluded, baseColor);
        }
    }

    private void gallenor$drawCircleOutline(class_332 guiGraphics, int cx, int cy, int radius, int darkColor, int lightColor) {
        int r2 = radius * radius;
        // The outline ring is about one pixel thick: pixels with (r−1)² ≤ d² ≤ r².
        int inner = Math.max(1, radius - 1);
        int inner2 = inner * inner;

        for (int y = -radius; y <= radius; ++y) {
            for (int x = -radius; x <= radius; ++x) {
                int dist2 = x * x + y * y;
                if (dist2 > r2 || dist2 < inner2) continue;
                // Pixels up and to the left of the anti-diagonal (x + y < 0) get the light colour
                // and the rest the dark colour, giving a bevel look.
                int color = x + y < 0 ? lightColor : darkColor;
                guiGraphics.method_25294(cx + x, cy + y, cx + x + 1, cy + y + 1, color);
            }
        }
    }

    /**
     * This moves toward the target by at most maxDelta without overshooting; for example, 0.9
     * toward 1 with step 0.16 gives min(1, 1.06) = 1.
     */
    private float gallenor$approach(float current, float target, float maxDelta) {
        if (current < target) {
            return Math.min(target, current + maxDelta);
        }

        return Math.max(target, current - maxDelta);
    }

    /**
     * It returns −1 outside the ring. Two-slice mode splits top (0) and bottom (1). Four-slice
     * mode numbers clockwise from the upper-left: 0 upper-left, 1 upper-right, 2 lower-right, 3
     * lower-left, matching where the labels are drawn.
     */
    private int gallenor$pickSlice(double dx, double dy, boolean twoSlice) {
        double dist2 = dx * dx + dy * dy;
        if (dist2 < (twoSlice ? 225.0 : 484.0) || dist2 > 3600.0) {
            return -1;
        }

        if (twoSlice) {
            return dy < 0.0D ? 0 : 1;
        }

        if (dx < 0.0D && dy < 0.0D) {
            return 0;
        }
        if (dx >= 0.0D && dy < 0.0D) {
            return 1;
        }
        if (dx >= 0.0D) {
            return 2;
        }
        return 3;
    }

    /**
     * With one weapon the icon shows that weapon, with none it shows the cancel icon, and with
     * both it shows the current preference.
     */
    private class_1799 gallenor$weaponIcon(boolean prefersBow, boolean hasSword, boolean hasBow) {
        if (hasBow && !hasSword) return BOW_ICON;
        if (hasSword && !hasBow) return SWORD_ICON;
        if (!hasSword && !hasBow) return CANCEL_ICON;
        return prefersBow ? BOW_ICON : SWORD_ICON;
    }

    /**
     * With both weapons the label names the switch a click makes, not the current weapon:
     * prefersBow = true gives a bow icon labelled "Use Sword".
     */
    private String gallenor$weaponLabel(boolean prefersBow, boolean hasSword, boolean hasBow) {
        if (hasBow && !hasSword) return "Bow";
        if (hasSword && !hasBow) return "Sword";
        if (!hasSword && !hasBow) return "No Weapon";
        return prefersBow ? "Use Sword" : "Use Bow";
    }

    /**
     * Only axis-aligned lines are handled. When x0 ≠ x1 the line is horizontal at y0 and y1 is
     * ignored; both endpoints are included through the +1.
     */
    private void gallenor$drawLine(class_332 guiGraphics, int x0, int y0, int x1, int y1, int color) {
        if (x0 == x1) {
            int yMin = Math.min(y0, y1);
            int yMax = Math.max(y0, y1);
            guiGraphics.method_25294(x0, yMin, x0 + 1, yMax + 1, color);
        } else {
            int xMin = Math.min(x0, x1);
            int xMax = Math.max(x0, x1);
            guiGraphics.method_25294(xMin, y0, xMax + 1, y0 + 1, color);
        }
    }

    private int gallenor$intSqrt(int value) {
        // Zero or negative input gives 0, so rows beyond a radius get a span of 0, not NaN.
        if (value <= 0) return 0;
        return (int)Math.floor(Math.sqrt(value));
    }

    /**
     * This returns the half-width of the hole on this row, or −1 when the row misses the hole. For
     * minRadius² = 225 and y = 0, inner = 224 and the span is 14, so columns −14 to 14 stay empty
     * and x = ±15 is painted. The −1 keeps pixels at exactly the radius in the ring.
     */
    private int gallenor$excludedSpan(int ySquared, int minRadiusSquared) {
        int inner = minRadiusSquared - ySquared - 1;
        return inner >= 0 ? this.gallenor$intSqrt(inner) : -1;
    }

    /**
     * The left piece covers rowStart to −excludedSpan−1 and the right piece covers excludedSpan+1
     * to rowEnd, leaving the hole columns between them empty.
     */
    private void gallenor$fillRingRow(class_332 guiGraphics, int cx, int cy, int y, int rowStart, int rowEnd, int excludedSpan, int color) {
        int leftEnd = -excludedSpan - 1;
        if (leftEnd >= rowStart) {
            guiGraphics.method_25294(cx + rowStart, cy + y, cx + leftEnd + 1, cy + y + 1, color);
        }

        int rightStart = excludedSpan + 1;
        if (rightStart <= rowEnd) {
            guiGraphics.method_25294(cx + rightStart, cy + y, cx + rowEnd + 1, cy + y + 1, color);
        }
    }

    /**
     * Slices 0 and 1 are the upper rows (y < 0), and 2 and 3 are the lower rows, including y = 0.
     */
    private boolean gallenor$rowMatchesSlice(int y, int slice) {
        return slice == 0 || slice == 1 ? y < 0 : y >= 0;
    }
}
