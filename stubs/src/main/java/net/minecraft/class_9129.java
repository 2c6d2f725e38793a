// Stand-in for Minecraft's network byte buffer: what is written is read back in order (the host
// is not available here).
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Reads written values back in order from a snapshot made at first read; unlike the game's buffer,
 * later writes go unread.
 */
public class class_9129 {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(this.bytes);
	private DataInputStream in;

	public void writeInt(int value) {
		try {
			this.out.writeInt(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void writeString(String value) {
		try {
			this.out.writeUTF(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private DataInputStream input() {
		if (this.in == null) {
			this.in = new DataInputStream(new ByteArrayInputStream(this.bytes.toByteArray()));
		}
		return this.in;
	}

	public int readInt() {
		try {
			return input().readInt();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String readString() {
		try {
			return input().readUTF();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
