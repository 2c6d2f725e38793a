// Stand-in for Minecraft's menu (screen handler): slots, synced int properties, clicks, and the
// copy of its state to the client's counterpart (the host is not available here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

public abstract class class_1703 {
	public final List<class_1735> field_7761 = new ArrayList<>();
	public final int field_7763;
	private final ExtendedScreenHandlerType<?, ?> type;
	private final List<class_3919> properties = new ArrayList<>();
	private class_1799 cursor = class_1799.field_8037;
	private class_1703 clientCopy;
	/**
	 * On a client-side counterpart: the slot stacks the server last sent, which its slots show
	 * (kept here, since the client and the server share their entities and inventories); else null.
	 */
	private List<class_1799> synced;

	protected class_1703(ExtendedScreenHandlerType<?, ?> type, int syncId) {
		this.type = type;
		this.field_7763 = syncId;
	}

	public ExtendedScreenHandlerType<?, ?> type() {
		return this.type;
	}

	protected class_1735 method_7621(class_1735 slot) {
		slot.id = this.field_7761.size();
		slot.menu = this;
		this.field_7761.add(slot);
		return slot;
	}

	protected void method_17360(class_3919 properties) {
		this.properties.add(properties);
	}

	public class_1735 method_7611(int index) {
		return this.field_7761.get(index);
	}

	/** A menu button was pressed; true when it did something. */
	public boolean method_7604(class_1657 player, int id) {
		return false;
	}

	/** Shift-click on a slot: moves its stack elsewhere and returns what was in it, or empty. */
	public abstract class_1799 method_7601(class_1657 player, int slot);

	public abstract boolean method_7597(class_1657 player);

	/** The menu closes: what the cursor holds goes back to the player. */
	public void method_7595(class_1657 player) {
		if (!this.cursor.method_7960()) {
			if (!player.method_31548().add(this.cursor) && player.method_73183() instanceof class_3218 level) {
				player.method_5775(level, this.cursor);
			}
			this.cursor = class_1799.field_8037;
		}
	}

	/** Sends what changed to the client's counterpart. */
	public void method_7623() {
		if (this.clientCopy != null) {
			copyTo(this.clientCopy);
		}
	}

	/** Sends the whole state to the client's counterpart. */
	public void method_37420() {
		method_7623();
	}

	/**
	 * Moves the stack into the slots start (inclusive) to end (exclusive), from the end when
	 * fromLast: first onto matching stacks, then into the first empty slot that accepts it. True
	 * when anything moved.
	 */
	protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
		boolean moved = false;
		if (stack.method_7914() > 1) {
			for (int i = fromLast ? end - 1 : start; !stack.method_7960() && (fromLast ? i >= start : i < end); i += fromLast ? -1 : 1) {
				class_1735 slot = this.field_7761.get(i);
				class_1799 existing = slot.method_7677();
				if (!existing.method_7960() && class_1799.method_31577(existing, stack) && slot.method_7680(stack)) {
					int move = Math.min(stack.method_7947(), slot.maxCountFor(existing) - existing.method_7947());
					if (move > 0) {
						existing.method_7933(move);
						stack.method_7934(move);
						slot.method_7668();
						moved = true;
					}
				}
			}
		}
		for (int i = fromLast ? end - 1 : start; !stack.method_7960() && (fromLast ? i >= start : i < end); i += fromLast ? -1 : 1) {
			class_1735 slot = this.field_7761.get(i);
			if (!slot.method_7681() && slot.method_7680(stack)) {
				slot.setStack(stack.split(slot.maxCountFor(stack)));
				slot.method_7668();
				moved = true;
				break;
			}
		}
		return moved;
	}

	public class_1799 cursor() {
		return this.cursor;
	}

	/**
	 * A click on a slot as the game handles it: shift moves the stack with method_7601; otherwise
	 * the left button picks up or places the whole stack (swapping different items) and the right
	 * button picks up half or places one.
	 */
	public void clickSlot(int index, int button, boolean shift, class_1657 player) {
		class_1735 slot = this.field_7761.get(index);
		if (shift) {
			if (slot.method_7674(player)) {
				method_7601(player, index);
			}
			return;
		}
		class_1799 held = slot.method_7677();
		if (this.cursor.method_7960()) {
			if (!held.method_7960() && slot.method_7674(player)) {
				int amount = button == 0 ? held.method_7947() : (held.method_7947() + 1) / 2;
				this.cursor = slot.takeStack(amount);
			}
			return;
		}
		if (!slot.method_7680(this.cursor)) {
			return;
		}
		if (held.method_7960() || class_1799.method_31577(held, this.cursor)) {
			int room = slot.maxCountFor(this.cursor) - held.method_7947();
			int move = Math.min(room, button == 0 ? this.cursor.method_7947() : 1);
			if (move <= 0) {
				return;
			}
			if (held.method_7960()) {
				slot.setStack(this.cursor.split(move));
			} else {
				held.method_7933(move);
				this.cursor.method_7934(move);
				slot.method_7668();
			}
			if (this.cursor.method_7960()) {
				this.cursor = class_1799.field_8037;
			}
		} else if (slot.method_7674(player) && this.cursor.method_7947() <= slot.maxCountFor(this.cursor)) {
			class_1799 taken = slot.takeStack(held.method_7947());
			slot.setStack(this.cursor);
			this.cursor = taken;
		}
	}

	/** Links the client's counterpart, which then receives this menu's state. */
	public void linkClient(class_1703 client) {
		this.clientCopy = client;
		method_7623();
	}

	private void copyTo(class_1703 client) {
		for (int p = 0; p < Math.min(this.properties.size(), client.properties.size()); p++) {
			class_3919 from = this.properties.get(p);
			class_3919 to = client.properties.get(p);
			for (int i = 0; i < Math.min(from.size(), to.size()); i++) {
				// The game sends each data value as 16 bits, read back as a signed short.
				to.method_17391(i, (short) from.method_17390(i));
			}
		}
		List<class_1799> stacks = new ArrayList<>();
		for (class_1735 slot : this.field_7761) {
			stacks.add(slot.method_7677().method_7972());
		}
		client.synced = stacks;
		client.cursor = this.cursor.method_7972();
	}

	/** The stack the server last sent for this slot of a client-side counterpart, or null. */
	class_1799 syncedStack(int slot) {
		return this.synced == null || slot >= this.synced.size() ? null : this.synced.get(slot);
	}
}
