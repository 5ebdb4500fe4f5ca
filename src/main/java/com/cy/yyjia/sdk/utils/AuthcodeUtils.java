/*
 * Encodes text with a key for the server. authcodeEncode builds keys from MD5 digests, adds a
 * check header, runs rc4 over the UTF-8 bytes and base64-encodes the result behind a random
 * 4-character prefix. That prefix also feeds the cipher key, so the same input gives different
 * output on each call. The substring calls expect toMD5 to return at least 32 characters.
 */
package com.cy.yyjia.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The "authcode" encoding the server reads: a 4-char random key prefix, then base64 (no '=') of
 * the RC4-style encryption of "0000000000" (no expiry) + 16 md5 check chars + the text.
 */
public class AuthcodeUtils {

    private static final int CKEY_LENGTH = 4;

    public static String authcodeEncode(String source, String key) {
        key = MD5Util.toMD5(key);
        String keya = MD5Util.toMD5(key.substring(0, 16));
        String keyb = MD5Util.toMD5(key.substring(16, 32));
        // The last 4 of 32 digest characters of the current nanosecond time.
        String keyc = MD5Util.toMD5(String.valueOf(System.nanoTime())).substring(32 - CKEY_LENGTH);
        byte[] cryptkey = (keya + MD5Util.toMD5(keya + keyc)).getBytes(StandardCharsets.UTF_8);
        // Ten zeros, then 16 check characters, then the source; for example "abc" gives a
        // 29-character plaintext.
        String text = "0000000000" + MD5Util.toMD5(source + keyb).substring(0, 16) + source;
        byte[] result = rc4(text.getBytes(StandardCharsets.UTF_8), cryptkey);
        return keyc + Base64.encodeToString(result, Base64.NO_WRAP).replace("=", "");
    }

    /**
     * The same call encrypts and decrypts, since it XORs a keystream over the data. An empty
     * cryptkey would make the modulo divide by zero.
     */
    public static byte[] rc4(byte[] data, byte[] cryptkey) {
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // Key schedule: mixes the key bytes, read unsigned and repeated as needed, into a
            // permutation of 0 to 255.
            j = (j + box[i] + (cryptkey[i % cryptkey.length] & 0xff)) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] out = new byte[data.length];
        for (int i = 0, a = 0, j = 0; i < data.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            // Each output byte is the input byte XORed with the next keystream byte, so output
            // length equals input length.
            out[i] = (byte) (data[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return out;
    }
}
