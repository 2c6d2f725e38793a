// Stand-in for Minecraft's living entity render state: what the renderer copied from the entity for one frame.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_10042 {
	/** Host: the id of the entity this state was extracted from. */
	public int entityId;
	/** Host: drawn with the baby model. */
	public boolean baby;
	/** Hand swing progress, 0 (none) to 1. */
	public float field_63604;
	/** The mob is attacking (the plain humanoid model has no pose for it). */
	public boolean field_53634;
	/** The entity is using an item (host entities never do, so it stays false unless set). */
	public boolean field_53414;
	private class_1799 mainHand = class_1799.field_8037;
	/** Host: the worn armour, by armour slot. */
	public final Map<class_1304, class_1799> armour = new LinkedHashMap<>();

	/** The main hand stack. */
	public class_1799 method_75467() {
		return this.mainHand;
	}

	public void setMainHand(class_1799 stack) {
		this.mainHand = stack;
	}

	public class_1799 armour(class_1304 slot) {
		return this.armour.getOrDefault(slot, class_1799.field_8037);
	}
}
