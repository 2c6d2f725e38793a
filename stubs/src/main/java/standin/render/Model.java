// Stand-in for Minecraft's base entity model: a root part tree posed from a render state (host machinery).
package standin.render;

import net.minecraft.class_630;

public class Model<S> {
	private final class_630 root;

	public Model(class_630 root) {
		this.root = root;
	}

	public class_630 root() {
		return this.root;
	}

	/** Poses the model for a render state; the base pose is every part at rest. */
	public void method_17135(S state) {
		this.root.resetPose();
	}
}
