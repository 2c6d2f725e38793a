/*
 * Changes how arrows behave when their method_24921 owner is a fighter class_1646, meaning it
 * implements GalleNorData and reports gallenor$isFighter. A HEAD hook on method_26958 answers
 * false for the fighter's owning player and for other fighters, and leaves every other case to the
 * original method. Two TAIL hooks, on method_7454 and method_24920, pass the hit location to
 * gallenor$triggerExplosiveImpact. That method acts only if GalleNorExplosiveArrowTracker accepts
 * the arrow's UUID; it then shows a particle and a sound and damages nearby class_1309 entities on
 * a class_3218 level.
 */
package gallenor.mixin;

import gallenor.entity.GalleNorData;
import gallenor.entity.GalleNorExplosiveArrowTracker;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1665.class)
public class AbstractArrowMixin {
    @Inject(method = "method_26958", at = @At("HEAD"), cancellable = true)
    private void gallenor$passThroughFighters(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        class_1665 arrow = (class_1665) (Object) this;
        // A shooter that is not a fighter returns without setting a value, so the original
        // method_26958 decides.
        if (!(arrow.method_24921() instanceof class_1646 shooter) || !(shooter instanceof GalleNorData shooterData) || !shooterData.gallenor$isFighter()) {
            return;
        }

        // For a class_1657, only the shooter's owner is refused, and a fighter with no owner UUID
        // refuses no player; the return keeps the fighter test below from running for players.
        if (entity instanceof class_1657 player) {
            if (shooterData.gallenor$getOwnerUuid() != null && shooterData.gallenor$getOwnerUuid().equals(player.method_5667())) {
                cir.setReturnValue(false);
            }
            return;
        }

        if (entity instanceof class_1646 target && target instanceof GalleNorData targetData && targetData.gallenor$isFighter()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_7454", at = @At("TAIL"))
    private void gallenor$triggerExplosiveHitEntity(class_3966 hitResult, CallbackInfo ci) {
        gallenor$triggerExplosiveImpact(hitResult.method_17784());
    }

    @Inject(method = "method_24920", at = @At("TAIL"))
    private void gallenor$triggerExplosiveHitBlock(class_3965 hitResult, CallbackInfo ci) {
        gallenor$triggerExplosiveImpact(hitResult.method_17784());
    }

    private void gallenor$triggerExplosiveImpact(class_243 location) {
        class_1665 arrow = (class_1665) (Object) this;
        // The tracker is asked before the level and shooter checks, so an arrow it does not accept
        // exits with no effect at all.
        if (!GalleNorExplosiveArrowTracker.consumeExplosiveArrow(arrow.method_5667())) {
            return;
        }
        if (!(arrow.method_73183()instanceof class_3218 level)) {
            return;
        }

        if (!(arrow.method_24921() instanceof class_1646 shooter)) {
            return;
        }
        if (!(shooter instanceof GalleNorData shooterData) || !shooterData.gallenor$isFighter()) {
            return;
        }

        double x = location.method_10216();
        double y = location.method_10214();
        double z = location.method_10215();
        double radius = 2.4d;

        level.method_65096(class_2398.field_11221, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.method_60511(null, x, y, z, class_3417.field_15152, class_3419.field_15251, 0.9f, 1.15f);

        // The box is a cube of half-width 2.4; the squared-distance test below trims it to a
        // sphere.
        class_238 area = new class_238(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        for (class_1309 target : level.method_8390(class_1309.class, area, entity -> entity.method_5805() && entity != shooter)) {
            // Fighters and the owning player are skipped, matching the rules in
            // gallenor$passThroughFighters.
            if (target instanceof class_1646 villagerTarget
                    && villagerTarget instanceof GalleNorData targetData
                    && targetData.gallenor$isFighter()) {
                continue;
            }
            if (target instanceof class_1657 player
                    && shooterData.gallenor$getOwnerUuid() != null
                    && shooterData.gallenor$getOwnerUuid().equals(player.method_5667())) {
                continue;
            }

            // method_5649 is compared with radius squared (5.76), so it is used here as a squared
            // distance.
            double distance = target.method_5649(x, y, z);
            if (distance > radius * radius) {
                continue;
            }

            // Damage falls linearly from 8 at the centre: at distance 1.2, scaled is 0.5 and
            // damage is 4.0; at 2.0, scaled is about 0.17, giving 1.33, which the floor lifts to
            // 1.5.
            double scaled = 1.0d - (Math.sqrt(distance) / radius);
            float damage = (float) Math.max(1.5d, scaled * 8.0d);
            target.method_64419(level.method_48963().method_48812(shooter), damage);
        }
    }
}
