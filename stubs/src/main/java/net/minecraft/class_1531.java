// Stand-in for Minecraft's armour stand (the host is not available here).
package net.minecraft;

public class class_1531 extends class_1309 {
	private boolean marker;

	public class_1531(class_1299<? extends class_1531> type, class_1937 level) {
		super(type, level);
	}

	public boolean method_6912() {
		return this.marker;
	}

	public void setMarker(boolean marker) {
		this.marker = marker;
	}

	@Override
	protected void method_5652(class_11372 output) {
		super.method_5652(output);
		// Only Marker is saved; Minecraft's stand also saves its pose.
		output.method_71472("Marker", this.marker);
	}

	@Override
	protected void method_5749(class_11368 input) {
		super.method_5749(input);
		this.marker = input.method_71433("Marker", false);
	}
}
