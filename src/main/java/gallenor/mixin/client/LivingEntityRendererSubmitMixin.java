/*
 * Draws fighter villagers with a humanoid model in place of the class_963 renderer's own. The HEAD
 * hook on class_922.method_4054 acts only for class_963 renderers given a class_10080 state marked
 * as a fighter. It reads the entity and partial tick that VillagerRendererMixin stored on that
 * state, fills a new class_10087 state from them, submits it through the humanoid renderer and
 * cancels the original submit.
 */
package gallenor.mixin.client;

import gallenor.client.render.GalleNorMeleeSwingStateAccess;
import gallenor.client.render.GalleNorRenderStateAccess;
import gallenor.client.render.GalleNorRendererAccess;
import gallenor.entity.GalleNorData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10042;
import net.minecraft.class_10080;
import net.minecraft.class_10087;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1646;
import net.minecraft.class_4587;
import net.minecraft.class_922;
import net.minecraft.class_963;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public class LivingEntityRendererSubmitMixin {
    @Inject(method = "method_4054", at = @At("HEAD"), cancellable = true)
    private void gallenor$submitHumanoid(class_10042 state, class_4587 poseStack, class_11659 collector, class_12075 cameraState, CallbackInfo ci) {
        // The mixin targets class_922, so every other renderer subclass returns here and draws as
        // before.
        if (!((Object) this instanceof class_963 villagerRenderer)) {
            return;
        }

        if (!(state instanceof class_10080 villagerState)) {
            return;
        }

        GalleNorRenderStateAccess access = (GalleNorRenderStateAccess) villagerState;
        if (!access.gallenor$isFighter()) {
            return;
        }

        class_1646 entity = access.gallenor$getEntity();
        // A state that never went through the extraction hook has no entity and falls back to
        // normal drawing.
        if (entity == null) {
            return;
        }

        // The humanoid state is built fresh on each call from the live entity with the partial tick
        // the villager state was extracted at. Two of its fields are then overwritten from the
        // entity at that same partial tick.
        class_10087 humanoidState = ((GalleNorRendererAccess) villagerRenderer).gallenor$getHumanoidRenderer().method_55269();
        ((GalleNorRendererAccess) villagerRenderer).gallenor$getHumanoidRenderer().method_62366(entity, humanoidState, access.gallenor$getTickDelta());
        humanoidState.field_63604 = entity.method_6055(access.gallenor$getTickDelta());
        humanoidState.field_53634 = entity.method_6510();
        // The swing ticks pass through the state's setter, which turns negative counts into 0.
        if (entity instanceof GalleNorData fighterData) {
            ((GalleNorMeleeSwingStateAccess) humanoidState).gallenor$setMeleeSwingTicks(fighterData.gallenor$getMeleeSwingTicks());
        }
        ((GalleNorRendererAccess) villagerRenderer).gallenor$getHumanoidRenderer().method_4054(humanoidState, poseStack, collector, cameraState);
        // Cancelling keeps the villager model from also being submitted alongside the humanoid
        // one.
        ci.cancel();
    }
}
