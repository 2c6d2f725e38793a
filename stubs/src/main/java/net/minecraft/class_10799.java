// Stand-in for Minecraft's render pipelines constant holder: names the pipeline a textured GUI draw goes through.
package net.minecraft;

public final class class_10799 {
	/** Pipeline for textured GUI quads (sprites and textures drawn by the draw context). */
	public static final Pipeline field_56883 = new Pipeline("gui_textured");

	private class_10799() {
	}

	public record Pipeline(String name) {
	}
}
