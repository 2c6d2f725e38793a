/*
 * Awards XP to a fighter class_1646 when it is the method_5529 of the damage source that kills any
 * class_1309 that is not a class_1646. The HEAD hook on method_6078 picks a base amount with
 * gallenor$getXpForMob, adds a bonus from the looting skill, and passes the total to
 * gallenor$addXp.
 */
package gallenor.mixin;

import gallenor.entity.GalleNorData;
import gallenor.entity.GalleNorSkills;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1646;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public class LivingEntityDeathMixin {
    @Inject(method = "method_6078", at = @At("HEAD"))
    private void gallenor$awardFighterXp(class_1282 damageSource, CallbackInfo ci) {
        class_1309 dead = (class_1309) (Object) this;
        // Killing any class_1646, fighter or not, gives no XP.
        if (dead instanceof class_1646) {
            return;
        }

        if (!(damageSource.method_5529() instanceof class_1646 villager) || !(villager instanceof GalleNorData fighterData) || !fighterData.gallenor$isFighter()) {
            return;
        }

        int xp = gallenor$getXpForMob(dead);
        // Each looting rank adds 2 XP. For example, level 3 on a hostile kill gives 16 + 6 =
        // 22.
        int lootingSkill = fighterData.gallenor$getSkillLevel(GalleNorSkills.SKILL_SWORD_LOOTING);
        if (lootingSkill > 0) {
            xp += lootingSkill * 2;
        }
        fighterData.gallenor$addXp(xp);
    }

    private static int gallenor$getXpForMob(class_1309 target) {
        String typeName = String.valueOf(target.method_5864());
        // This test runs before the type checks, so matching types get 250 even if they are also
        // class_1588; contains matches any type name holding these substrings, not only exact
        // names.
        if (typeName.contains("ender_dragon") || typeName.contains("wither")) {
            return 250;
        }
        if (target instanceof class_1588) {
            return 16;
        }
        // class_1588 is tested first, so only other class_1308 entities land here; with looting 2
        // such a kill gives 8 + 4 = 12.
        if (target instanceof class_1308) {
            return 8;
        }
        return 4;
    }
}
