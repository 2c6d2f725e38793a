package gallenor.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1646;
import net.minecraft.class_1799;

/**
 * Extra render-state fields, with one armor stack per slot (head, chest, legs, feet), the
 * source villager and the partial tick it was extracted at.
 */
@Environment(EnvType.CLIENT)
public interface GalleNorRenderStateAccess {
    boolean gallenor$isFighter();
    void gallenor$setFighter(boolean fighter);
    class_1799 gallenor$getHeadArmor();
    void gallenor$setHeadArmor(class_1799 headArmor);
    class_1799 gallenor$getChestArmor();
    void gallenor$setChestArmor(class_1799 chestArmor);
    class_1799 gallenor$getLegArmor();
    void gallenor$setLegArmor(class_1799 legArmor);
    class_1799 gallenor$getFootArmor();
    void gallenor$setFootArmor(class_1799 footArmor);
    class_1646 gallenor$getEntity();
    void gallenor$setEntity(class_1646 entity);
    float gallenor$getTickDelta();
    void gallenor$setTickDelta(float tickDelta);
}
