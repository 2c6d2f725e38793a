// Stand-in for Minecraft's interaction result (the host is not available here).
package net.minecraft;

public enum class_1269 {
	/** Passes: the next handler or the default behaviour runs. */
	field_5811,
	/** Succeeds and swings the hand. */
	field_5812,
	/** Consumed without a swing. */
	field_21466;
}
