// Stand-in for Minecraft's path node kinds that path-finding penalties are set for (the host is
// not available here).
package net.minecraft;

public enum class_7 {
	field_14,
	field_18
}
