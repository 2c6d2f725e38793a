// Stand-in for Minecraft's packet codec: encodes a value into a buffer and decodes it back (the
// host is not available here).
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> {
	void method_56422(B buf, V value);

	V method_56423(B buf);

	/** A codec for a value made of two parts, each with its own codec. */
	static <B, C, T1, T2> class_9139<B, C> method_56435(
			class_9139<? super B, T1> codec1, Function<C, T1> getter1,
			class_9139<? super B, T2> codec2, Function<C, T2> getter2,
			BiFunction<T1, T2, C> constructor) {
		return new class_9139<>() {
			@Override
			public void method_56422(B buf, C value) {
				codec1.method_56422(buf, getter1.apply(value));
				codec2.method_56422(buf, getter2.apply(value));
			}

			@Override
			public C method_56423(B buf) {
				T1 first = codec1.method_56423(buf);
				T2 second = codec2.method_56423(buf);
				return constructor.apply(first, second);
			}
		};
	}
}
