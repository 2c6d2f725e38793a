// Stand-in for Minecraft's item stack: an item and a count (the host is not available here).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(class_1802.AIR, 0);
	/** Writes a stack as its item id and count, and reads it back. */
	public static final class_11372.Codec<class_1799> field_24671 = new class_11372.Codec<>() {
		@Override
		public JsonElement encode(class_1799 stack) {
			JsonObject json = new JsonObject();
			json.addProperty("id", stack.item.id().toString());
			json.addProperty("count", stack.count);
			return json;
		}

		@Override
		public class_1799 decode(JsonElement json) {
			JsonObject object = json.getAsJsonObject();
			// An id without a colon throws here, while Minecraft reads it in the minecraft
			// namespace.
			String[] id = object.get("id").getAsString().split(":", 2);
			class_1792 item = class_1792.byId(class_2960.method_60655(id[0], id[1]));
			// An unknown id gives the empty stack rather than a decode error as in Minecraft, and
			// only id and count are read back.
			return item == null ? field_8037 : new class_1799(item, object.get("count").getAsInt());
		}
	};

	private final class_1792 item;
	private int count;

	public class_1799(class_1792 item) {
		this(item, 1);
	}

	public class_1799(class_1792 item, int count) {
		this.item = item;
		this.count = count;
	}

	public class_1792 method_7909() {
		return method_7960() ? class_1802.AIR : this.item;
	}

	public boolean method_7960() {
		return this.item == class_1802.AIR || this.count <= 0;
	}

	public int method_7947() {
		return method_7960() ? 0 : this.count;
	}

	public void method_7939(int count) {
		this.count = count;
	}

	public void method_7933(int amount) {
		this.count += amount;
	}

	public void method_7934(int amount) {
		this.count -= amount;
	}

	public int method_7914() {
		return this.item.maxCount();
	}

	public class_1799 method_7972() {
		return method_7960() ? field_8037 : new class_1799(this.item, this.count);
	}

	/** Splits the given amount off into a new stack. */
	public class_1799 split(int amount) {
		int taken = Math.min(amount, method_7947());
		class_1799 part = method_7960() ? field_8037 : new class_1799(this.item, taken);
		this.count -= taken;
		return part;
	}

	public boolean method_31574(class_1792 item) {
		return method_7909() == item;
	}

	public boolean method_31573(class_3489 tag) {
		return !method_7960() && tag.contains(this.item);
	}

	public boolean method_57826(class_9334<?> type) {
		// Only the item's default components are checked, since stacks in this stub carry none of
		// their own, unlike Minecraft's stacks.
		return !method_7960() && this.item.components.containsKey(type);
	}

	@SuppressWarnings("unchecked")
	public <T> T method_58694(class_9334<T> type) {
		return method_7960() ? null : (T) this.item.components.get(type);
	}

	/** Same item (and so the same components); counts are not compared. */
	public static boolean method_31577(class_1799 first, class_1799 second) {
		return first.method_7909() == second.method_7909();
	}

	@Override
	public String toString() {
		return method_7947() + " " + method_7909();
	}
}
