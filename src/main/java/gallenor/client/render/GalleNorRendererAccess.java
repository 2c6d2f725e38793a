package gallenor.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Exposes the GalleNorHumanoidRenderer held by the implementing object.
 */
@Environment(EnvType.CLIENT)
public interface GalleNorRendererAccess {
    GalleNorHumanoidRenderer gallenor$getHumanoidRenderer();
}
