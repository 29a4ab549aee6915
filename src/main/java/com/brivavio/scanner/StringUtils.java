package com.brivavio.scanner;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

public class StringUtils {
	/**
	 * Names the charset to read barcode bytes with: "UTF-8" where they are valid UTF-8, else "GBK".
	 */
	public static String guessEncoding(byte[] data) {
		try {
			StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		}
	}
}
