// Stand-in for Minecraft's pose stack: nested translations and uniform scales (no matrices).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
	/** Each entry is {x, y, z, scale}. */
	private final Deque<float[]> entries = new ArrayDeque<>();

	public class_4587() {
		this.entries.push(new float[] {0.0F, 0.0F, 0.0F, 1.0F});
	}

	public void push() {
		this.entries.push(this.entries.peek().clone());
	}

	public void pop() {
		if (this.entries.size() == 1) {
			throw new IllegalStateException("pose stack underflow");
		}
		this.entries.pop();
	}

	public void translate(double x, double y, double z) {
		float[] top = this.entries.peek();
		top[0] += (float) x * top[3];
		top[1] += (float) y * top[3];
		top[2] += (float) z * top[3];
	}

	public void scale(float factor) {
		this.entries.peek()[3] *= factor;
	}

	/** The current {x, y, z, scale}. */
	public float[] current() {
		return this.entries.peek().clone();
	}
}
