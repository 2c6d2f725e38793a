// Stand-in for Minecraft's menu slot: one slot of an inventory at a spot on the screen (the host
// is not available here).
package net.minecraft;

public class class_1735 {
	public final Inventory inventory;
	final int index;
	/** Left and top edge inside the container background. */
	public final int x;
	public final int y;
	/** Index in the menu's slot list. */
	public int id;
	/** The menu the slot was added to. */
	class_1703 menu;

	public class_1735(Inventory inventory, int index, int x, int y) {
		this.inventory = inventory;
		this.index = index;
		this.x = x;
		this.y = y;
	}

	/** The stack in the slot; a client-side menu's slot shows what the server last sent. */
	public class_1799 method_7677() {
		class_1799 synced = this.menu == null ? null : this.menu.syncedStack(this.id);
		return synced != null ? synced : this.inventory.method_5438(this.index);
	}

	public boolean method_7681() {
		return !method_7677().method_7960();
	}

	public void setStack(class_1799 stack) {
		method_53512(stack);
		method_7668();
	}

	/** Sets the stack without the slot's own reaction to a change. */
	public void method_53512(class_1799 stack) {
		this.inventory.method_5447(this.index, stack);
	}

	public void method_7668() {
		this.inventory.method_5431();
	}

	public boolean method_7680(class_1799 stack) {
		return true;
	}

	public boolean method_7674(class_1657 player) {
		return true;
	}

	public int method_7675() {
		return this.inventory.method_5444();
	}

	/** How many of this stack the slot holds at most. */
	public int maxCountFor(class_1799 stack) {
		return Math.min(method_7675(), stack.method_7914());
	}

	public class_1799 takeStack(int amount) {
		return this.inventory.method_5434(this.index, amount);
	}
}
