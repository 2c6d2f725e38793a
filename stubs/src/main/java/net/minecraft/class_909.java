// Stand-in for Minecraft's humanoid mob renderer: a living renderer with an adult and a baby humanoid model.
package net.minecraft;

public abstract class class_909<T extends class_1309, S extends class_10042, M extends class_619<S>> extends class_922<T, S, M> {
	private final M babyModel;

	public class_909(class_5617.class_5618 context, M model, M babyModel, float shadowRadius, float headItemOffset) {
		super(model, shadowRadius);
		this.babyModel = babyModel;
	}

	@Override
	protected M model(S state) {
		return state.baby ? this.babyModel : super.model(state);
	}
}
