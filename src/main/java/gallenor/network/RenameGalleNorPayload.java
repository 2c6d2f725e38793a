/*
 * Carries a new name for the villager with the given int id under the payload name
 * rename_fighter_villager. CODEC writes the id through field_48550, then the name through the
 * codec built by method_56364 with 32, and rebuilds the record in that order.
 */
package gallenor.network;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RenameGalleNorPayload(int villagerId, String name) implements class_8710 {
    public static final class_8710.class_9154<RenameGalleNorPayload> TYPE =
            class_8710.method_56483("rename_fighter_villager");
    public static final class_9139<class_9129, RenameGalleNorPayload> CODEC = class_9139.method_56435(
            class_9135.field_48550,
            RenameGalleNorPayload::villagerId,
            class_9135.method_56364(32),
            RenameGalleNorPayload::name,
            RenameGalleNorPayload::new
    );

    @Override
    public class_8710.class_9154<RenameGalleNorPayload> method_56479() {
        return TYPE;
    }
}
