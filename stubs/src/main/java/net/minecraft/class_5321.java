// Stand-in for Minecraft's registry key: a value's id inside a registry (the host is not available here).
package net.minecraft;

public final class class_5321<T> {
	private final class_2960 registry;
	private final class_2960 value;

	private class_5321(class_2960 registry, class_2960 value) {
		this.registry = registry;
		this.value = value;
	}

	public static <T> class_5321<T> of(String registry, class_2960 value) {
		return new class_5321<>(class_2960.method_60656(registry), value);
	}

	public class_2960 value() {
		return this.value;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof class_5321<?> key && key.registry.equals(this.registry) && key.value.equals(this.value);
	}

	@Override
	public int hashCode() {
		return this.registry.hashCode() * 31 + this.value.hashCode();
	}

	@Override
	public String toString() {
		return "ResourceKey[" + this.registry + " / " + this.value + "]";
	}
}
