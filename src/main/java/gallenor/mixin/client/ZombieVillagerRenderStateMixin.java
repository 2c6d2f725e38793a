/*
 * Adds a melee swing tick counter to class_10087 states; LivingEntityRendererSubmitMixin fills it
 * from the fighter's GalleNorData before handing the state to the humanoid renderer.
 */
package gallenor.mixin.client;

import gallenor.client.render.GalleNorMeleeSwingStateAccess;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10087;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Environment(EnvType.CLIENT)
@Mixin(class_10087.class)
public class ZombieVillagerRenderStateMixin implements GalleNorMeleeSwingStateAccess {
    @Unique
    private int gallenor$meleeSwingTicks;

    @Override
    public int gallenor$getMeleeSwingTicks() {
        return gallenor$meleeSwingTicks;
    }

    @Override
    public void gallenor$setMeleeSwingTicks(int ticks) {
        // Negative input is clamped, so -3 stores 0; the counter also starts at 0.
        gallenor$meleeSwingTicks = Math.max(0, ticks);
    }
}
