// Stand-in for Minecraft's block hit result (the host is not available here).
package net.minecraft;

public class class_3965 {
	private final class_243 pos;
	private final class_2338 blockPos;

	public class_3965(class_243 pos, class_2338 blockPos) {
		this.pos = pos;
		this.blockPos = blockPos;
	}

	public class_243 method_17784() {
		return this.pos;
	}

	public class_2338 blockPos() {
		return this.blockPos;
	}
}
