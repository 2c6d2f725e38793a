// Stand-in for Fabric Loader's Mixin service: lets sponge-mixin run from a Java agent (the host is not available here).
package standin.loader;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * The Mixin host service used by {@link MixinAgent}. Listed in
 * {@code META-INF/services/org.spongepowered.asm.service.IMixinService}. Everything comes from the
 * system class loader: class bytes are read from {@code .class} resources (never by loading the class).
 */
public final class MixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
	static final String NAME = "GalleNor stand-in loader";

	/** The process's own stderr, taken before anyone (Surefire) can replace System.err. */
	static final PrintStream REAL_ERR = new PrintStream(new FileOutputStream(FileDescriptor.err), true);

	/** The callback Mixin hands us to move between phases (MixinEnvironment.gotoPhase is not public). */
	private static volatile IConsumer<MixinEnvironment.Phase> phaseConsumer;

	/** The service Mixin picked, once {@code MixinBootstrap.init()} has run; fails if it is not this one. */
	static MixinService instance() {
		Object service = org.spongepowered.asm.service.MixinService.getService();
		if (!(service instanceof MixinService)) {
			throw new IllegalStateException("Mixin picked " + service.getClass().getName() + " instead of "
					+ MixinService.class.getName() + " as its service (is META-INF/services/org.spongepowered.asm.service.IMixinService on the class path?)");
		}
		return (MixinService) service;
	}

	private static ClassLoader loader() {
		return ClassLoader.getSystemClassLoader();
	}

	/** Moves Mixin to {@code phase} through the callback it gave us in {@link #wire}. */
	void gotoPhase(MixinEnvironment.Phase phase) {
		IConsumer<MixinEnvironment.Phase> consumer = phaseConsumer;
		if (consumer == null) {
			throw new IllegalStateException("Mixin did not wire a phase callback into the service");
		}
		consumer.accept(phase);
	}

	/** Creates the transformer through the factory the Mixin bootstrap offered this service. */
	IMixinTransformer createTransformer() {
		IMixinTransformerFactory factory = this.getInternal(IMixinTransformerFactory.class);
		if (factory == null) {
			throw new IllegalStateException("Mixin offered no IMixinTransformerFactory to the service");
		}
		return factory.createTransformer();
	}

	// --- IMixinService ---

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
		super.wire(phase, phaseConsumer);
		MixinService.phaseConsumer = phaseConsumer;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void unwire() {
		super.unwire();
		phaseConsumer = null;
	}

	@Override
	public IClassProvider getClassProvider() {
		return this;
	}

	@Override
	public IClassBytecodeProvider getBytecodeProvider() {
		return this;
	}

	@Override
	public ITransformerProvider getTransformerProvider() {
		return null;
	}

	@Override
	public IClassTracker getClassTracker() {
		return null;
	}

	@Override
	public IMixinAuditTrail getAuditTrail() {
		return null;
	}

	@Override
	public Collection<String> getPlatformAgents() {
		return Collections.emptyList();
	}

	@Override
	public IContainerHandle getPrimaryContainer() {
		return new ContainerHandleVirtual(this.getName());
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		return loader().getResourceAsStream(name);
	}

	@Override
	protected ILogger createLogger(String name) {
		return new ConsoleLogger(name);
	}

	// --- IClassProvider ---

	@Override
	@Deprecated
	public URL[] getClassPath() {
		return new URL[0];
	}

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		return Class.forName(name, true, loader());
	}

	@Override
	public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, loader());
	}

	@Override
	public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, loader());
	}

	// --- IClassBytecodeProvider ---

	@Override
	public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
		return this.getClassNode(name, true, 0);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
		return this.getClassNode(name, runTransformers, 0);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
		// The runTransformers flag is ignored here: bytes come straight from the .class resource,
		// whereas Fabric Loader's service can hand Mixin the bytes after its own pre-mixin
		// transformers.
		String resource = name.replace('.', '/') + ".class";
		byte[] bytes;
		try (InputStream in = loader().getResourceAsStream(resource)) {
			if (in == null) {
				throw new ClassNotFoundException(name);
			}
			bytes = in.readAllBytes();
		}
		ClassNode node = new ClassNode();
		new ClassReader(bytes).accept(node, readerFlags);
		return node;
	}

	/** Mixin's log, WARN and above, to the process's real stderr (never stdout: Surefire reads it). */
	static final class ConsoleLogger extends LoggerAdapterAbstract {
		ConsoleLogger(String id) {
			super(id == null ? "" : id);
		}

		private static boolean enabled(Level level) {
			// Mixin's INFO and DEBUG messages are dropped here, unlike under Fabric Loader, where
			// Mixin's INFO lines (such as its start-up banner) appear in the log.
			return level.ordinal() <= Level.WARN.ordinal(); // FATAL, ERROR, WARN
		}

		@Override
		public String getType() {
			return "Stand-in console logger (WARN and above)";
		}

		@Override
		public void catching(Level level, Throwable t) {
			this.log(level, "Catching " + t.getClass().getName() + ": " + t.getMessage(), t);
		}

		@Override
		public void log(Level level, String message, Object... params) {
			if (!enabled(level)) {
				return;
			}
			FormattedMessage formatted = new FormattedMessage(message, params);
			this.print(level, formatted.getMessage(), formatted.hasThrowable() ? formatted.getThrowable() : null);
		}

		@Override
		public void log(Level level, String message, Throwable t) {
			if (enabled(level)) {
				this.print(level, message, t);
			}
		}

		@Override
		public <T extends Throwable> T throwing(T t) {
			this.log(Level.WARN, "Throwing " + t.getClass().getName() + ": " + t.getMessage(), t);
			return t;
		}

		private void print(Level level, String message, Throwable t) {
			synchronized (REAL_ERR) {
				REAL_ERR.println("[" + this.getId() + "/" + level + "] " + message);
				if (t != null) {
					t.printStackTrace(REAL_ERR);
				}
			}
		}
	}
}
