// Stand-in for Minecraft's per-slot equipment model set: one armour model for each armour slot, baked from one layer.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import standin.render.ModelLoader;

public final class class_11677<M> {
	private final Map<class_1304, M> models;

	private class_11677(Map<class_1304, M> models) {
		this.models = models;
	}

	public static <M> class_11677<M> method_72961(class_5602 layer, ModelLoader loader, Function<class_630, M> factory) {
		Map<class_1304, M> models = new LinkedHashMap<>();
		for (class_1304 slot : slots()) {
			models.put(slot, factory.apply(loader.bake(layer)));
		}
		return new class_11677<>(models);
	}

	public M get(class_1304 slot) {
		return this.models.get(slot);
	}

	/** The armour slots, head to feet. */
	public static List<class_1304> slots() {
		return List.of(class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166);
	}
}
