// Stand-in for Minecraft's text field widget: a one-line editable box that takes typed characters and editing keys while focused, up to a maximum length.
package net.minecraft;

public class class_342 extends class_437.AbstractWidget {
	private final class_327 font;
	private String text = "";
	private int maxLength = 32;
	private int cursor;

	public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height);
		this.font = font;
	}

	/** Sets the maximum length; a longer text is cut to it. */
	public void method_1880(int maxLength) {
		this.maxLength = maxLength;
		if (this.text.length() > maxLength) {
			this.text = this.text.substring(0, maxLength);
			this.cursor = Math.min(this.cursor, maxLength);
		}
	}

	/** Sets the text (cut to the maximum length) and puts the cursor at its end. */
	public void method_1852(String text) {
		this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
		this.cursor = this.text.length();
	}

	/** The text. */
	public String method_1882() {
		return this.text;
	}

	/** A click inside the box takes it (the screen then focuses it) and moves the cursor to the clicked character. */
	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		if (!this.isMouseOver(click.comp_4798(), click.comp_4799())) {
			return false;
		}
		int column = (int) ((click.comp_4798() - (this.x + 4)) / class_327.CHAR_WIDTH);
		this.cursor = Math.max(0, Math.min(this.text.length(), column));
		return true;
	}

	/** Inserts a printable character at the cursor while focused and below the maximum length. */
	@Override
	public boolean method_25400(char chr) {
		if (!this.method_25370() || !this.visible) {
			return false;
		}
		if (chr >= ' ' && chr != 127 && this.text.length() < this.maxLength) {
			this.text = this.text.substring(0, this.cursor) + chr + this.text.substring(this.cursor);
			this.cursor++;
		}
		return true;
	}

	/** Editing keys while focused: backspace, delete, left, right, home, end. */
	@Override
	public boolean method_25404(class_11908 key) {
		if (!this.method_25370() || !this.visible) {
			return false;
		}
		switch (key.key()) {
			case class_11908.KEY_BACKSPACE -> {
				if (this.cursor > 0) {
					this.text = this.text.substring(0, this.cursor - 1) + this.text.substring(this.cursor);
					this.cursor--;
				}
			}
			case class_11908.KEY_DELETE -> {
				if (this.cursor < this.text.length()) {
					this.text = this.text.substring(0, this.cursor) + this.text.substring(this.cursor + 1);
				}
			}
			case class_11908.KEY_LEFT -> this.cursor = Math.max(0, this.cursor - 1);
			case class_11908.KEY_RIGHT -> this.cursor = Math.min(this.text.length(), this.cursor + 1);
			case class_11908.KEY_HOME -> this.cursor = 0;
			case class_11908.KEY_END -> this.cursor = this.text.length();
			default -> {
				return false;
			}
		}
		return true;
	}

	/** Draws the box and its text. */
	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		if (!this.visible) {
			return;
		}
		context.method_25294(this.x, this.y, this.x + this.width, this.y + this.height, this.method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
		context.method_25294(this.x + 1, this.y + 1, this.x + this.width - 1, this.y + this.height - 1, 0xFF000000);
		context.method_51433(this.font, this.text, this.x + 4, this.y + (this.height - 8) / 2, 0xFFE0E0E0, true);
	}
}
