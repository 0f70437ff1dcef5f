package com.garbevia.Utilities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Chat encryption: AES/CBC/PKCS5Padding with the key and IV from KeysEntity. The key and IV
 * strings are used as their UTF-8 bytes, so the key must be 16, 24 or 32 characters and the IV 16.
 * Text is carried as Base64 with no line breaks. No method throws.
 */
public class EncryptionHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Returns the Base64 cipher text of the UTF-8 message. If encrypting fails (for example a key
     * of a length AES rejects), the message is returned unchanged, as it is sent when no keys are
     * stored.
     */
    public static String encryptMessage(String message, String aesKey, String aesIv) {
        if (message == null) {
            return "";
        }
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, aesKey, aesIv).doFinal(message.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Throwable e) {
            AppLog.Error("encryptMessage failed --> " + e.getMessage());
            return message;
        }
    }

    /**
     * Reverses encryptMessage. Null gives "". Text that is not Base64 cipher text for this key
     * and IV is returned unchanged, so an unencrypted message shows as received.
     */
    public static String decryptMessage(String message, String aesKey, String aesIv) {
        if (message == null) {
            return "";
        }
        if (message.trim().isEmpty()) {
            return message;
        }
        try {
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, aesKey, aesIv).doFinal(Base64.decode(message.trim(), Base64.DEFAULT));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            AppLog.Error("decryptMessage failed --> " + e.getMessage());
            return message;
        }
    }

    /**
     * Returns the encrypted bytes, or null if encrypting fails.
     */
    public static byte[] encryptFile(byte[] data, String aesKey, String aesIv) {
        if (data == null) {
            return null;
        }
        try {
            return cipher(Cipher.ENCRYPT_MODE, aesKey, aesIv).doFinal(data);
        } catch (Throwable e) {
            AppLog.Error("encryptFile failed --> " + e.getMessage());
            return null;
        }
    }

    private static Cipher cipher(int mode, String aesKey, String aesIv) throws Exception {
        SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, iv);
        return cipher;
    }
}
