// Stand-in for Minecraft's living entity renderer: extracts a render state from an entity and submits its posed model and features.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import standin.render.Feature;
import standin.render.Model;

public abstract class class_922<T extends class_1309, S extends class_10042, M extends Model<S>> {
	private final M model;
	private final List<Feature<S>> features = new ArrayList<>();

	protected class_922(M model, float shadowRadius) {
		this.model = model;
	}

	/** Adds a feature drawn after the body, in the order added. */
	protected final void method_4046(Feature<S> feature) {
		this.features.add(feature);
	}

	/** The texture the body is drawn with. */
	public abstract class_2960 method_3885(S state);

	/** A new, empty render state. */
	public abstract S method_55269();

	/** The model a state is drawn with. */
	protected M model(S state) {
		return this.model;
	}

	/** Extracts: copies what drawing needs from the entity into the state. */
	public void method_62366(T entity, S state, float tickDelta) {
		state.entityId = entity.method_5628();
		state.baby = entity.method_6109();
		state.field_63604 = entity.method_6055(tickDelta);
		state.field_53634 = entity instanceof class_1308 mob && mob.method_6510();
		state.setMainHand(entity.method_6047().method_7972());
		for (class_1304 slot : class_11677.slots()) {
			state.armour.put(slot, entity.method_6118(slot).method_7972());
		}
	}

	/** Submits: poses the model, submits it with its texture, then each feature. */
	public void method_4054(S state, class_4587 poses, class_11659 collector, class_12075 camera) {
		M drawn = model(state);
		drawn.method_17135(state);
		poses.push();
		if (state.baby) {
			poses.scale(0.5F);
		}
		collector.submitModel(state.entityId, drawn, method_3885(state), poses);
		for (Feature<S> feature : this.features) {
			feature.submit(state, poses, collector);
		}
		poses.pop();
	}
}
