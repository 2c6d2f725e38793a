// Stand-in for Fabric Loader's Mixin global property service: a plain map (the host is not available here).
package standin.loader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

/**
 * Mixin's global property store ("blackboard"). Listed in
 * {@code META-INF/services/org.spongepowered.asm.service.IGlobalPropertyService}; without one Mixin
 * fails with "No mixin global property service is available".
 */
public final class GlobalProperties implements IGlobalPropertyService {
	/** A property key: just its name. */
	private record Key(String name) implements IPropertyKey {
		@Override
		public String toString() {
			return this.name;
		}
	}

	private final Map<String, Object> values = new ConcurrentHashMap<>();

	@Override
	public IPropertyKey resolveKey(String name) {
		return new Key(name);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key) {
		return (T) this.values.get(((Key) key).name());
	}

	@Override
	public void setProperty(IPropertyKey key, Object value) {
		String name = ((Key) key).name();
		if (value == null) {
			this.values.remove(name);
		} else {
			this.values.put(name, value);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key, T defaultValue) {
		Object value = this.values.get(((Key) key).name());
		return value != null ? (T) value : defaultValue;
	}

	@Override
	public String getPropertyString(IPropertyKey key, String defaultValue) {
		Object value = this.values.get(((Key) key).name());
		return value != null ? value.toString() : defaultValue;
	}
}
