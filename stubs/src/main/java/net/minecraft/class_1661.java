// Stand-in for Minecraft's player inventory: 36 slots, 0-8 the hotbar (the host is not available
// here).
package net.minecraft;

public class class_1661 extends class_1277 {
	public final class_1657 field_7546;

	public class_1661(class_1657 player) {
		super(36);
		this.field_7546 = player;
	}

	/** Puts a stack into matching stacks first, then empty slots; what does not fit stays in it. */
	public boolean add(class_1799 stack) {
		for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
			for (int slot = 0; slot < method_5439() && !stack.method_7960(); slot++) {
				class_1799 existing = method_5438(slot);
				if (pass == 0 && !existing.method_7960() && class_1799.method_31577(existing, stack)) {
					int move = Math.min(stack.method_7947(), existing.method_7914() - existing.method_7947());
					existing.method_7933(move);
					stack.method_7934(move);
				} else if (pass == 1 && existing.method_7960()) {
					method_5447(slot, stack.split(stack.method_7947()));
				}
			}
		}
		return stack.method_7960();
	}
}
