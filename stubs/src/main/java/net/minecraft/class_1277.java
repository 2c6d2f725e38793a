// Stand-in for Minecraft's simple inventory: a fixed list of stacks (the host is not available
// here).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1277 implements Inventory {
	private final List<class_1799> stacks;

	public class_1277(int size) {
		this.stacks = new ArrayList<>(Collections.nCopies(size, class_1799.field_8037));
	}

	@Override
	public int method_5439() {
		return this.stacks.size();
	}

	@Override
	public boolean method_5442() {
		return this.stacks.stream().allMatch(class_1799::method_7960);
	}

	@Override
	public class_1799 method_5438(int slot) {
		return slot >= 0 && slot < this.stacks.size() ? this.stacks.get(slot) : class_1799.field_8037;
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 taken = method_5438(slot).split(amount);
		if (!taken.method_7960()) {
			method_5431();
		}
		return taken;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = method_5438(slot);
		this.stacks.set(slot, class_1799.field_8037);
		return stack;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		this.stacks.set(slot, stack);
		if (!stack.method_7960() && stack.method_7947() > method_5444()) {
			stack.method_7939(method_5444());
		}
		method_5431();
	}

	/**
	 * Empty here; the game's simple inventory notifies its listeners.
	 */
	@Override
	public void method_5431() {
	}

	@Override
	public void method_5448() {
		Collections.fill(this.stacks, class_1799.field_8037);
		method_5431();
	}

	/** Fills the slots in order from a saved list. */
	public void method_7659(class_11368.ListView<class_1799> list) {
		// Later slots keep their stacks, unlike the game, which clears the inventory and adds each
		// stack.
		int slot = 0;
		for (class_1799 stack : list) {
			if (slot >= this.stacks.size()) {
				break;
			}
			this.stacks.set(slot++, stack);
		}
	}
}
