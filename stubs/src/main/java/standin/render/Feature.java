// Stand-in for Minecraft's render feature (a layer drawn after the body, e.g. armour) (host machinery).
package standin.render;

import net.minecraft.class_11659;
import net.minecraft.class_4587;

public interface Feature<S> {
	void submit(S state, class_4587 poses, class_11659 collector);
}
