// Stand-in for Minecraft's status effect instance (the host is not available here).
package net.minecraft;

public class class_1293 {
	private final class_1294 effect;
	private int duration;
	private final int amplifier;

	public class_1293(class_1294 effect, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
		this.effect = effect;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public class_1294 effect() {
		return this.effect;
	}

	public int duration() {
		return this.duration;
	}

	public int amplifier() {
		return this.amplifier;
	}

	/** Counts one tick down; false once it has run out. */
	boolean tick() {
		return --this.duration > 0;
	}
}
