// Stand-in for Minecraft's inventory screen; only its helper that draws a living entity inside a GUI box.
package net.minecraft;

import standin.render.EntityRenderers;

public class class_490 {
	/**
	 * Draws the entity standing in the box (x1, y1)-(x2, y2), scaled by size and lowered by yOffset,
	 * through the same renderers as the world. As in the game, it is turned toward the mouse: its
	 * body faces the viewer (yaw 180) only with the mouse over the box's centre.
	 */
	public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float yOffset, float mouseX, float mouseY, class_1309 entity) {
		entity.method_5636(180.0F + (float) Math.toDegrees(Math.atan(((x1 + x2) / 2.0F - mouseX) / 40.0F)));
		class_4587 poses = new class_4587();
		poses.translate((x1 + x2) / 2.0, (y1 + y2) / 2.0 + yOffset, 0.0);
		poses.scale(size);
		EntityRenderers.submit(entity, poses, new class_12075(), EntityRenderers.GUI, new int[] {x1, y1, x2, y2}, context.scissor());
	}
}
