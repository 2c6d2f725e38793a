// Stand-in for Minecraft's armour feature: draws each worn armour piece with an armour model posed like the body.
package net.minecraft;

import standin.render.EquipmentRenderer;
import standin.render.Feature;

public class class_970<S extends class_10042, M extends class_619<S>, A extends class_619<S>> implements Feature<S> {
	private final class_922<?, S, M> renderer;
	private final class_11677<A> adult;
	private final class_11677<A> baby;
	private final EquipmentRenderer equipment;

	public class_970(class_922<?, S, M> renderer, class_11677<A> adult, class_11677<A> baby, EquipmentRenderer equipment) {
		this.renderer = renderer;
		this.adult = adult;
		this.baby = baby;
		this.equipment = equipment;
	}

	@Override
	public void submit(S state, class_4587 poses, class_11659 collector) {
		M body = this.renderer.model(state);
		class_11677<A> set = state.baby ? this.baby : this.adult;
		for (class_1304 slot : class_11677.slots()) {
			class_1799 stack = state.armour(slot);
			// Unlike Minecraft's armour feature, this draws any non-empty stack without checking
			// that its equippable component names this slot.
			if (stack.method_7960()) {
				continue;
			}
			A piece = set.get(slot);
			piece.root().copyAnglesFrom(body.root());
			this.equipment.submit(state.entityId, slot, stack, piece, poses, collector);
		}
	}
}
