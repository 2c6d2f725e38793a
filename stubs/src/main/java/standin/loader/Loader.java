// Stand-in for Fabric Loader: reads fabric.mod.json and runs the mod's entrypoints (the host is not available here).
package standin.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import org.spongepowered.asm.mixin.MixinEnvironment;

/**
 * Starts the mod the way Fabric Loader would on a client: every "main" entrypoint
 * ({@link ModInitializer#onInitialize()}), then every "client" entrypoint
 * ({@link ClientModInitializer#onInitializeClient()}). The mixins themselves are applied by
 * {@link MixinAgent}, which must be on the command line as {@code -javaagent}.
 */
public final class Loader {
	static final String MOD_JSON = "fabric.mod.json";

	private static boolean started;

	private Loader() {
	}

	/** Runs the entrypoints, once per JVM; later calls do nothing (even if the first one failed). */
	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		JsonObject entrypoints = readModJson().getAsJsonObject("entrypoints");
		for (String name : names(entrypoints, "main", "value")) {
			ModInitializer initializer = instantiate(name, ModInitializer.class);
			initializer.onInitialize();
		}
		for (String name : names(entrypoints, "client", "value")) {
			ClientModInitializer initializer = instantiate(name, ClientModInitializer.class);
			initializer.onInitializeClient();
		}
	}

	/** Loads every mixin target and so checks that every mixin applies (throws if one does not). */
	public static void audit() {
		MixinEnvironment.getCurrentEnvironment().audit();
	}

	/** fabric.mod.json as found through the system class loader. */
	static JsonObject readModJson() {
		URL url = ClassLoader.getSystemResource(MOD_JSON);
		if (url == null) {
			throw new IllegalStateException(MOD_JSON + " is not on the class path");
		}
		try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("Cannot read " + url, e);
		}
	}

	/**
	 * The entries of the array {@code object[key]}: each a string, or an object whose {@code field}
	 * holds the string (Fabric's long form). Missing object or key: no entries.
	 */
	static List<String> names(JsonObject object, String key, String field) {
		List<String> names = new ArrayList<>();
		if (object == null || !object.has(key)) {
			return names;
		}
		for (JsonElement element : object.getAsJsonArray(key)) {
			names.add(element.isJsonObject() ? element.getAsJsonObject().get(field).getAsString() : element.getAsString());
		}
		return names;
	}

	private static <T> T instantiate(String className, Class<T> type) {
		Object instance;
		try {
			Class<?> cls = Class.forName(className, true, ClassLoader.getSystemClassLoader());
			instance = cls.getDeclaredConstructor().newInstance();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("Entrypoint " + className + " failed in its constructor", e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot instantiate entrypoint " + className, e);
		}
		if (!type.isInstance(instance)) {
			throw new IllegalStateException("Entrypoint " + className + " does not implement " + type.getName());
		}
		return type.cast(instance);
	}
}
