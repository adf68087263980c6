/*
 * Returns the hex MD5 of a text's UTF-8 bytes. %02x keeps leading zeros, so a 0x0a byte gives 0a
 * and the result is always 32 characters. Checked exceptions are rethrown as
 * IllegalStateException.
 */
package org.zendanex.xuancaiziti.utils;

import java.security.MessageDigest;

/**
 * @desc MD5工具类
 */
public class MD5Generate {

    /**
     * 文字UTF-8字节的MD5，32位小写十六进制
     */
    public static String getMD5Pass(String text){
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for(byte b : digest){
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
