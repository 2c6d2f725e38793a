// Stand-in for Minecraft's basic packet codecs (the host is not available here).
package net.minecraft;

public final class class_9135 {
	/** An int. */
	public static final class_9139<class_9129, Integer> field_48550 = new class_9139<>() {
		@Override
		public void method_56422(class_9129 buf, Integer value) {
			buf.writeInt(value);
		}

		@Override
		public Integer method_56423(class_9129 buf) {
			return buf.readInt();
		}
	};

	private class_9135() {
	}

	/** A string of at most maxLength characters; a longer one fails to encode or decode. */
	public static class_9139<class_9129, String> method_56364(int maxLength) {
		return new class_9139<>() {
			@Override
			public void method_56422(class_9129 buf, String value) {
				if (value.length() > maxLength) {
					throw new IllegalArgumentException("String too long (" + value.length() + " > " + maxLength + ")");
				}
				buf.writeString(value);
			}

			@Override
			public String method_56423(class_9129 buf) {
				String value = buf.readString();
				if (value.length() > maxLength) {
					throw new IllegalArgumentException("String too long (" + value.length() + " > " + maxLength + ")");
				}
				return value;
			}
		};
	}
}
