// Stand-in for Minecraft's text component: a plain literal string (the host is not available here).
package net.minecraft;

public final class class_2561 {
	private final String text;

	private class_2561(String text) {
		this.text = text;
	}

	/** A literal text. */
	public static class_2561 method_43470(String text) {
		return new class_2561(text);
	}

	public String getString() {
		return this.text;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof class_2561 that && this.text.equals(that.text);
	}

	@Override
	public int hashCode() {
		return this.text.hashCode();
	}

	@Override
	public String toString() {
		return this.text;
	}
}
