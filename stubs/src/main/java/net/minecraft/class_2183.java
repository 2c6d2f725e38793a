// Stand-in for Minecraft's entity anchor argument: which point of an entity looks at a target (the
// host is not available here).
package net.minecraft;

public final class class_2183 {
	private class_2183() {
	}

	public enum class_2184 {
		FEET,
		field_9851
	}
}
