/*
 * Shields fighter class_1646 entities from some damage through four HEAD hooks on class_1309, each
 * gated by gallenor$isProtectedFighter so other entities run the original code. method_5747 is
 * made to return false and method_5623 is cancelled outright, while method_6074 is cancelled only
 * for sources tagged field_42345. The method_64397 hook returns false for six tags, then, for
 * other sources not tagged field_44869, rolls a dodge from the fighter's dodge skill.
 */
package gallenor.mixin;

import gallenor.entity.GalleNorData;
import gallenor.entity.GalleNorSkills;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_8111;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class LivingEntityFallMixin {
    @Inject(method = "method_5747", at = @At("HEAD"), cancellable = true)
    private void gallenor$ignoreFallDamage(double fallDistance, float damageMultiplier, class_1282 damageSource, CallbackInfoReturnable<Boolean> cir) {
        if (gallenor$isProtectedFighter()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_5623", at = @At("HEAD"), cancellable = true)
    private void gallenor$ignoreCheckFallDamage(double y, boolean onGround, class_2680 state, class_2338 pos, CallbackInfo ci) {
        if (gallenor$isProtectedFighter()) {
            // Cancelling at HEAD skips the whole original method for fighters, not only its damage
            // step.
            ci.cancel();
        }
    }

    @Inject(method = "method_6074", at = @At("HEAD"), cancellable = true)
    private void gallenor$ignoreDirectFallHurt(class_3218 level, class_1282 damageSource, float amount, CallbackInfo ci) {
        if (gallenor$isProtectedFighter() && damageSource.method_49708(class_8111.field_42345)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_64397", at = @At("HEAD"), cancellable = true)
    private void gallenor$ignoreFallDamageAtHurtEntry(class_3218 level, class_1282 damageSource, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (!gallenor$isProtectedFighter()) {
            return;
        }

        // Any one of these six tags is enough, and for them the chance-based dodge below is never
        // reached.
        if (damageSource.method_49708(class_8111.field_42345)
                || damageSource.method_49708(class_8111.field_42346)
                || damageSource.method_49708(class_8111.field_42355)
                || damageSource.method_49708(class_8111.field_42356)
                || damageSource.method_49708(class_8111.field_42357)
                || damageSource.method_49708(class_8111.field_42358)) {
            cir.setReturnValue(false);
            return;
        }

        // Sources tagged field_44869 cannot be dodged. The chance is 0.05 per dodge rank:
        // level 4 gives 0.2, and level 20 or above reaches 1.0.
        if (!damageSource.method_49708(class_8111.field_44869) && (Object) this instanceof class_1646 villager && villager instanceof GalleNorData data) {
            int dodgeSkill = data.gallenor$getSkillLevel(GalleNorSkills.SKILL_DODGE_CHANCE);
            // A skill of zero or below never dodges; otherwise the hit is refused when the level's
            // random value from method_43058 falls below the chance, and goes ahead when it does
            // not.
            if (dodgeSkill > 0) {
                double dodgeChance = 0.05d * dodgeSkill;
                if (level.method_8409().method_43058() < dodgeChance) {
                    cir.setReturnValue(false);
                }
            }
        }
    }

    /**
     * Shared gate for all four hooks: true only for a class_1646 that implements GalleNorData and
     * reports itself a fighter.
     */
    private boolean gallenor$isProtectedFighter() {
        return (Object) this instanceof class_1646 villager && villager instanceof GalleNorData data && data.gallenor$isFighter();
    }
}
