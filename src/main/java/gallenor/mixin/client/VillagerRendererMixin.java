/*
 * Gives every class_963 renderer a companion GalleNorHumanoidRenderer and records fighter data on
 * each class_10080 state it extracts. The constructor hook builds the companion from the same
 * context. The TAIL hook on method_62567 stores the entity, partial tick, fighter flag and four
 * armor slots, which LivingEntityRendererSubmitMixin later reads to redirect drawing.
 */
package gallenor.mixin.client;

import gallenor.client.render.GalleNorHumanoidRenderer;
import gallenor.client.render.GalleNorRenderStateAccess;
import gallenor.client.render.GalleNorRendererAccess;
import gallenor.entity.GalleNorData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10080;
import net.minecraft.class_1304;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_5617;
import net.minecraft.class_963;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_963.class)
public class VillagerRendererMixin implements GalleNorRendererAccess {
    @Unique
    private GalleNorHumanoidRenderer gallenor$humanoidRenderer;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void gallenor$initHumanoidRenderer(class_5617.class_5618 context, CallbackInfo ci) {
        // Built once per renderer at the end of its constructor; gallenor$getHumanoidRenderer
        // hands this instance to the submit hook.
        this.gallenor$humanoidRenderer = new GalleNorHumanoidRenderer(context);
    }

    @Inject(method = "method_62567", at = @At("TAIL"))
    private void gallenor$extractState(class_1646 villager, class_10080 state, float tickDelta, CallbackInfo ci) {
        GalleNorRenderStateAccess access = (GalleNorRenderStateAccess) state;
        // The entity and partial tick are stored for every villager, fighter or not.
        access.gallenor$setEntity(villager);
        access.gallenor$setTickDelta(tickDelta);
        if (villager instanceof GalleNorData fighterData && fighterData.gallenor$isFighter()) {
            access.gallenor$setFighter(true);
            // Four equipment slots are read with method_6118, and the result of method_7972 on
            // each is stored on the state.
            access.gallenor$setHeadArmor(villager.method_6118(class_1304.field_6169).method_7972());
            access.gallenor$setChestArmor(villager.method_6118(class_1304.field_6174).method_7972());
            access.gallenor$setLegArmor(villager.method_6118(class_1304.field_6172).method_7972());
            access.gallenor$setFootArmor(villager.method_6118(class_1304.field_6166).method_7972());
            return;
        }

        // Every field is written on both paths, so a state passed in again for a non-fighter keeps
        // no flag or armor from an earlier fighter.
        access.gallenor$setFighter(false);
        access.gallenor$setHeadArmor(class_1799.field_8037);
        access.gallenor$setChestArmor(class_1799.field_8037);
        access.gallenor$setLegArmor(class_1799.field_8037);
        access.gallenor$setFootArmor(class_1799.field_8037);
    }

    @Override
    public GalleNorHumanoidRenderer gallenor$getHumanoidRenderer() {
        return gallenor$humanoidRenderer;
    }
}
