// Stand-in for Fabric Loader's mixin set-up: a Java agent that applies the mod's mixins with sponge-mixin (the host is not available here).
package standin.loader;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * {@code -javaagent} entry (Premain-Class): applies every mixin config that fabric.mod.json lists
 * under "mixins" to the classes loaded afterwards, as on a client. Logs WARN and above only, to
 * stderr, and prints nothing on stdout (Surefire reads the forked JVM's stdout). A failure while
 * setting up or transforming is printed to the real stderr and halts the JVM: the JVM would
 * otherwise ignore it and load the class without its mixins.
 */
public final class MixinAgent {
	/** Packages never handed to Mixin: the JDK, this loader, Mixin and its ASM, libraries, test runners. */
	private static final String[] SKIPPED = {
		"java/", "javax/", "jdk/", "sun/", "com/sun/",
		"standin/loader/", "org/spongepowered/", "org/objectweb/asm/",
		"com/google/gson/", "com/google/common/", "org/slf4j/",
		"org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/",
	};

	private MixinAgent() {
	}

	public static void premain(String args, Instrumentation instrumentation) {
		try {
			install(instrumentation);
		} catch (Throwable t) {
			fail("setting up the mixins failed", t);
		}
	}

	private static void install(Instrumentation instrumentation) {
		JsonObject mod = Loader.readModJson();

		MixinBootstrap.init();
		MixinService service = MixinService.instance();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);

		if (mod.has("mixins")) {
			for (JsonElement entry : mod.getAsJsonArray("mixins")) {
				String config;
				if (entry.isJsonObject()) {
					JsonObject object = entry.getAsJsonObject();
					// Fabric's long form {"config": ..., "environment": ...}; we are a client.
					if (object.has("environment") && "server".equals(object.get("environment").getAsString())) {
						continue;
					}
					config = object.get("config").getAsString();
				} else {
					config = entry.getAsString();
				}
				if (ClassLoader.getSystemResource(config) == null) {
					throw new IllegalStateException("Mixin config " + config + " (listed in " + Loader.MOD_JSON + ") is not on the class path");
				}
				Mixins.addConfiguration(config);
			}
		}

		// Configs are only selected on entering the DEFAULT phase; without it nothing applies, silently.
		service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
		IMixinTransformer transformer = service.createTransformer();
		instrumentation.addTransformer(new Transformer(transformer));
	}

	static void fail(String what, Throwable t) {
		synchronized (MixinService.REAL_ERR) {
			MixinService.REAL_ERR.println("[" + MixinService.NAME + "] " + what + ": " + t);
			t.printStackTrace(MixinService.REAL_ERR);
			MixinService.REAL_ERR.flush();
		}
		Runtime.getRuntime().halt(1);
	}

	private static boolean skipped(String internalName) {
		for (String prefix : SKIPPED) {
			if (internalName.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private static final class Transformer implements ClassFileTransformer {
		private final IMixinTransformer transformer;
		private final ClassLoader platform = ClassLoader.getPlatformClassLoader();

		Transformer(IMixinTransformer transformer) {
			this.transformer = transformer;
		}

		@Override
		public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
				ProtectionDomain protectionDomain, byte[] classfileBuffer) {
			if (className == null || loader == null || loader == this.platform || classBeingRedefined != null || skipped(className)) {
				return null;
			}
			String name = className.replace('/', '.');
			try {
				byte[] result = this.transformer.transformClassBytes(name, name, classfileBuffer);
				return result == classfileBuffer ? null : result;
			} catch (Throwable t) {
				fail("transforming " + name + " failed", t);
				return null;
			}
		}
	}
}
