/*
 * Sizes the output buffer exactly from the input length and the encoder's padding, chunking and
 * url-safe flags, then lets the encoder fill it.
 */
package com.talletia.feedback;

public class Base64 {

	private Base64() {
	}

	public static byte[] encode(byte[] arr) {
		int len = arr.length;
		Base64Encoder encoder = new Base64Encoder();
		// For example, 10 input bytes give 12 characters, plus 4 with padding or 2 without.
		int len43 = len / 3 * 4;
		if (encoder.padding)
			{
				if(len%3>0)
				{
					len43+=4;
				}
			}
			else
			{	
				switch (len % 3) {
				case 2: 
					len43 += 3;
					break;
				case 1: 
					len43 += 2;
					break;
				}
			}
		if (encoder.chunked && len > 0) {
			// one line separator for every 57 input bytes (76 output chars)
			int lines = (len - 1) / 57 + 1;
			len43 += (encoder.urlSafe ? 2 : 1) * lines;
		}
		encoder.output = new byte[len43];
		encoder.process(arr, len);
		assert encoder.position == len43;
		return encoder.output;
	}
}
