package gallenor.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Implemented by the render state, which GalleNorModel casts to read the swing counter.
 */
@Environment(EnvType.CLIENT)
public interface GalleNorMeleeSwingStateAccess {
    int gallenor$getMeleeSwingTicks();
    void gallenor$setMeleeSwingTicks(int meleeSwingTicks);
}
