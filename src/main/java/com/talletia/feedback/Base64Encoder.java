package com.talletia.feedback;

/**
 * Encodes bytes as Base64 into an output array that {@link Base64} sizes from the same flags.
 */
final class Base64Encoder {

	private static final byte[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	private static final byte[] URL_SAFE_ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

	/** 3-byte groups per line when chunked: 57 input bytes, 76 output chars. */
	private static final int LINE_GROUPS = 19;

	boolean padding = true;
	boolean chunked = false;
	boolean urlSafe = false;
	byte[] output;
	int position;

	/**
	 * Encodes the first len bytes of input at position. When chunked, a line end follows every
	 * full line that has more input after it, and the last line; it is "\r\n" when urlSafe is set
	 * and "\n" otherwise, as Base64 counts it.
	 */
	void process(byte[] input, int len) {
		byte[] alphabet = urlSafe ? URL_SAFE_ALPHABET : ALPHABET;
		int groups = 0;
		int i = 0;
		for (; i + 3 <= len; i += 3) {
			int v = ((input[i] & 0xff) << 16) | ((input[i + 1] & 0xff) << 8) | (input[i + 2] & 0xff);
			output[position++] = alphabet[(v >> 18) & 0x3f];
			output[position++] = alphabet[(v >> 12) & 0x3f];
			output[position++] = alphabet[(v >> 6) & 0x3f];
			output[position++] = alphabet[v & 0x3f];
			if (chunked && ++groups == LINE_GROUPS && i + 3 < len) {
				lineEnd();
				groups = 0;
			}
		}
		int rest = len - i;
		if (rest > 0) {
			int v = (input[i] & 0xff) << 16;
			if (rest == 2) {
				v |= (input[i + 1] & 0xff) << 8;
			}
			output[position++] = alphabet[(v >> 18) & 0x3f];
			output[position++] = alphabet[(v >> 12) & 0x3f];
			if (rest == 2) {
				output[position++] = alphabet[(v >> 6) & 0x3f];
			} else if (padding) {
				output[position++] = '=';
			}
			if (padding) {
				output[position++] = '=';
			}
		}
		if (chunked && len > 0) {
			lineEnd();
		}
	}

	private void lineEnd() {
		if (urlSafe) {
			output[position++] = '\r';
		}
		output[position++] = '\n';
	}
}
