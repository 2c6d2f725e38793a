// Stand-in for Minecraft's inventory interface, the common type of the containers a menu slot can
// show (the host is not available here).
package net.minecraft;

public interface Inventory {
	int method_5439();

	boolean method_5442();

	class_1799 method_5438(int slot);

	class_1799 method_5434(int slot, int amount);

	class_1799 method_5441(int slot);

	void method_5447(int slot, class_1799 stack);

	default int method_5444() {
		return 99;
	}

	void method_5431();

	default boolean method_5443(class_1657 player) {
		return true;
	}

	default boolean method_5437(int slot, class_1799 stack) {
		return true;
	}

	void method_5448();
}
