/*
 * Encrypts and decrypts strings with DES using a key derived from a password string, turning
 * ciphertext into text through b_2 and back through a_2. encrypt and decrypt convert text with the
 * platform default charset, build the key through DESKeySpec and SecretKeyFactory, and run a
 * Cipher obtained for the bare DES transformation. test runs one round trip and prints both
 * results.
 */
package com.wellatec.pudding.util;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import a.a_2;
import a.b_2;

/**
 * <p>
 * DES加密解密
 */
public class DesCipher {

    private final static String ALGORITHM = "DES";

    public static void test(String tempPwd)
            throws Exception {

        // Round-trips the given text with a fixed password and prints the ciphertext and the
        // recovered text to standard error.
        String content = tempPwd;//需要加密的内容
        String password = "PLACEHOLDER_KEY";

        //利用密钥加密
        String encrypted = DesCipher.encrypt(content, password);
        System.err.println("加密：" + encrypted);
        //利用密钥解密
        System.err.println("解密：" + DesCipher.decrypt(encrypted, password));
    }


    /**
     * 加密
     *
     * @param content  需要加密的内容
     * @param password 加密密码
     * @return Base64编码的密文
     */
    public static String encrypt(String content, String password) throws Exception {

        // Both content and password become bytes in the platform default charset, so decrypt must
        // run under the same charset to get the same key and text back.
        byte[] bytesrc = encryptBytes(content.getBytes(), password.getBytes());

        b_2 base64Encoder = new b_2();
        String params = base64Encoder.encode(bytesrc);
        return params;
    }

    /**
     * 解密
     *
     * @param content  待解密内容
     * @param password 解密密钥
     * @return 解密后的明文，content为null时返回null
     */
    public static String decrypt(String content, String password)
            throws IOException, Exception {

        // Only content is null-checked here; password is dereferenced below.
        if (content == null)
            return null;

        a_2 base64Decoder = new a_2();
        byte[] bytesrc = base64Decoder.decodeBuffer(content);
        byte[] decrypted = decryptBytes(bytesrc, password.getBytes());
        return new String(decrypted);

    }


    /**
     * 加密
     *
     * @param src 数据源
     * @param key key，至少8个字节
     * @return 密文
     * @throws Exception
     */
    private static byte[] encryptBytes(byte[] src, byte[] key)
            throws Exception {

        SecureRandom sr = new SecureRandom();

        // DESKeySpec reads the first 8 bytes of the key and throws InvalidKeyException when fewer
        // than 8 are given, so shorter passwords fail here and longer ones yield the same key when
        // their first 8 bytes match.
        DESKeySpec dks = new DESKeySpec(key);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);

        Cipher cipher = Cipher.getInstance(ALGORITHM);

        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

        return cipher.doFinal(src);
    }

    /**
     * 解密
     *
     * @param src 数据源
     * @param key 密钥
     * @return 明文
     * @throws Exception
     */
    private static byte[] decryptBytes(byte[] src, byte[] key)
            throws Exception {

        SecureRandom random = new SecureRandom();
        DESKeySpec desKey = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(desKey);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // Mirrors encryptBytes with the same key derivation and transformation; only the cipher
        // mode differs.
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        return cipher.doFinal(src);
    }
}
