/*
 * A container that runs an owner-supplied callback each time it is marked changed, and saves or
 * loads its slots under a named child. Loading first clears the slots, then reads at most as many
 * slots as both the saved and current sizes allow.
 */
package gallenor.entity;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1277;
import net.minecraft.class_1799;

public class GalleNorInventory extends class_1277 {
	private final Runnable dirtyCallback;

	public GalleNorInventory(int size, Runnable dirtyCallback) {
		super(size);
		this.dirtyCallback = dirtyCallback;
	}

	@Override
	public void method_5431() {
		super.method_5431();
		this.dirtyCallback.run();
	}

	public void save(class_11372 output, String key) {
		class_11372 child = output.method_71461(key);
		child.method_71465("Size", this.method_5439());
		for (int slot = 0; slot < this.method_5439(); slot++) {
			child.method_71468("Slot" + slot, class_1799.field_24671, this.method_5438(slot));
		}
	}

	public void load(class_11368 input, String key) {
		this.method_5448();
		input.method_71420(key).ifPresentOrElse(
				child -> {
					// A saved size of 9 into a 6-slot inventory reads slots 0 to 5 only.
					int size = Math.min(child.method_71424("Size", this.method_5439()), this.method_5439());
					for (int slot = 0; slot < size; slot++) {
						class_1799 stack = child.method_71426("Slot" + slot, class_1799.field_24671)
								.orElse(class_1799.field_8037);
						this.method_5447(slot, stack);
					}
				},
				() -> input.method_71435(key, class_1799.field_24671).ifPresent(this::method_7659)
		);
		// Marks the loaded contents changed, which also runs the callback.
		this.method_5431();
	}
}
