/*
 * Translates text through the translation HTTP API at fanyi-api.baidu.com and passes the result to
 * a listener. translateAPI reads the cached country and maps it to a target language code. It
 * strips emoji-range characters, signs the request with an MD5 of app id, text, salt and key, and
 * runs the Retrofit call synchronously. The position, position2 and mode arguments play no part in
 * the request and are handed back unchanged with the results.
 */
package com.selledex.alpha.common.translate;

import com.selledex.alpha.common.http.Api;
import com.selledex.alpha.constant.Constants;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.parser.FastJsonConverterFactory;
import com.selledex.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Retrofit;

public class BaiDuTranslateUtil {


    /**
     * Because the call uses execute(), this blocks the calling thread until the response arrives,
     * and the listener runs on that same thread. An IOException is only logged and the listener is
     * not called.
     */
    public  static  void  translateAPI(String sourceword, final int position, final int position2, final boolean mode, final TranslateCompleteListener listener){

        // When nothing is cached, the default "America" maps to "en".
        String country = CacheManager.getCache(Constants.CACHE_NAME).getString("country_id", "America");


        String to = transformCountryToLanguage(country);

        // The same salt must go into both the signature and the request. Millisecond time makes it
        // differ between calls.
        final String salt = String.valueOf(System.currentTimeMillis());

        String apiID = "YOUR_APP_ID";

        String securityKey = "YOUR_SECRET_KEY";

        // The cleaned text, not sourceword, is both signed and sent, so the signature matches the
        // text the service receives.
        String sourceToLanguage = clearEmoji(sourceword);

        String  sign = md5(apiID + sourceToLanguage + salt + securityKey);

        // A new Retrofit instance is built on every call. FastJson maps the JSON body onto
        // TranslateBean.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://fanyi-api.baidu.com/")
                .addConverterFactory(FastJsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        try {
            // The body is null on a non-success status, so the listener is only called when a
            // body is present.
            TranslateBean bean = api.translate(sourceToLanguage, "auto", to, apiID,salt,sign).execute().body();
            if (listener != null && bean != null) {
                listener.onTranslate(bean.trans_result, position, position2, mode);
            }
        } catch (IOException e) {
            LogUtil.logMessageDefaultTag("有道翻译失败 " + e.toString());
        }
    }

    // func  word's md5
    public static String md5 (String string) {
        // Null input gives null, and so do both caught exceptions, so callers get null rather than
        // an exception.
        if (string == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes("utf-8"));
            byte[] byteArray = digest.digest();
            return byteArrayToHex(byteArray);
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f',};

    private static String byteArrayToHex(byte[] byteArray) {
        char[] resultCharArray = new char[byteArray.length * 2];
        int index = 0;
        for (byte b : byteArray) {
            // b is widened to int with sign extension, so & 0xf is needed to keep only the high
            // nibble. For b = 0xAB (-85), (0xFFFFFFAB >>> 4) & 0xf = 0xA gives 'a', and b & 0xf =
            // 0xB gives 'b', so 16 digest bytes become 32 lowercase hex characters.
            resultCharArray[index++] = hexDigits[b>>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b& 0xf];
        }
        return new String(resultCharArray);
    }


    private static String clearEmoji(String oldString){
        String str=oldString;
        // Matches two supplementary-plane ranges written as surrogate pairs, plus U+2600 to
        // U+27FF.
        Pattern pattern=Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]",Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher=pattern.matcher(str);
        if (matcher.find()){
            // Each match becomes one space, so an emoji-only text turns into spaces rather than an
            // empty string.
            str=matcher.replaceAll(" ");
        }
        return str;
    }

    // language type
    private  static   String   transformCountryToLanguage(String const_data_country)  {

        String  returndata;

        // Matching is exact and case-sensitive: "China" or "japan" fall to the default "en", while
        // "china" and "hanguo" only match in lowercase.
        switch (const_data_country) {

            case "china":
                returndata = "zh";
                break;
            case "America":
                returndata = "en";
                break;
            case "Russia":
                returndata = "ru";
                break;
            case "France":
                returndata = "fra";
                break;
            case "England":
                returndata = "en";
                break;
            case "Spain":
                returndata = "spa";
                break;
            case "Japan":
                returndata = "jp";
                break;
            case "Portugal":
                returndata = "pt";
                break;
            case "hanguo":
                returndata = "kor";
                break;
            case "Vietnam":
                returndata = "vie";
                break;

            default:
                returndata = "en";
                break;

        }

        return  returndata;
    }

   /**
    * Receives the trans_result list plus the caller's position, position2 (as viewPosition) and
    * mode, unchanged.
    */
   public interface TranslateCompleteListener {
        void onTranslate(List<TranslateItemBean> bean, int position, int viewPosition, boolean mode);
    }
}
