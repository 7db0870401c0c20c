/*
 * Encrypts text with DES under a fixed key and represents the ciphertext as a lowercase hex
 * string, and reverses that. encryptDes builds a DES key from the key constant's bytes, encrypts
 * the UTF-8 bytes of the input and hex-encodes them with bytes2BCDStr. decryptDes hex-decodes with
 * bcd2Bytes, decrypts with a key built the same way and decodes the bytes as text. Both methods
 * must keep the same key constant and cipher name, or decryption fails.
 */
package net.dorlevik.cab.encrypt;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {

	//DES算法密钥（8字节）
    private static final String secretKey = "CHANGEME";  
  
    //	DES算法向量 
    private static final String iv = "95645156";  
  
    /**
     * Charset that decryptDes uses to turn decrypted bytes back into text; it matches the "UTF-8"
     * that encryptDes uses on its input.
     */
    private static final String encoding = "utf-8";  
  
    /** 
     * 将字节转换为BCDString 每个字节用两位十六进制表示 
     *  
     * @param b 
     */  
    public static final String bytes2BCDStr(byte[] b) {  
        String decstr="";
        String ostr = "";  
        for (int n = 0; n < b.length; n++) {  
            byte b1 = b[n];  
            // The high nibble comes first: shifting right 4 and masking with 0x0F drops the sign
            // extension of negative bytes, so byte -1 (0xFF) gives "f" and then "f". Each byte
            // always yields exactly two characters, so 3 bytes give 6 characters.
            ostr = Integer.toHexString((b1 >> 4) & 0x0F);  
            decstr+=(ostr);  
            ostr = Integer.toHexString((b1 >> 0) & 0x0F);  
            decstr+=(ostr);  
        }  
  
        return decstr;  
    }  
  
    /** 
     * 将BCDString转换为byte[]数组，长度为奇数时返回null 
     *  
     * @param bcdString 
     */  
    public static final byte[] bcd2Bytes(final String bcdString) {  
        int len = bcdString.length();  
        // An odd length returns null, while an empty string gives an empty array.
        if (len % 2 == 1)  
            return null;  
  
        byte[] buff = new byte[len / 2];  
  
        for (int i = 0; i < buff.length; i++) {  
            // Each character pair is parsed in base 16 and then cast, so "ff" becomes 255 and then
            // (byte)-1, which inverts bytes2BCDStr; non-hex characters throw
            // NumberFormatException.
            buff[i] = (byte) Integer.parseInt(  
                    bcdString.substring(i * 2, i * 2 + 2), 16);  
        }  
  
        return buff;  
    }  
  
    private static Cipher makeCipher(int opMode) throws Exception {  
        IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());  
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "DES");  
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");  
        cipher.init(opMode, key, zeroIv);  
  
        return cipher;  
    }  
  
    /** 
     * 进行加密  
     *  
     * @param content 
     * @throws Exception 
     */  
    public static String encryptDes(String content) throws Exception {  
    	SecureRandom sr = new SecureRandom();  
        byte[] rawKeyData = secretKey.getBytes();  
        //通过秘密密匙工厂把DESKeySpec转换成一个SecretKey对象。  
        DESKeySpec dks = new DESKeySpec(rawKeyData);  
         //实例化一个密钥工厂 
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");  
        // DESKeySpec uses the first 8 bytes of the key data and throws InvalidKeyException if
        // fewer than 8 are given.
        SecretKey securekey = keyFactory.generateSecret(dks);  
        //Cipher对象实际完成加密或解密操作  
        Cipher cipher = Cipher.getInstance("DES");  
        //用密钥初始化Cipher对象  
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);  
        //进行加密操作，返回生成的密文
        byte[] encryptData = cipher.doFinal(content.getBytes("UTF-8"));
        //再转换为BCdString
        return bytes2BCDStr(encryptData);  
    }  
  
    public static String decryptDes(String content) throws Exception {  
    	
    	SecureRandom sr = new SecureRandom();  
    	
        byte[] rawKeyData = secretKey.getBytes();  
        
        //通过秘密密匙工厂把DESKeySpec转换成一个SecretKey对象。  
        DESKeySpec dks = new DESKeySpec(rawKeyData);  
        //实例化一个密钥工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");  
        SecretKey securekey = keyFactory.generateSecret(dks);  
        //Cipher对象实际完成加密或解密操作  
        Cipher cipher = Cipher.getInstance("DES");  
        //用密钥初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);  
        //进行解密操作，返回生成的解文
        byte[] d = cipher.doFinal(bcd2Bytes(content));  
        
        return new String(d, encoding);  
    }  
 
}
