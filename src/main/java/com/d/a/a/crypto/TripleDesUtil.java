package com.d.a.a.crypto;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesUtil {
    private final static String HEX_ALPHABET = "0123456789ABCDEF";
    private final static String ALGORITHM = "DESede";

    private static String defaultKey = "KEY_PLACEHOLDER_1";
    private static String defaultKeyAlt = "KEY_PLACEHOLDER_2";

    /**
     * Encrypts a byte array using the triple DES algorithm in ECB mode
     *
     * @param key  A byte array containing the desired key
     * @param data A byte array containing the data to be encrypted
     */
    public static byte[] encrypt3DesEcb(byte[] key, byte[] data) {
        byte[] bResult = null;

        try {
            // Validate the key length
            byte[] finalKey = new byte[24];
            if (key.length == 16) {
                System.arraycopy(key, 0, finalKey, 0, 16);
                System.arraycopy(key, 0, finalKey, 16, 8);
            } else if (key.length == 24) {
                System.arraycopy(key, 0, finalKey, 0, 24);
            } else {
                return bResult;
            }

            // Create the DESede key spec
            SecretKeySpec desedeKeySpec = new SecretKeySpec(finalKey, ALGORITHM);

            // Create the Cipher object to encrypt
            Cipher cipher = Cipher.getInstance("DESede/ECB/NOPadding");

            // Initialize the cipher in Encrypt mode with the desired key
            cipher.init(Cipher.ENCRYPT_MODE, desedeKeySpec);

            // Encrypt the data
            bResult = cipher.doFinal(data);

        } catch (java.security.NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (javax.crypto.NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        return bResult;
    }

    /**
     * Decrypts a byte array using the triple DES algorithm in ECB mode
     *
     * @param key  A byte array containing the desired key
     * @param data A byte array containing the data to be decrypted
     */
    public static byte[] decrypt3DesEcb(byte[] key, byte[] data) {
        byte[] bResult = null;

        try {
            // Validate the key length
            byte[] finalKey = new byte[24];
            if (key.length == 16) {
                System.arraycopy(key, 0, finalKey, 0, 16);
                System.arraycopy(key, 0, finalKey, 16, 8);
            } else if (key.length == 24) {
                System.arraycopy(key, 0, finalKey, 0, 24);
            } else {
                return bResult;
            }

            // Create the DESede key spec
            SecretKeySpec desedeKeySpec = new SecretKeySpec(finalKey, ALGORITHM);

            // Create the Cipher object to decrypt
            Cipher cipher = Cipher.getInstance("DESede/ECB/NOPadding");

            // Initialize the cipher in decrypt mode with the desired key
            cipher.init(Cipher.DECRYPT_MODE, desedeKeySpec);

            // Decrypt the data
            bResult = cipher.doFinal(data);

        } catch (java.security.NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (javax.crypto.NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        return bResult;
    }

    /**
     * Encrypts a byte array using the triple DES algorithm in CBC mode
     *
     * @param Key   A byte array containing the desired key
     * @param bData A byte array containing the data to be encrypted
     */
    public static byte[] encrypt3DesCbc(byte[] Key, byte[] bData) {
        byte[] bOut = null;
        try {
            // Create the DESede key spec
            SecretKeySpec desedeKeySpec = new SecretKeySpec(Key, ALGORITHM);

            // Create the Cipher object to encrypt
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");

            // Initialize the cipher in Encrypt mode with the desired key and a zero IV
            cipher.init(Cipher.ENCRYPT_MODE, desedeKeySpec, new IvParameterSpec(new byte[8]));

            // Encrypt the data
            bOut = cipher.doFinal(bData);

        } catch (java.security.NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (javax.crypto.NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        return bOut;
    }

    /**
     * Decrypts a byte array using the triple DES algorithm in CBC mode
     *
     * @param Key   byte array containing the desired key
     * @param bData byte array containing the data to be decrypted
     */
    public static byte[] decrypt3DesCbc(byte[] Key, byte[] bData) {
        byte[] bOut = null;
        try {
            // Create the DESede key spec
            SecretKeySpec desedeKeySpec = new SecretKeySpec(Key, ALGORITHM);

            // Create the Cipher object to decrypt
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");

            // Initialize the cipher in decrypt mode with the desired key and a zero IV
            cipher.init(Cipher.DECRYPT_MODE, desedeKeySpec, new IvParameterSpec(new byte[8]));

            // Decrypt the data
            bOut = cipher.doFinal(bData);

        } catch (java.security.NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (javax.crypto.NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        return bOut;
    }

    /**
     * Encrypts a byte array using the triple DES algorithm in ECB mode with Pad5
     *
     * @param Key   A byte array containing the desired key
     * @param bData A byte array containing the data to be encrypted
     */
    public static byte[] encryptDesEcbPkcs5(byte[] Key, byte[] bData) {
        byte[] bOut = null;
        try {
            // Create the DESede key spec
            SecretKeySpec desedeKeySpec = new SecretKeySpec(Key, ALGORITHM);

            // Create the Cipher object to encrypt
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

            // Initialize the cipher in Encrypt mode with the desired key
            cipher.init(Cipher.ENCRYPT_MODE, desedeKeySpec);

            // Encrypt the data
            bOut = cipher.doFinal(bData);

        } catch (java.security.NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (javax.crypto.NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        return bOut;
    }

    /**
     * Converts a string to hex encoding
     */
    public static String stringToHex(String data) {
        byte[] bBuffer = data.getBytes();
        StringBuilder result = new StringBuilder(2 * bBuffer.length);

        for (int bCount = 0; bCount < bBuffer.length; bCount++) {
            result.append(HEX_ALPHABET.charAt((bBuffer[bCount] & 0xF0) >> 4));  // 240 -> 4
            result.append(HEX_ALPHABET.charAt((bBuffer[bCount] & 0x0F) >> 0));  // 15 -> 0
        }

        return result.toString();
    }

    /**
     * Converts a hex encoded string back to a string
     */
    public static String hexToString(String hexStr) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream((hexStr.length()) / 2);

        // Read in the hex string two characters at a time
        for (int i = 0; i < hexStr.length(); i = i + 2) {
            bOut.write((byte) (HEX_ALPHABET.indexOf(hexStr.charAt(i)) << 4 | HEX_ALPHABET.indexOf(hexStr.charAt(i + 1))));
        }

        return new String(bOut.toByteArray());
    }

    public static String bytesToColonHex(byte[] b) {
        String strHex = "";
        int intTemp;
        for (int i = 0; i < b.length; i++) {
            intTemp = b[i] & 0xff;
            String strTemp = Integer.toHexString(intTemp);
            if (strTemp.length() == 1) {
                strHex += "0" + strTemp;
            } else {
                strHex += strTemp;
            }
            if (i < (b.length - 1)) {
                strHex += ":";
            }
        }
        return strHex.toUpperCase();
    }

    /**
     * Encrypts a string using triple DES in ECB mode
     *
     * @param Key    A string containing the desired key
     * @param hexStr A string containing the data to be encrypted
     */
    public static String encryptHex(String Key, String hexStr) {
        // If length is 128 bits, make it 192 (TRIPLE des)
        if (Key.length() == 16) {
            Key = Key + Key.substring(0, 8);
        }

        // Take the first 192 bits of the key
        Key = Key.substring(0, 24);

        // Build the Key and data arrays
        byte[] bData = CodecUtil.stringToBytes(hexStr);
        byte[] bKey = CodecUtil.stringToBytes(Key);

        // Perform encryption
        bData = encrypt3DesEcb(bKey, bData);

        // Return encrypted value
        return new String(CodecUtil.bytesToChars(bData));
    }

    /**
     * Decrypts a string using triple DES in ECB mode
     *
     * @param Key    A string containing the desired key
     * @param hexStr A string containing the data to be decrypted
     */
    public static String decryptHex(String Key, String hexStr) {
        // If length is 128 bits, make it 192 (TRIPLE des)
        if (Key.length() == 16) {
            Key = Key + Key.substring(0, 8);
        }

        // Take the first 192 bits of the key
        Key = Key.substring(0, 24);

        // Build the Key and data arrays
        byte[] bData = CodecUtil.stringToBytes(hexStr);
        byte[] bKey = CodecUtil.stringToBytes(Key);

        // Perform decryption
        bData = decrypt3DesEcb(bKey, bData);

        // Return decrypted value
        return bData == null ? null : new String(CodecUtil.bytesToChars(bData));
    }

    /**
     * Convert from bytes to a hex (string)
     *
     * @param bBuffer Bytes buffer to convert
     */
    public static String bytesToHex(byte[] bBuffer) {
        StringBuffer res = new StringBuffer();
        String strHex;

        // Convert each byte to two hex digits
        for (int iCount = 0; iCount < bBuffer.length; iCount++) {
            strHex = Integer.toHexString(0xFF & bBuffer[iCount]);

            if (strHex.length() == 1) {
                strHex = "0" + strHex;
            }

            res.append(strHex.toUpperCase());
        }

        return res.toString();
    }

    /**
     * Convert from a hex (string) to bytes
     *
     * @param hexStr Hex string to convert
     */
    public static byte[] hexToBytes(String hexStr) {
        // Check length of hex
        if (hexStr.length() < 1) {
            return null;
        }

        // Return array
        byte[] result = new byte[hexStr.length() / 2];

        // Read in the hex string two characters at a time
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);

            result[i] = (byte) (high * 16 + low);
        }

        return result;
    }
}
