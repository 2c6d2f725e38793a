// Stand-in for Minecraft's camera render state: where the camera is this frame.
package net.minecraft;

public class class_12075 {
	public double x;
	public double y;
	public double z;
}
