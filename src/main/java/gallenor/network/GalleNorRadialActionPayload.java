/*
 * Carries one request that names a villager by its int id plus an action code from the constants 0
 * to 4. TYPE binds the payload to the name fighter_villager_radial_action, and CODEC writes and
 * reads its two ints.
 */
package gallenor.network;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record GalleNorRadialActionPayload(int villagerId, int action) implements class_8710 {
    public static final int ACTION_OPEN_MENU = 0;
    public static final int ACTION_OPEN_SKILLS = 1;
    public static final int ACTION_TOGGLE_FOLLOW = 2;
    public static final int ACTION_TOGGLE_WEAPON_MODE = 3;
    public static final int ACTION_CLAIM = 4;

    public static final class_8710.class_9154<GalleNorRadialActionPayload> TYPE =
            class_8710.method_56483("fighter_villager_radial_action");
    /**
     * Both fields go through field_48550, villagerId first, and the decoded pair reaches the
     * constructor in that same order, so the two entries must follow the record's component order.
     */
    public static final class_9139<class_9129, GalleNorRadialActionPayload> CODEC = class_9139.method_56435(
            class_9135.field_48550,
            GalleNorRadialActionPayload::villagerId,
            class_9135.field_48550,
            GalleNorRadialActionPayload::action,
            GalleNorRadialActionPayload::new
    );

    @Override
    public class_8710.class_9154<GalleNorRadialActionPayload> method_56479() {
        return TYPE;
    }
}
