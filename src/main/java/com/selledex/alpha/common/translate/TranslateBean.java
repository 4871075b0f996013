/*
 * Response body of the translate call; trans_result lists each translated segment.
 */
package com.selledex.alpha.common.translate;

import java.util.List;

public class TranslateBean {

    public List<TranslateItemBean> trans_result;
}
