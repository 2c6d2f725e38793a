/*
 * begin sets a static flag that each tick call checks. While the flag is set, for at most two
 * seconds, an empty current screen is replaced by GalleNorMenuTransitionScreen. The flag drops
 * when either target screen is current, when clear runs, or when time runs out.
 */
package gallenor.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Keeps a dark placeholder screen open between closing one screen and opening
 * GalleNorScreen or the skill tree.
 */
@Environment(EnvType.CLIENT)
public final class GalleNorMenuTransitionManager {
    private static boolean active;
    private static long startedAtMs;
    private static final long MAX_TRANSITION_MS = 2000L;

    private GalleNorMenuTransitionManager() {
    }

    public static void begin() {
        active = true;
        startedAtMs = System.currentTimeMillis();
    }

    public static void clear() {
        active = false;
    }

    /**
     * Has to be polled repeatedly, since the timeout and the target screen's arrival are only
     * noticed here.
     */
    public static void tick(class_310 minecraft) {
        if (!active || minecraft == null) {
            return;
        }

        // Checked before the screen test, so a target that never opens still stops the placeholder
        // from being reinstalled after 2000 ms.
        if (System.currentTimeMillis() - startedAtMs > MAX_TRANSITION_MS) {
            active = false;
            return;
        }

        if (minecraft.field_1755 instanceof GalleNorScreen
                || minecraft.field_1755 instanceof GalleNorSkillTreeScreen) {
            active = false;
            return;
        }

        if (minecraft.field_1755 == null) {
            minecraft.method_1507(new GalleNorMenuTransitionScreen());
        }
    }
}
