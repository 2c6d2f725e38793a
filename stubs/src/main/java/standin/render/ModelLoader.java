// Stand-in for Minecraft's model set: bakes a model layer into a fresh part tree (host machinery).
package standin.render;

import net.minecraft.class_5602;
import net.minecraft.class_630;

public final class ModelLoader {
	public class_630 bake(class_5602 layer) {
		class_630 root = new class_630(layer.id());
		for (String part : layer.parts()) {
			root.addChild(part);
		}
		return root;
	}
}
