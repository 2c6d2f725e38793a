/*
 * Poses the arms of a class_619-based model for a melee swing, driven by a tick counter read from
 * the state through GalleNorMeleeSwingStateAccess. The superclass pose is applied first. While a
 * swing is active and the held stack is sword-tagged or empty, field_3401 follows three eased
 * keyframe segments and field_27433 takes a fixed pose. Otherwise both parts are zeroed when three
 * state values show no activity. The cast throws unless every class_10087 passed in implements
 * that interface.
 */
package gallenor.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10087;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_619;
import net.minecraft.class_630;

@Environment(EnvType.CLIENT)
public class GalleNorModel extends class_619<class_10087> {
    /**
     * Swing length in ticks; a counter value maps to progress as 1 - (ticks - 1) / 10.
     */
    private static final int SWING_ANIM_TICKS = 10;

    public GalleNorModel(class_630 root) {
        super(root);
    }

    @Override
    public void method_17135(class_10087 state) {
        super.method_17135(state);
        int meleeSwingTicks = ((GalleNorMeleeSwingStateAccess) state).gallenor$getMeleeSwingTicks();
        boolean holdingSword = state.method_75467().method_31573(class_3489.field_42611);
        boolean holdingFist = state.method_75467().method_7960();
        if ((holdingSword || holdingFist) && meleeSwingTicks > 0) {
            // Example: ticks 10 gives 0.1 and ticks 1 gives 1.0, while ticks 12 would give -0.1,
            // which the clamp below raises to 0.
            float progress = 1.0F - ((meleeSwingTicks - 1) / (float) SWING_ANIM_TICKS);
            progress = class_3532.method_15363(progress, 0.0F, 1.0F);

            float armX;
            float armY;
            float armZ;

            // Progress splits at 0.28 and 0.62, and each segment rescales its slice to 0..1, eases
            // it and interpolates between keyframes. Each segment starts where the previous one
            // ended, so the arm moves without jumps and finishes at zero rotation. Example:
            // progress 0.45 gives (0.45 - 0.28) / 0.34 = 0.5, smoothstep keeps 0.5, so armX is
            // -1.2, midway from -0.65 to -1.75.
            if (progress < 0.28F) {
                float t = gallenor$smoothstep(progress / 0.28F);
                armX = class_3532.method_16439(t, -0.10F, -0.65F);
                armY = class_3532.method_16439(t, 0.05F, 0.35F);
                armZ = class_3532.method_16439(t, 0.0F, -0.10F);
            } else if (progress < 0.62F) {
                float t = gallenor$smoothstep((progress - 0.28F) / 0.34F);
                armX = class_3532.method_16439(t, -0.65F, -1.75F);
                armY = class_3532.method_16439(t, 0.35F, -0.12F);
                armZ = class_3532.method_16439(t, -0.10F, 0.18F);
            } else {
                float t = gallenor$smoothstep((progress - 0.62F) / 0.38F);
                armX = class_3532.method_16439(t, -1.75F, 0.0F);
                armY = class_3532.method_16439(t, -0.12F, 0.0F);
                armZ = class_3532.method_16439(t, 0.18F, 0.0F);
            }

            this.field_3401.field_3654 = armX;
            this.field_3401.field_3675 = armY;
            this.field_3401.field_3674 = armZ;
            this.field_27433.field_3654 = -0.12F;
            this.field_27433.field_3675 = -0.08F;
            // Returning here skips the zeroing below, so the swing pose is what gets drawn.
            return;
        }

        // With no swing, the arms are zeroed only when field_63604 is near zero and both flags are
        // false; otherwise the superclass pose stays.
        if (state.field_63604 <= 0.0001F && !state.field_53414 && !state.field_53634) {
            this.field_3401.field_3654 = 0.0F;
            this.field_3401.field_3675 = 0.0F;
            this.field_3401.field_3674 = 0.0F;
            this.field_27433.field_3654 = 0.0F;
            this.field_27433.field_3675 = 0.0F;
            this.field_27433.field_3674 = 0.0F;
        }
    }

    /**
     * Cubic ease 3t² - 2t³ on t clamped to 0..1; for example 0.25 becomes 0.0625 * 2.5 = 0.15625.
     */
    private static float gallenor$smoothstep(float t) {
        float clamped = class_3532.method_15363(t, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - (2.0F * clamped));
    }
}
