/*
 * One entry of trans_result, holding the src and dst strings from the response.
 */
package com.selledex.alpha.common.translate;

public class TranslateItemBean {

    public String  src;
    public String  dst;

}
