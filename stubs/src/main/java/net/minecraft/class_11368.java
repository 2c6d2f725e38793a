// Stand-in for Minecraft's read view over the key/value tree an entity was saved into (the host is
// not available here).
package net.minecraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class class_11368 {
	private final JsonObject json;

	public class_11368(JsonObject json) {
		this.json = json;
	}

	private Optional<JsonElement> get(String key) {
		return Optional.ofNullable(this.json.get(key)).filter(element -> !element.isJsonNull());
	}

	/** The nested view under the key, if it is one. */
	public Optional<class_11368> method_71420(String key) {
		return get(key).filter(JsonElement::isJsonObject).map(element -> new class_11368(element.getAsJsonObject()));
	}

	public int method_71424(String key, int fallback) {
		return get(key).filter(JsonElement::isJsonPrimitive).map(JsonElement::getAsInt).orElse(fallback);
	}

	public float method_71423(String key, float fallback) {
		return get(key).filter(JsonElement::isJsonPrimitive).map(JsonElement::getAsFloat).orElse(fallback);
	}

	public double getDouble(String key, double fallback) {
		return get(key).filter(JsonElement::isJsonPrimitive).map(JsonElement::getAsDouble).orElse(fallback);
	}

	public boolean method_71433(String key, boolean fallback) {
		return get(key).filter(JsonElement::isJsonPrimitive).map(JsonElement::getAsBoolean).orElse(fallback);
	}

	public Optional<String> method_71441(String key) {
		return get(key).filter(JsonElement::isJsonPrimitive).map(JsonElement::getAsString);
	}

	/** Reads a value with its codec. */
	public <T> Optional<T> method_71426(String key, class_11372.Codec<T> codec) {
		return get(key).map(codec::decode);
	}

	/** Reads a plain list of values with their codec. */
	public <T> Optional<ListView<T>> method_71435(String key, class_11372.Codec<T> codec) {
		return get(key).filter(JsonElement::isJsonArray).map(element -> {
			List<T> values = new ArrayList<>();
			element.getAsJsonArray().forEach(item -> values.add(codec.decode(item)));
			return new ListView<>(values);
		});
	}

	/** A list read from a view. */
	public static final class ListView<T> implements Iterable<T> {
		private final List<T> values;

		ListView(List<T> values) {
			this.values = values;
		}

		@Override
		public Iterator<T> iterator() {
			return this.values.iterator();
		}
	}
}
