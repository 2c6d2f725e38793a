/*
 * Renders class_1646 entities with GalleNorModel and one fixed texture. The superclass gets two
 * GalleNorModel instances from different layer keys, plus 0.5F and a class_963 constant. The
 * constructor then adds a class_970 feature built from adult and baby class_619 sets. Each frame's
 * state comes from method_55269 and is filled by method_62366.
 */
package gallenor.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10087;
import net.minecraft.class_11677;
import net.minecraft.class_1646;
import net.minecraft.class_2960;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_619;
import net.minecraft.class_909;
import net.minecraft.class_963;
import net.minecraft.class_970;

@Environment(EnvType.CLIENT)
public class GalleNorHumanoidRenderer extends class_909<class_1646, class_10087, GalleNorModel> {
    /**
     * Returned for every state by method_3885, so every entity drawn here shares this one texture.
     */
    private static final class_2960 TEXTURE = class_2960.method_60655("gallenor", "textures/entity/fighter_villager.png");

    public GalleNorHumanoidRenderer(class_5617.class_5618 context) {
        super(
                context,
                new GalleNorModel(context.method_32167(class_5602.field_27644)),
                new GalleNorModel(context.method_32167(class_5602.field_53011)),
                0.5F,
                class_963.field_53204
        );
        // Both sets use the context's method_32170 source but different layer keys. They are
        // passed together, with this renderer and context.method_64072(), to one class_970
        // feature.
        class_11677<class_619<class_10087>> adultArmor = class_11677.method_72961(class_5602.field_61718, context.method_32170(), class_619::new);
        class_11677<class_619<class_10087>> babyArmor = class_11677.method_72961(class_5602.field_61717, context.method_32170(), class_619::new);
        method_4046(new class_970(this, adultArmor, babyArmor, context.method_64072()));
    }

    @Override
    public class_2960 method_3885(class_10087 state) {
        return TEXTURE;
    }

    @Override
    public class_10087 method_55269() {
        return new class_10087();
    }

    @Override
    public void method_62366(class_1646 villager, class_10087 state, float tickDelta) {
        // The superclass fills the state first, so the two assignments below override whatever it
        // put in field_53635 and field_53636.
        super.method_62366(villager, state, tickDelta);
        state.field_53635 = false;
        state.field_53636 = villager.method_7231();
    }
}
