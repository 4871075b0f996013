/*
 * Builds keys for storage uploads: a date path down to the minute, then 12 hex characters taken
 * from an MD5 of the current time in milliseconds joined with 32 random characters.
 */
package com.selledex.alpha.home.postbbs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class UploadMD5Key {
    private String keyPartA = "";
    private String keyPartB = "";
    private String keyPartC = "";

    /**
     * Builds an upload key of the form "yyyy/MM/dd/HHmm/" followed by the first
     * 12 hex characters of an MD5 over the current time and a random string.
     */
    public static String generateKey() {
        // The pattern gives four path segments: year, month, day, and hour with minute joined.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HHmm");
        String s = sdf.format(new Date());

        long time = System.currentTimeMillis();
        String r= time+randomString();
        String s1="";
        try {
            s1=md5Hex(r);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return s + "/" + s1.substring(0,12);
}
public static String randomString(){
    String ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789";
    Random random = new Random();
    // Builds 32 characters, each chosen uniformly from the 36 lowercase letters and digits.
    StringBuffer sb = new StringBuffer();
        for(int i=0; i<32; i++)
        {
            sb.append( ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
return sb.toString();
}

    public static String md5Hex(String src) throws NoSuchAlgorithmException {
        MessageDigest md5=MessageDigest.getInstance("MD5");
        md5.update(src.getBytes());
        StringBuffer sb=new StringBuffer();
        byte[] bs=md5.digest();
        for(int i=0;i<bs.length;i++){
            // Java bytes are signed, so negative values get 256 added: -1 becomes 255, which
            // prints as "ff".
            int temp=bs[i];
            if(temp< 0){
                temp+=256;
            }
            // Values below 16 get a leading zero (10 becomes "0a"), so each byte yields two
            // characters and the result is 32 hex characters long.
            if(temp<16){
                sb.append("0");
            }
            sb.append(Integer.toHexString(temp));
        }
        return sb.toString();
    }

}
