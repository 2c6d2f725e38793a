// Stand-in for Minecraft's mouse click record: the cursor position in GUI coordinates and the mouse button.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int button) {
	/** The mouse button: 0 left, 1 right, 2 middle. */
	public int method_74245() {
		return this.button;
	}
}
