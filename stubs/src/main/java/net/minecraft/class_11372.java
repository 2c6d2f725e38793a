// Stand-in for Minecraft's write view: the key/value tree an entity saves into, kept as JSON (the
// host is not available here).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class class_11372 {
	private final JsonObject json;

	public class_11372(JsonObject json) {
		this.json = json;
	}

	/** A nested view under the key. */
	public class_11372 method_71461(String key) {
		JsonObject child = new JsonObject();
		this.json.add(key, child);
		return new class_11372(child);
	}

	public void method_71465(String key, int value) {
		this.json.addProperty(key, value);
	}

	public void method_71464(String key, float value) {
		this.json.addProperty(key, value);
	}

	public void method_71469(String key, String value) {
		this.json.addProperty(key, value);
	}

	public void method_71472(String key, boolean value) {
		this.json.addProperty(key, value);
	}

	public void putDouble(String key, double value) {
		this.json.addProperty(key, value);
	}

	/** Writes a value with its codec. */
	public <T> void method_71468(String key, Codec<T> codec, T value) {
		this.json.add(key, codec.encode(value));
	}


	/** Turns a value into JSON and back. */
	public interface Codec<T> {
		JsonElement encode(T value);

		T decode(JsonElement json);
	}
}
