/*
 * Tracks which adapter cards come into view while a list scrolls, and reports them as one exposure
 * event. collectExposure is called per scroll step. It takes the visible index range from the
 * staggered or linear layout manager and widens it by two items depending on scroll direction. It
 * then adds beans that were not visible on the previous call to exposedCards and counts slides.
 * reportExposure sends those cards with the counters through StatisticsSDK.onEventNow and then
 * clears the state. The adapter and a layout manager must be set first, or collection returns
 * early.
 */
package com.selledex.alpha.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.common.bean.StatisticsBean;
import com.selledex.base.cards.CardViewAdapter;
import com.selledex.statistics.StatisticsSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreciseStatistics {
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private CardViewAdapter adapter;
    /**
     * Replaced by setParams, and reportExposure puts its keys straight into this map, so a
     * caller's map is changed too.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private List<StatisticsBean> exposedCards = new ArrayList<StatisticsBean>();
    /**
     * Beans seen on the previous collectExposure call; a bean counts as new only if it is absent
     * here.
     */
    private List<StatisticsBean> lastVisibleBeans = new ArrayList<StatisticsBean>();
    /**
     * Slide counters grow per collection call and are zeroed after each report.
     */
    private int upSlideTimes = 0;
    private int downSlideTimes = 0;
    private LinearLayoutManager linearLayoutManager;

    public PreciseStatistics() {
        resetLists();
    }

    public PreciseStatistics setStaggeredLayoutManager(StaggeredGridLayoutManager manager) {
        this.staggeredLayoutManager = manager;
        return this;
    }

    public PreciseStatistics setLinearLayoutManager(LinearLayoutManager manager) {
        this.linearLayoutManager = manager;
        return this;
    }

    public PreciseStatistics setAdapter(CardViewAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public PreciseStatistics setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    private void resetLists() {
        lastVisibleBeans = new ArrayList<StatisticsBean>();
        exposedCards = new ArrayList<StatisticsBean>();
    }

    /**
     * isScrollFlow enables the two-item widening, the sign of dy gives the scroll direction, and
     * slideComplete false also counts one slide.
     */
    public void collectExposure(boolean isScrollFlow, int dy, boolean slideComplete) {
        int firstVisibleItem;
        int lastVisibleItem;

        // cards 长度为 0 时不记录 曝光 和 slide
        if (staggeredLayoutManager == null && linearLayoutManager == null) return;
        if (adapter == null || adapter.mBeans == null
                || adapter.mBeans.size() <= 0) return;

        List<StatisticsBean> nowVisibleBeans = new ArrayList<StatisticsBean>();

        if (staggeredLayoutManager != null) {
            //对有滚动的列表  提前两个进行曝光
            int[] firstOffset = staggeredLayoutManager.findFirstVisibleItemPositions(new int[2]);
            int[] lastOffset = staggeredLayoutManager.findLastVisibleItemPositions(new int[2]);

            if (isScrollFlow) {
                if (dy > 0) {
                    // 向上滚动，发生在手指向上滑动 和 手指抬起后的自由滚动
                    if (firstOffset[0] > 2) {
                        firstVisibleItem = firstOffset[0] - 2;
                    } else {
                        firstVisibleItem = 0;
                    }
                } else {
                    firstVisibleItem = firstOffset[0];
                }

                if (dy < 0) {
                    // E.g. with 10 beans, a last item of 6 becomes 8 and a last item of 7 stays 7,
                    // so the index stays inside the list.
                    if (lastOffset[0] < adapter.mBeans.size() - 3) {
                        lastVisibleItem = lastOffset[0] + 2;
                    } else {
                        lastVisibleItem = lastOffset[0];
                    }
                } else {
                    lastVisibleItem = lastOffset[0];
                }
            } else {
                firstVisibleItem = firstOffset[0];
                lastVisibleItem = lastOffset[0];
            }
        } else {
            // Zeros are placeholders that the linear branch overwrites when only a linear manager
            // is set.
            firstVisibleItem = 0;
            lastVisibleItem = 0;
        }

        // Runs after the staggered branch, so if both managers are set the linear positions win.
        if (linearLayoutManager != null) {
            if (isScrollFlow) {
                if (dy > 0) {
                    if (linearLayoutManager.findFirstVisibleItemPosition() > 2) {
                        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition() - 2;
                    } else {
                        firstVisibleItem = 0;
                    }
                } else {
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                }

                if (dy < 0) {
                    // Uses <= here: with 10 beans, a last item of 7 becomes 9, which is still the
                    // final valid index.
                    if (linearLayoutManager.findLastVisibleItemPosition() <= adapter.mBeans.size() - 3) {
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition() + 2;
                    } else {
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    }
                } else {
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }
            } else {
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        }

        // position 为-1，RecyclerView上的内容还没有添加，忽略此次回调
        if (lastVisibleItem < firstVisibleItem || lastVisibleItem < 0 || firstVisibleItem < 0 || lastVisibleItem >= adapter.mBeans.size()) {
            nowVisibleBeans.clear();
            return;
        }

        // relativeIndex counts only non-null beans in the window, while i is the absolute adapter
        // position.
        int relativeIndex = 0;

        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            if (adapter.mBeans.get(i) == null) continue;
            StatisticsBean bean = new StatisticsBean(adapter.mBeans.get(i).getExposure(), relativeIndex, i);
            relativeIndex += 1;
            // contains relies on StatisticsBean's equals; beans with empty exposure data are still
            // tracked as visible but never reported.
            if (!lastVisibleBeans.contains(bean)) {
                if (!TextUtils.isEmpty(bean.exposure_cards)) {
                    exposedCards.add(bean);
                }
            }
            nowVisibleBeans.add(bean);
        }

        // Replaces the previous window so the next call only records cards that newly appear.
        lastVisibleBeans.clear();
        lastVisibleBeans.addAll(nowVisibleBeans);

        //虚拟曝光是滚动自动计算的，所以将曝光计次跟手动刷新一样处理
        if(!slideComplete) {

            // A dy of zero is counted as a down slide.
            if (dy > 0) {
                upSlideTimes += 1;
            } else {
                downSlideTimes += 1;
            }
        }
    }

    public void reportExposure(int upLoadingTimes, int downLoadingTimes, String eventId) {
        // With nothing exposed, nothing is sent and the slide counters keep growing until a later
        // report.
        if (exposedCards == null || exposedCards.size() == 0) {
            return;
        }

        // Loading times are folded into the down slide total and are also sent on their own.
        downSlideTimes += downLoadingTimes;
        params.put("is_exposure", "1");
        params.put("up_loading_times", upLoadingTimes + "");
        params.put("down_loading_times", downLoadingTimes + "");
        params.put("up_slide_times", upSlideTimes + "");
        params.put("down_slide_times", downSlideTimes + "");
        params.put("exposure_cards", buildExposureCards());

        StatisticsSDK.onEventNow(eventId, params);

        // Clearing lastVisibleBeans too means cards still on screen count as new on the next
        // collection.
        upSlideTimes = 0;
        downSlideTimes = 0;
        exposedCards.clear();
        lastVisibleBeans.clear();
    }


    /**
     * Parses each bean's JSON exposure data into a map and adds both positions; entries that fail
     * to parse are left out silently.
     */
    private List<Map<String, Object>> buildExposureCards() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (StatisticsBean b : exposedCards) {
            if (!TextUtils.isEmpty(b.exposure_cards)) {
                try{
                    Map<String, Object> bm = JSON.parseObject(b.exposure_cards, Map.class);
                    bm.put("absolute_position", b.absolutePosition);
                    bm.put("relative_position", b.relativePosition);
                    list.add(bm);
                }catch (Exception e){}

            }
        }
        return list;
    }

}
