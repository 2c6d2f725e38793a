// Stand-in for Minecraft's button widget and its builder: a labelled rectangle that runs its press action when clicked while active and visible.
package net.minecraft;

public class class_4185 extends class_437.AbstractWidget {
	@FunctionalInterface
	public interface PressAction {
		void onPress(class_4185 button);
	}

	private static final class_327 FONT = new class_327();

	/** Whether the button reacts to clicks (drawn greyed out when false). */
	public boolean field_22763 = true;
	private class_2561 message;
	private final PressAction onPress;

	protected class_4185(int x, int y, int width, int height, class_2561 message, PressAction onPress) {
		super(x, y, width, height);
		this.message = message;
		this.onPress = onPress;
	}

	/** Starts building a button with this label and action. */
	public static Builder method_46430(class_2561 message, PressAction onPress) {
		return new Builder(message, onPress);
	}

	/** Sets the label. */
	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public class_2561 getMessage() {
		return this.message;
	}

	/** Draws the button body and its label centred on it. */
	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		if (!this.visible) {
			return;
		}
		boolean hovered = this.field_22763 && this.isMouseOver(mouseX, mouseY);
		context.method_25294(this.x, this.y, this.x + this.width, this.y + this.height, 0xFF000000);
		int body = !this.field_22763 ? 0xFF4A4A4A : hovered ? 0xFF8A8AC0 : 0xFF6F6F6F;
		context.method_25294(this.x + 1, this.y + 1, this.x + this.width - 1, this.y + this.height - 1, body);
		int textColor = this.field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0;
		context.method_27534(FONT, this.message, this.x + this.width / 2, this.y + (this.height - 8) / 2, textColor);
	}

	/** A left click on an active, visible button presses it. */
	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		if (this.field_22763 && click.method_74245() == 0 && this.isMouseOver(click.comp_4798(), click.comp_4799())) {
			this.onPress.onPress(this);
			return true;
		}
		return false;
	}

	public static final class Builder {
		private final class_2561 message;
		private final PressAction onPress;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;

		private Builder(class_2561 message, PressAction onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		/** Position and size. */
		public Builder method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		/** Builds the button. */
		public class_4185 method_46431() {
			return new class_4185(this.x, this.y, this.width, this.height, this.message, this.onPress);
		}
	}
}
