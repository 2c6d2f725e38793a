/*
 * Draws the upper part of a throwaway class_1646 built from a source villager and four armor
 * stacks. The entity is created in the client world and marked fighter when it implements
 * GalleNorData. It copies two values from the source and wears the four stacks with both hands
 * emptied. All yaw fields are pinned to 180, and class_490.method_2486 draws it inside a scissor
 * rectangle. Without a client or world it returns false and draws nothing.
 */
package gallenor.client.screen;

import gallenor.entity.GalleNorData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;

@Environment(EnvType.CLIENT)
public final class GalleNorPartyPreviewRenderer {
    private GalleNorPartyPreviewRenderer() {
    }

    public static boolean renderHead(
            class_310 minecraft,
            class_332 guiGraphics,
            class_1646 sourceVillager,
            class_1799 head,
            class_1799 chest,
            class_1799 legs,
            class_1799 feet,
            int x,
            int y,
            int size
    ) {
        if (minecraft == null || minecraft.field_1687 == null) {
            return false;
        }

        // A fresh entity is made on every call; nothing is cached between frames.
        class_1646 preview = new class_1646(class_1299.field_6077, minecraft.field_1687);
        if (preview instanceof GalleNorData previewData) {
            previewData.gallenor$setFighter(true);
        }
        preview.method_7195(sourceVillager.method_7231());
        preview.method_7217(sourceVillager.method_6109());

        // Each stack argument must be non-null, since method_7972 is called on it.
        preview.method_5673(class_1304.field_6169, head.method_7972());
        preview.method_5673(class_1304.field_6174, chest.method_7972());
        preview.method_5673(class_1304.field_6172, legs.method_7972());
        preview.method_5673(class_1304.field_6166, feet.method_7972());
        preview.method_5673(class_1304.field_6173, class_1799.field_8037);
        preview.method_5673(class_1304.field_6171, class_1799.field_8037);

        // Every yaw setter and field gets the same 180 value, so none of them disagree and the
        // figure is drawn facing one fixed way.
        float forcedYaw = 180.0F;
        preview.method_36457(0.0F);
        preview.method_36456(forcedYaw);
        preview.field_5982 = forcedYaw;
        preview.method_5636(forcedYaw);
        preview.field_6220 = forcedYaw;
        preview.method_5847(forcedYaw);
        preview.field_6259 = forcedYaw;

        // The render box reaches below the scissor area, so only the upper part of the villager shows.
        int renderLeft = x;
        int renderTop = y;
        int renderRight = x + size;
        // Example: size 32 at y 10 gives a render box from 10 to 76 while the scissor ends at 42.
        int renderBottom = y + size + 34;
        guiGraphics.method_44379(x, y, x + size, y + size);
        // The mouse is given as the box centre, so the helper keeps the preview facing the camera.
        class_490.method_2486(guiGraphics, renderLeft, renderTop, renderRight, renderBottom, 24, 0.0F, (renderLeft + renderRight) / 2.0F, (renderTop + renderBottom) / 2.0F, preview);
        // Pops the scissor pushed above; it has to follow the draw so later GUI rendering is not
        // clipped.
        guiGraphics.method_44380();
        return true;
    }
}
