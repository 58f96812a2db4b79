// Stand-in for the licensing library's obfuscator (obfuscated LVL names kept), which cannot be had here: a(text) XORs the
// text with a key stream derived from salt, package name and device id, adds a 4-byte check and Base64-encodes it; b() undoes
// that and throws IllegalArgumentException for text a() did not make with the same key.
package com.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class a {
    private static final int CHECK_LENGTH = 4;

    private final byte[] key;

    // The fourth argument (the app's stored JRI index) does not take part in the key.
    public a(byte[] salt, String packageName, String deviceId, int index) {
        byte[] ids = (packageName + "\n" + deviceId).getBytes(StandardCharsets.UTF_8);
        key = sha256(salt, ids);
    }

    public String a(String original) {
        byte[] text = original.getBytes(StandardCharsets.UTF_8);
        byte[] data = Arrays.copyOf(text, text.length + CHECK_LENGTH);
        System.arraycopy(sha256(key, text), 0, data, text.length, CHECK_LENGTH);
        return Base64.encodeToString(xor(data), Base64.NO_WRAP);
    }

    public String b(String obfuscated) {
        byte[] data = xor(Base64.decode(obfuscated, Base64.NO_WRAP));
        if (data.length < CHECK_LENGTH) {
            throw new IllegalArgumentException("not obfuscated with this key");
        }
        byte[] text = Arrays.copyOf(data, data.length - CHECK_LENGTH);
        byte[] check = sha256(key, text);
        for (int i = 0; i < CHECK_LENGTH; i++) {
            if (data[text.length + i] != check[i]) {
                throw new IllegalArgumentException("not obfuscated with this key");
            }
        }
        return new String(text, StandardCharsets.UTF_8);
    }

    // XOR with the stream SHA-256(key | block number) for block 0, 1, ...; the same call encodes and decodes.
    private byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        byte[] block = null;
        for (int i = 0; i < data.length; i++) {
            if (i % 32 == 0) {
                int n = i / 32;
                block = sha256(key, new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n });
            }
            out[i] = (byte) (data[i] ^ block[i % 32]);
        }
        return out;
    }

    private static byte[] sha256(byte[] first, byte[] second) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(first);
            digest.update(second);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
