// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): hex encoding (lower case) of byte arrays.
package com.ts.mobile.sdk.util;

/**
 * Converts bytes to lower-case hex and back; decoding rejects odd-length or non-hex input with
 * IllegalArgumentException.
 */
public final class Util {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	private Util() {
	}

	public static String hexStringFromByteArray(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
			out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
		}
		return new String(out);
	}

	public static byte[] byteArrayFromHexString(String hex) {
		if (hex.length() % 2 != 0)
			throw new IllegalArgumentException("odd hex length: " + hex.length());
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new IllegalArgumentException("not a hex string: " + hex);
			out[i] = (byte) (hi << 4 | lo);
		}
		return out;
	}
}
