/*
 * Builds an outgoing message in a growable byte array: the first four bytes are reserved, typed
 * values are appended big-endian at bufferOffset, and writeSize then stamps the current offset
 * into that header. resetBuffer readies the object for the next message.
 */
package server.networking;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

public class Stream {

	private int defaultSize;
	public Stream(int bufferSize) {
		defaultSize = bufferSize;
		buffer = new byte[bufferSize];
		// Offsets 0 to 3 are held for the length header that writeSize fills in.
		bufferOffset = 4;
	}

	private byte buffer[] = null;
	public int bufferOffset;

	/**
	 * Returns the whole backing array, unused tail included; bufferOffset tells how many bytes are
	 * valid.
	 */
	public byte[] getByteBuffer() {
		return buffer;
	}

	public void ensureCapacity(int len) {
		// Doubles until offset plus len plus one fits: length 8, offset 6 and len 2 give 9 >= 8,
		// so the array grows to 16 and the next check passes.
		if (bufferOffset + len + 1 >= buffer.length) {
			byte[] oldBuffer = buffer;
			int newLength = buffer.length * 2;
			buffer = new byte[newLength];
			System.arraycopy(oldBuffer, 0, buffer, 0, oldBuffer.length);
			ensureCapacity(len);
		}
	}

	public void resetBuffer() {
		buffer = new byte[defaultSize];
		bufferOffset = 4;
	}

	/**
	 * The value counts the header too: one writeByte after construction leaves offset 5, so the
	 * header reads 5.
	 */
	public void writeSize() {
		buffer[0] = (byte) ((bufferOffset >> 24) & 0xff);
		buffer[1] = (byte) ((bufferOffset >> 16) & 0xff);
		buffer[2] = (byte) ((bufferOffset >> 8) & 0xff);
		buffer[3] = (byte) (bufferOffset & 0xff);
	}

	public void writeByte(byte b) {
		ensureCapacity(1);
		buffer[bufferOffset++] = b;
	}

	public void writeShort(short s) {
		ensureCapacity(2);
		buffer[bufferOffset++] = (byte) (s >> 8);
		buffer[bufferOffset++] = (byte) s;
	}

	public void writeInt(int i) {
		ensureCapacity(4);
		buffer[bufferOffset++] = (byte) (i >> 24);
		buffer[bufferOffset++] = (byte) (i >> 16);
		buffer[bufferOffset++] = (byte) (i >> 8);
		buffer[bufferOffset++] = (byte) i;
	}

	public void writeFloat(float f) {
		// Sent as hundredths truncated to an int, so 1.239 goes out as 123; Packet.getFloat
		// divides by 100 to undo it.
		writeInt((int) (f * 100));
	}

	public void writeString(String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		if (bytes.length > 255) {
			System.out.println("Cannot send strings over 255 bytes in length across network");
			return;
		}
		ensureCapacity(bytes.length + 1);
		// One-byte length prefix, which is why strings over 255 bytes are refused above and
		// nothing is written for them.
		buffer[bufferOffset++] = (byte) bytes.length;
		System.arraycopy(bytes, 0, buffer, bufferOffset, bytes.length);
		bufferOffset += bytes.length;
	}

	public void writeLongString(String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		if (bytes.length > 255) {
			System.out.println("Cannot send strings over 255 bytes in length across network");
			return;
		}
		ensureCapacity(bytes.length + 4);
		// Four-byte length prefix instead of the single byte used by writeString.
		writeInt(bytes.length);
		System.arraycopy(bytes, 0, buffer, bufferOffset, bytes.length);
		bufferOffset += bytes.length;
	}

	private DecimalFormat df = new DecimalFormat("0.00");

}
