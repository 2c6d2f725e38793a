// Stand-in for Minecraft's namespaced identifier "namespace:path" (the host is not available here).
package net.minecraft;

public record class_2960(String namespace, String path) {
	public static class_2960 method_60655(String namespace, String path) {
		return new class_2960(namespace, path);
	}

	/** An identifier in the game's own namespace. */
	public static class_2960 method_60656(String path) {
		return new class_2960("minecraft", path);
	}

	@Override
	public String toString() {
		return this.namespace + ":" + this.path;
	}
}
