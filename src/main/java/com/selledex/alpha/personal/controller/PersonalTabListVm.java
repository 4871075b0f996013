/*
 * Loads paged card lists for one tab of a personal page and publishes them through three LiveData
 * fields. configure sets the category, and it sets the channel id from the tab type. loadData then
 * picks one of three requests by tab type: personal topic cards for types 0 and 1, pictorial cards
 * for 2 to 4, and topic drafts for 5. Every response path shares the page counter. Page 0 results
 * go to firstPageCards and later pages go to moreCards, while loadStatus reports an empty, failed
 * or loaded result. refresh resets the counter before loading again.
 */
package com.selledex.alpha.personal.controller;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.home.bean.HomeTabBean;
import com.selledex.alpha.personal.bean.PersonBean;
import com.selledex.base.bean.CardBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

import java.util.List;

public class PersonalTabListVm extends BaseVm {


    /**
     * Three states: null means the first page came back empty, false means a failure or missing
     * cards, and true means cards were delivered.
     */
    private MutableLiveData<Boolean> loadStatus = new MutableLiveData<>();
    /**
     * Receives the cards of every page after the first.
     */
    private MutableLiveData<List<CardBean>> moreCards = new MutableLiveData<>();
    /**
     * Receives the cards of page 0 only, after init or refresh.
     */
    private MutableLiveData<List<CardBean>> firstPageCards = new MutableLiveData<>();


    /**
     * Set only by configure; it stays 0 if configure gets a tab type outside 0 to 5.
     */
    private int channelId;
    private int tabType;
    /**
     * Number of non-empty pages loaded so far; each request asks for page + 1, so the first
     * request asks for page 1.
     */
    private int page;
    private String category;


    @Override
    public void init() {
        // Resets only the counter; configure must still run so the category and channel are set
        // before any load.
        page = 0;
    }


    /**
     * For example, tab types 3 and 4 both give channel 2, and type 5 gives channel 3, though the
     * drafts request for type 5 never sends it.
     */
    public void configure(String gmuuid, int tabType) {
        this.category = gmuuid;
        this.tabType = tabType;
        // maps the tab type to the channel id sent with the request
        switch (tabType) {
            case 0:
                channelId = 5;
                break;
            case 1:
                channelId = 6;
                break;
            case 2:
                channelId = 1;
                break;
            case 3:
                channelId = 2;
                break;
            case 4:
                channelId = 2;
                break;
            case 5:
                channelId = 3;
                break;
        }
    }

    /**
     * Because page is 0 again, the next successful result goes to firstPageCards rather than
     * moreCards.
     */
    public void refresh() {
        page = 0;
        loadData();
    }

    /**
     * Tab types outside 0 to 5 start no request and leave every LiveData unchanged.
     */
    public void loadData() {
        if (tabType == 0 || tabType == 1) {
            loadPersonalCards();
        }
        if (tabType == 2 || tabType == 3 || tabType == 4) {
            loadHomeCards();
        }

        if (tabType == 5) {
            loadRecommendCards();
        }
    }


    /**
     * Callers should wait for a result before calling again, because page only advances inside the
     * callback, so overlapping calls request the same page.
     */
    public void loadPersonalCards() {

        ApiService.getApi().getUserTopicCards(category, page + 1, channelId).enqueue(new BusinessCallback<PersonBean>(0) {
            @Override
            public void onSuccess(int id, PersonBean payload, GMResponse<PersonBean> response) {
                // an empty first page is reported as null
                if ((payload == null || payload.cards == null || payload.cards.size() == 0) && page == 0) {
                    loadStatus.setValue(null);
                } else if (payload == null || payload.cards == null) {
                    loadStatus.setValue(false);
                } else {
                    loadStatus.setValue(true);
                    // page is read when the response arrives, so a refresh before then changes
                    // which LiveData receives these cards.
                    if (page == 0) {
                        firstPageCards.setValue(DataConverter.convertNew(payload.cards, false));
                    }
                    if (page >= 1) {
                        moreCards.setValue(DataConverter.convertNew(payload.cards, false));
                    }
                    // An empty later page still sets loadStatus true and posts an empty list but
                    // leaves page as it is; after 2 pages, an empty reply means the next load asks
                    // for page 3 again.
                    if (payload.cards.size() > 0) {
                        ++page;
                    }
                }
            }

            @Override
            public void onError(int id, int code, String message) {
                // page is not changed, so a retry asks for the same page.
                loadStatus.setValue(false);
            }
        });
    }

    public void loadHomeCards() {
        // Sends the channel, the category, the next page number and a page size of 10, with the
        // two middle arguments passed as null.
        ApiService.getApi().getUserPictorialCards(channelId, null, null, category, page + 1, 10).enqueue(new BusinessCallback<HomeTabBean>(0) {
            @Override
            public void onSuccess(int id, HomeTabBean payload, GMResponse<HomeTabBean> response) {

                // Same three-way result handling as loadPersonalCards, including the null status
                // for an empty first page.
                if ((payload == null || payload.cards == null || payload.cards.size() == 0) && page == 0) {
                    loadStatus.setValue(null);
                } else if (payload == null || payload.cards == null) {
                    loadStatus.setValue(false);
                } else {
                    loadStatus.setValue(true);
                    if (page == 0) {
                        firstPageCards.setValue(DataConverter.convertNew(payload.cards, false));
                    }
                    if (page >= 1) {
                        moreCards.setValue(DataConverter.convertNew(payload.cards, false));
                    }
                    // Advances only on a non-empty page, so an empty reply is asked for again next
                    // time.
                    if (payload.cards.size() > 0) {
                        ++page;
                    }
                }
            }

            @Override
            public void onError(int id, int code, String message) {
                loadStatus.setValue(false);
            }
        });
    }

    public void loadRecommendCards() {
        // The drafts request takes only the page number and a size of 10; category and channelId
        // are not sent.
        ApiService.getApi().getTopicDrafts(page + 1, 10).enqueue(new BusinessCallback<HomeTabBean>(0) {
            @Override
            public void onSuccess(int id, HomeTabBean payload, GMResponse<HomeTabBean> response) {

                // Same branching as the other loaders: an empty first page posts null, and missing
                // cards on a later page posts false.
                if ((payload == null || payload.cards == null || payload.cards.size() == 0) && page == 0) {
                    loadStatus.setValue(null);
                } else if (payload == null || payload.cards == null) {
                    loadStatus.setValue(false);
                } else {
                    loadStatus.setValue(true);
                    if (page == 0) {
                        firstPageCards.setValue(DataConverter.convertNew(payload.cards, false));
                    }
                    if (page >= 1) {
                        moreCards.setValue(DataConverter.convertNew(payload.cards, false));
                    }
                    // A non-empty page moves the counter, so the next call asks for the following
                    // page.
                    if (payload.cards.size() > 0) {
                        ++page;
                    }
                }
            }

            @Override
            public void onError(int id, int code, String message) {
                loadStatus.setValue(false);
            }
        });
    }

    /**
     * Returns the live object itself, so observers and writers share the same instance.
     */
    public MutableLiveData<List<CardBean>> getMoreCards() {
        return moreCards;
    }

    public MutableLiveData<List<CardBean>> getFirstPageCards() {
        return firstPageCards;
    }

    public MutableLiveData<Boolean> getLoadStatus() {
        return loadStatus;
    }

    /**
     * Holds no resources to free, so this does nothing.
     */
    @Override
    public void release() {

    }


}
