// Stand-in for Minecraft's sound categories (the host is not available here).
package net.minecraft;

public enum class_3419 {
	field_15251,
	NEUTRAL
}
