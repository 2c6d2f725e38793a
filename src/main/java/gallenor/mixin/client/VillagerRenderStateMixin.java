/*
 * Adds per-frame fields to the class_10080 render state through GalleNorRenderStateAccess: a
 * fighter flag, four armor stacks, the source entity and the partial tick. VillagerRendererMixin
 * writes all of them during state extraction. LivingEntityRendererSubmitMixin reads the flag,
 * entity and partial tick to decide whether to draw the humanoid model.
 */
package gallenor.mixin.client;

import gallenor.client.render.GalleNorRenderStateAccess;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10080;
import net.minecraft.class_1646;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Environment(EnvType.CLIENT)
@Mixin(class_10080.class)
public class VillagerRenderStateMixin implements GalleNorRenderStateAccess {
    /**
     * False until an extraction marks it; the submit hook draws the humanoid model only when this
     * is true.
     */
    @Unique
    private boolean gallenor$fighter;

    /**
     * The armor stacks start as class_1799.field_8037 and are reset to it for non-fighters, so
     * they hold that value rather than null until a fighter is extracted.
     */
    @Unique
    private class_1799 gallenor$headArmor = class_1799.field_8037;

    @Unique
    private class_1799 gallenor$chestArmor = class_1799.field_8037;

    @Unique
    private class_1799 gallenor$legArmor = class_1799.field_8037;

    @Unique
    private class_1799 gallenor$footArmor = class_1799.field_8037;

    /**
     * Null until the first extraction; the submit hook checks for null and then renders normally.
     */
    @Unique
    private class_1646 gallenor$entity;

    /**
     * Partial tick from the same extraction, reused so the humanoid state is built at the same
     * point in time as the villager state.
     */
    @Unique
    private float gallenor$tickDelta;

    @Override
    public boolean gallenor$isFighter() {
        return gallenor$fighter;
    }

    @Override
    public void gallenor$setFighter(boolean fighter) {
        gallenor$fighter = fighter;
    }

    @Override
    public class_1799 gallenor$getHeadArmor() {
        return gallenor$headArmor;
    }

    @Override
    public void gallenor$setHeadArmor(class_1799 stack) {
        gallenor$headArmor = stack;
    }

    @Override
    public class_1799 gallenor$getChestArmor() {
        return gallenor$chestArmor;
    }

    @Override
    public void gallenor$setChestArmor(class_1799 stack) {
        gallenor$chestArmor = stack;
    }

    @Override
    public class_1799 gallenor$getLegArmor() {
        return gallenor$legArmor;
    }

    @Override
    public void gallenor$setLegArmor(class_1799 stack) {
        gallenor$legArmor = stack;
    }

    @Override
    public class_1799 gallenor$getFootArmor() {
        return gallenor$footArmor;
    }

    @Override
    public void gallenor$setFootArmor(class_1799 stack) {
        gallenor$footArmor = stack;
    }

    @Override
    public class_1646 gallenor$getEntity() {
        return gallenor$entity;
    }

    @Override
    public void gallenor$setEntity(class_1646 villager) {
        gallenor$entity = villager;
    }

    @Override
    public float gallenor$getTickDelta() {
        return gallenor$tickDelta;
    }

    @Override
    public void gallenor$setTickDelta(float tickDelta) {
        gallenor$tickDelta = tickDelta;
    }
}
