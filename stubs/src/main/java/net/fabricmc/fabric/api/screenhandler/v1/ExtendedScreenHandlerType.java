// Stand-in for Fabric API's screen handler type with opening data: builds the client-side handler
// from the opening data decoded with its codec (the host is not available here).
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public class ExtendedScreenHandlerType<T extends class_1703, D> {
	private final ExtendedFactory<T, D> factory;
	private final class_9139<? super class_9129, D> codec;

	public ExtendedScreenHandlerType(ExtendedFactory<T, D> factory, class_9139<? super class_9129, D> codec) {
		this.factory = factory;
		this.codec = codec;
	}

	/** Host side: the client builds its handler from the opening data as sent over the wire. */
	public T createClient(int syncId, class_1661 inventory, Object data) {
		class_9129 buf = new class_9129();
		@SuppressWarnings("unchecked")
		D sent = (D) data;
		this.codec.method_56422(buf, sent);
		return this.factory.create(syncId, inventory, this.codec.method_56423(buf));
	}

	@FunctionalInterface
	public interface ExtendedFactory<T extends class_1703, D> {
		T create(int syncId, class_1661 inventory, D data);
	}
}
