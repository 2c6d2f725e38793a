// Stand-in for Minecraft's GUI draw context: draws no pixels, records each text, item, sprite and fill it is asked to draw so a frame can be read back.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class class_332 {
	/** A text drawn at (x, y) in screen coordinates; clipped when outside the scissor area then active. */
	public record DrawnText(String text, int x, int y, int color, boolean shadow, boolean clipped) {
	}

	public record DrawnItem(class_1799 stack, int x, int y, boolean clipped) {
	}

	/** A sprite or texture: its id and the screen rectangle it covers. */
	public record DrawnSprite(class_2960 id, int x, int y, int width, int height) {
	}

	public record DrawnFill(int x1, int y1, int x2, int y2, int color) {
	}

	public final List<DrawnText> texts = new ArrayList<>();
	public final List<DrawnItem> items = new ArrayList<>();
	public final List<DrawnSprite> sprites = new ArrayList<>();
	public final List<DrawnFill> fills = new ArrayList<>();

	private final Deque<int[]> scissors = new ArrayDeque<>();
	private final Deque<int[]> offsets = new ArrayDeque<>();
	private int offsetX;
	private int offsetY;

	/** The strings of every text drawn, in order. */
	public List<String> strings() {
		List<String> result = new ArrayList<>();
		for (DrawnText text : this.texts) {
			result.add(text.text());
		}
		return result;
	}

	/** Fills the rectangle from (x1, y1) to (x2, y2), right and bottom edges exclusive. */
	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		this.fills.add(new DrawnFill(Math.min(x1, x2) + this.offsetX, Math.min(y1, y2) + this.offsetY,
				Math.max(x1, x2) + this.offsetX, Math.max(y1, y2) + this.offsetY, color));
	}

	/** Horizontal line from x1 to x2 (both included) at y. */
	public void method_51738(int x1, int x2, int y, int color) {
		this.method_25294(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
	}

	/** Vertical line at x from y1 to y2 (both included). */
	public void method_51742(int x, int y1, int y2, int color) {
		this.method_25294(x, Math.min(y1, y2), x + 1, Math.max(y1, y2) + 1, color);
	}

	/** Draws a text with its left edge at x. */
	public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
		this.method_51433(font, text.getString(), x, y, color, shadow);
	}

	/** Draws a string with its left edge at x. */
	public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
		int sx = x + this.offsetX;
		int sy = y + this.offsetY;
		this.texts.add(new DrawnText(text, sx, sy, color, shadow, !this.inScissor(sx, sy)));
	}

	/** Draws a text centred on centerX, with a shadow. */
	public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
		this.method_51433(font, text.getString(), centerX - font.method_1727(text.getString()) / 2, y, color, true);
	}

	/** Draws an item stack's icon (16 by 16) with its top-left corner at (x, y). */
	public void method_51427(class_1799 stack, int x, int y) {
		int sx = x + this.offsetX;
		int sy = y + this.offsetY;
		this.items.add(new DrawnItem(stack, sx, sy, !this.inScissor(sx, sy)));
	}

	/** Draws a GUI sprite stretched over the rectangle. */
	public void method_52706(class_10799.Pipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
		this.sprites.add(new DrawnSprite(sprite, x + this.offsetX, y + this.offsetY, width, height));
	}

	/** Draws the region (u, v, width, height) of a texture of size textureWidth by textureHeight at (x, y). */
	public void method_25290(class_10799.Pipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		this.sprites.add(new DrawnSprite(texture, x + this.offsetX, y + this.offsetY, width, height));
	}

	/** Starts clipping to the rectangle (x1, y1)-(x2, y2), within any clipping already active. */
	public void method_44379(int x1, int y1, int x2, int y2) {
		int[] area = {x1 + this.offsetX, y1 + this.offsetY, x2 + this.offsetX, y2 + this.offsetY};
		int[] outer = this.scissors.peek();
		if (outer != null) {
			area = new int[] {Math.max(area[0], outer[0]), Math.max(area[1], outer[1]), Math.min(area[2], outer[2]), Math.min(area[3], outer[3])};
		}
		this.scissors.push(area);
	}

	/** Ends the clipping started last. */
	public void method_44380() {
		if (this.scissors.isEmpty()) {
			throw new IllegalStateException("Scissor stack underflow");
		}
		this.scissors.pop();
	}

	/** The scissor area now set, {x1, y1, x2, y2}, or null. */
	public int[] scissor() {
		return this.scissors.peek();
	}

	/** Host: later draws are moved by (dx, dy) until popOffset (a handled screen draws its slots and labels this way). */
	public void pushOffset(int dx, int dy) {
		this.offsets.push(new int[] {this.offsetX, this.offsetY});
		this.offsetX += dx;
		this.offsetY += dy;
	}

	public void popOffset() {
		int[] previous = this.offsets.pop();
		this.offsetX = previous[0];
		this.offsetY = previous[1];
	}

	private boolean inScissor(int x, int y) {
		int[] area = this.scissors.peek();
		return area == null || x >= area[0] && x < area[2] && y >= area[1] && y < area[3];
	}
}
