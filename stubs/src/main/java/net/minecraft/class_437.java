// Stand-in for Minecraft's screen: a titled GUI layer with a list of child widgets that it draws and sends mouse and key input to.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_437 {
	/** A child of a screen: drawn by it and told about input. */
	public interface Widget {
		void method_25394(class_332 context, int mouseX, int mouseY, float delta);

		boolean isMouseOver(double x, double y);

		default boolean method_25402(class_11909 click, boolean doubled) {
			return false;
		}

		default boolean method_25406(class_11909 click) {
			return false;
		}

		default boolean method_25403(class_11909 click, double dx, double dy) {
			return false;
		}

		default boolean method_25404(class_11908 key) {
			return false;
		}

		default boolean method_25400(char chr) {
			return false;
		}

		/** Whether the widget has the keyboard focus. */
		default boolean method_25370() {
			return false;
		}

		default void setFocused(boolean focused) {
		}
	}

	/** A widget with a box on the screen that can be shown, hidden and focused. */
	public abstract static class AbstractWidget implements Widget {
		public int x;
		public int y;
		public int width;
		public int height;
		public boolean visible = true;
		private boolean focused;

		protected AbstractWidget(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		@Override
		public boolean isMouseOver(double mouseX, double mouseY) {
			return this.visible && mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
		}

		@Override
		public boolean method_25370() {
			return this.focused;
		}

		@Override
		public void setFocused(boolean focused) {
			this.focused = focused;
		}
	}

	protected final class_2561 title;
	/** The client, set when the screen is opened. */
	public class_310 field_22787;
	/** Width and height in GUI units. */
	public int field_22789;
	public int field_22790;
	public class_327 field_22793;
	private final List<Widget> children = new ArrayList<>();
	private Widget focused;

	protected class_437(class_2561 title) {
		this.title = title;
	}

	public class_2561 getTitle() {
		return this.title;
	}

	/** Host: opens the screen on the client at the given GUI size; widgets are rebuilt by method_25426. */
	public final void init(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.font;
		this.field_22789 = width;
		this.field_22790 = height;
		this.children.clear();
		this.focused = null;
		this.method_25426();
	}

	/** Builds the widgets; called each time the screen is opened. */
	protected void method_25426() {
	}

	/** Adds a widget that is drawn and gets input; returns it. */
	protected <T extends Widget> T method_37063(T widget) {
		this.children.add(widget);
		return widget;
	}

	public List<Widget> children() {
		return Collections.unmodifiableList(this.children);
	}

	protected void setFocused(Widget widget) {
		if (this.focused != null && this.focused != widget) {
			this.focused.setFocused(false);
		}
		this.focused = widget;
		if (widget != null) {
			widget.setFocused(true);
		}
	}

	/** Draws the children. */
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (Widget child : this.children) {
			child.method_25394(context, mouseX, mouseY, delta);
		}
	}

	/** Mouse press: the first child that takes it gets the focus; a press on no child clears the focus. */
	public boolean method_25402(class_11909 click, boolean doubled) {
		for (Widget child : this.children) {
			if (child.method_25402(click, doubled)) {
				this.setFocused(child);
				return true;
			}
		}
		this.setFocused(null);
		return false;
	}

	/** Mouse release: goes to the focused child. */
	public boolean method_25406(class_11909 click) {
		return this.focused != null && this.focused.method_25406(click);
	}

	/** Mouse drag by (dx, dy): goes to the focused child. */
	public boolean method_25403(class_11909 click, double dx, double dy) {
		return this.focused != null && this.focused.method_25403(click, dx, dy);
	}

	/** Mouse wheel: not taken by the stand-in widgets. */
	public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
		return false;
	}

	/** Key press: the focused child first, then Escape closes the screen if it allows that. */
	public boolean method_25404(class_11908 key) {
		if (this.focused != null && this.focused.method_25404(key)) {
			return true;
		}
		if (key.key() == class_11908.KEY_ESCAPE && this.method_25422()) {
			this.method_25419();
			return true;
		}
		return false;
	}

	/** A typed character: goes to the focused child. */
	public boolean method_25400(char chr) {
		return this.focused != null && this.focused.method_25400(chr);
	}

	/** Called once per client tick while the screen is open. */
	public void method_25393() {
	}

	/** Closes the screen: the client shows no screen. */
	public void method_25419() {
		if (this.field_22787 != null && this.field_22787.field_1755 == this) {
			this.field_22787.method_1507(null);
		}
	}

	/** Called when the screen is replaced or closed. */
	public void method_25432() {
		this.setFocused(null);
	}

	/** Whether the game pauses while this screen is open (single player). */
	public boolean method_25421() {
		return true;
	}

	/** Whether Escape closes this screen. */
	public boolean method_25422() {
		return true;
	}
}
