/*
 * Data read by TagAggregationActivity: a default keyword, operation keywords that have only a
 * name, and recommend keywords that have a name and a url.
 */
package com.selledex.alpha.tag.bean;

import java.util.List;

public class RecommendBean {
   public String default_keyword;
   public List<OperationKeywordBean> operation_keyword;
   public List<RecommendKeywordBean> recommend_keyword;

   public static class RecommendKeywordBean {
      public String name;
      public String url;
   }

   public static class OperationKeywordBean {
      public String name;
   }

}
