// Stand-in for Fabric API's client networking: encodes the payload with its registered codec,
// decodes it as the server would and hands it to the server receiver (the host is not available
// here).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
	private ClientPlayNetworking() {
	}

	public static void send(class_8710 payload) {
		class_9139<? super class_9129, class_8710> codec = PayloadTypeRegistry.playC2S().codec(id(payload));
		if (codec == null) {
			throw new IllegalArgumentException("Payload type not registered: " + payload.method_56479());
		}
		class_9129 buf = new class_9129();
		codec.method_56422(buf, payload);
		class_8710 received = codec.method_56423(buf);
		ServerPlayNetworking.receive(received, class_310.method_1551().serverPlayer());
	}

	@SuppressWarnings("unchecked")
	private static class_8710.class_9154<class_8710> id(class_8710 payload) {
		return (class_8710.class_9154<class_8710>) payload.method_56479();
	}
}
