// Stand-in for Minecraft's custom network payload and its id (the host is not available here).
package net.minecraft;

public interface class_8710 {
	class_9154<? extends class_8710> method_56479();

	/** An id in the game's namespace. */
	static <T extends class_8710> class_9154<T> method_56483(String path) {
		return new class_9154<>(class_2960.method_60656(path));
	}

	record class_9154<T extends class_8710>(class_2960 id) {
	}
}
