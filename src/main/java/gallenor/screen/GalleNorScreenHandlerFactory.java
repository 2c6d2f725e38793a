/*
 * Opens the villager menu for one villager through Fabric's extended factory. The server-side
 * handler is built around the villager object itself, while the client receives only the Integer
 * from getScreenOpeningData, which is the villager's method_5628 id.
 */
package gallenor.screen;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class GalleNorScreenHandlerFactory implements ExtendedScreenHandlerFactory<Integer> {
    private final class_1646 villager;

    public GalleNorScreenHandlerFactory(class_1646 villager) {
        this.villager = villager;
    }

    public Integer getScreenOpeningData(class_3222 player) {
        return this.villager.method_5628();
    }

    public class_2561 method_5476() {
        // The title is fixed text, the same for every villager.
        return class_2561.method_43470("Fighter Villager");
    }

    public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
        return new GalleNorScreenHandler(syncId, inventory, this.villager);
    }
}
