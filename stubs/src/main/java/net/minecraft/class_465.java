// Stand-in for Minecraft's handled (container) screen: a screen over a client-side screen handler that draws its panel, slot items and labels and turns slot clicks into slot clicks on the server.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
	/** Panel width and height; subclasses set their own in the constructor. */
	public int field_2792 = 176;
	public int field_2779 = 166;
	/** Panel top-left corner, set by method_25426 to centre the panel. */
	public int field_2776;
	public int field_2800;
	/** The client-side screen handler. */
	public final T field_2797;
	/** Title label position, relative to the panel. */
	public int titleX = 8;
	public int titleY = 6;
	/** Player inventory label position, relative to the panel. */
	public int field_25269 = 8;
	public int field_25270 = 72;
	protected final class_2561 playerInventoryTitle = class_2561.method_43470("Inventory");

	protected class_465(T handler, class_1661 inventory, class_2561 title) {
		super(title);
		this.field_2797 = handler;
	}

	/** Centres the panel in the screen. */
	@Override
	protected void method_25426() {
		this.field_2776 = (this.field_22789 - this.field_2792) / 2;
		this.field_2800 = (this.field_22790 - this.field_2779) / 2;
	}

	/** Background, then widgets, then (relative to the panel) the slot items and the labels. */
	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		this.method_2389(context, delta, mouseX, mouseY);
		super.method_25394(context, mouseX, mouseY, delta);
		context.pushOffset(this.field_2776, this.field_2800);
		for (class_1735 slot : this.field_2797.field_7761) {
			class_1799 stack = slot.method_7677();
			if (!stack.method_7960()) {
				context.method_51427(stack, slot.x, slot.y);
			}
		}
		this.method_2388(context, mouseX, mouseY);
		context.popOffset();
	}

	/** Draws the panel background, in screen coordinates. */
	protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

	/** Draws the labels, in coordinates relative to the panel. */
	protected void method_2388(class_332 context, int mouseX, int mouseY) {
		context.method_51439(this.field_22793, this.title, this.titleX, this.titleY, 0xFF404040, false);
		context.method_51439(this.field_22793, this.playerInventoryTitle, this.field_25269, this.field_25270, 0xFF404040, false);
	}

	/** The slot whose 16 by 16 square holds the point, or null. */
	public class_1735 slotAt(double x, double y) {
		for (class_1735 slot : this.field_2797.field_7761) {
			int sx = this.field_2776 + slot.x;
			int sy = this.field_2800 + slot.y;
			if (x >= sx && x < sx + 16 && y >= sy && y < sy + 16) {
				return slot;
			}
		}
		return null;
	}

	/** Widgets first; otherwise a press on a slot clicks it (shift-click while shift is held). */
	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		if (super.method_25402(click, doubled)) {
			return true;
		}
		class_1735 slot = this.slotAt(click.comp_4798(), click.comp_4799());
		if (slot != null && this.field_22787 != null) {
			int slotId = this.field_2797.field_7761.indexOf(slot);
			this.field_22787.field_1761.clickSlot(this.field_2797.field_7763, slotId, click.method_74245(), this.field_22787.shiftDown);
			return true;
		}
		return false;
	}

	/** The inventory key closes a container screen unless something else took the key. */
	@Override
	public boolean method_25404(class_11908 key) {
		if (super.method_25404(key)) {
			return true;
		}
		if (this.field_22787 != null && this.field_22787.field_1690.field_1822.method_1417(key)) {
			this.method_25419();
			return true;
		}
		return false;
	}

	@Override
	public void method_25393() {
		this.method_37432();
	}

	/** Per-tick hook of a container screen (runs from method_25393). */
	protected void method_37432() {
	}

	/** Closing a container screen also closes the menu on the server. */
	@Override
	public void method_25419() {
		if (this.field_22787 != null) {
			this.field_22787.field_1761.closeMenu(this.field_2797.field_7763);
		}
		super.method_25419();
	}
}
