// Stand-in for Minecraft's array-backed menu property list: ints synced from a server menu to its
// client copy (the host is not available here).
package net.minecraft;

public class class_3919 {
	private final int[] values;

	public class_3919(int size) {
		this.values = new int[size];
	}

	public int method_17390(int index) {
		return this.values[index];
	}

	public void method_17391(int index, int value) {
		this.values[index] = value;
	}

	public int size() {
		return this.values.length;
	}
}
