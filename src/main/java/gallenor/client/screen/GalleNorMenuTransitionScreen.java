/*
 * Draws only a translucent dark fill across the whole screen and offers nothing to interact with.
 */
package gallenor.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class GalleNorMenuTransitionScreen extends class_437 {
    public GalleNorMenuTransitionScreen() {
        super(class_2561.method_43470("GalleNorTransition"));
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The colour is ARGB: alpha 0xC0 over a near-black grey, so the world behind stays faintly
        // visible.
        guiGraphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
