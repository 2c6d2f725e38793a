// Stand-in for Minecraft's world save paths (the host is not available here).
package net.minecraft;

public final class class_5218 {
	/** The world folder itself. */
	public static final class_5218 field_24188 = new class_5218(".");

	private final String relativePath;

	private class_5218(String relativePath) {
		this.relativePath = relativePath;
	}

	public String relativePath() {
		return this.relativePath;
	}
}
