// Stand-in for Minecraft's submit collector (render command queue): records what renderers submit instead of drawing.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.render.Model;

public class class_11659 {
	/** One submitted model; slot and stack are null for a body, set for a worn piece. */
	public record Entry(int entityId, class_2960 texture, Model<?> model, Map<String, float[]> pose, float[] position, class_1304 slot, class_1799 stack) {
	}

	private final List<Entry> entries = new ArrayList<>();

	public void submitModel(int entityId, Model<?> model, class_2960 texture, class_4587 poses) {
		this.entries.add(new Entry(entityId, texture, model, model.root().snapshot(), poses.current(), null, null));
	}

	public void submitEquipment(int entityId, class_1304 slot, class_1799 stack, Model<?> model, class_4587 poses) {
		this.entries.add(new Entry(entityId, null, model, model.root().snapshot(), poses.current(), slot, stack));
	}

	public List<Entry> entries() {
		return Collections.unmodifiableList(this.entries);
	}
}
