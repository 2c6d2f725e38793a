// Stand-in for Minecraft's equipment renderer: submits one worn piece with its posed armour model (host machinery).
package standin.render;

import net.minecraft.class_11659;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_4587;

public final class EquipmentRenderer {
	public void submit(int entityId, class_1304 slot, class_1799 stack, Model<?> piece, class_4587 poses, class_11659 collector) {
		if (stack.method_7960()) {
			return;
		}
		collector.submitEquipment(entityId, slot, stack, piece, poses);
	}
}
