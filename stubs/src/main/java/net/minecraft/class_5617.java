// Stand-in for Minecraft's entity renderer factory and its construction context (class_5618).
package net.minecraft;

import standin.render.EquipmentRenderer;
import standin.render.ModelLoader;

@FunctionalInterface
public interface class_5617<R> {
	R create(class_5618 context);

	/** What a renderer's constructor reads: the model layers and the equipment renderer. */
	final class class_5618 {
		private final ModelLoader models;
		private final EquipmentRenderer equipment;

		public class_5618(ModelLoader models, EquipmentRenderer equipment) {
			this.models = models;
			this.equipment = equipment;
		}

		/** Bakes a model layer into a new part tree. */
		public class_630 method_32167(class_5602 layer) {
			return this.models.bake(layer);
		}

		public ModelLoader method_32170() {
			return this.models;
		}

		public EquipmentRenderer method_64072() {
			return this.equipment;
		}
	}
}
