/*
 * Binds a draft card and sends both of its tap targets to the post-editing screen, with the
 * draft's content, id and pictorial id as extras. onBindViewHolder sets the cover to a fixed
 * drawable, shows or hides the text and author block from the model, and installs a listener on
 * the supplement button. onCardClick handles taps on the card itself. Both paths call trackClick,
 * which tags the event with the page and tab names from the chained setters, so those setters
 * should run before any click.
 */
package com.selledex.alpha.common.cards;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.common.cards.bean.DraftCardBean;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.home.postbbs.PostBbsActivity;
import com.selledex.base.PageDataUtil;
import com.selledex.base.cards.CardViewProvider;
import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;
import java.util.Map;

public class DraftCardViewProvider extends CardViewProvider<DraftCardBean, DraftCardViewProvider.DraftViewHolder> {
    /**
     * Both names start empty, so an event sent before the setters run carries empty strings rather
     * than null.
     */
    private String tabName = "";
    private String pageName = "";

    @Override
    public void onCardClick(View view, DraftCardBean cardModel, int position) {
        Intent intent = new Intent(getHost().getContext(), PostBbsActivity.class);
        intent.putExtra("draft_content", cardModel.content);
        intent.putExtra("draft_id", cardModel.id);
        intent.putExtra("pictorial_id",cardModel.pictorial_id);
        // The card click is tracked with button position "card" and the supplement button with
        // "supplement_evaluate". Both use the same event name.
        trackClick(cardModel.id, "card");
        startActivity(intent, view);
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * DraftCardViewProvider().setPageName(p).setTabName(t).
     */
    public DraftCardViewProvider setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public DraftCardViewProvider setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    private void trackClick(String cardId, String cardButtonPos) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("card_id", cardId);
        map.put("card_but_pos", cardButtonPos);
        map.put("tab_name", tabName);
        StatisticsSDK.onEvent("on_click_card", map);
    }

    @Override
    public void onBindViewHolder(@NonNull final DraftViewHolder holder, @NonNull final DraftCardBean cardModel, int position) {
        bindDraftFace(holder, cardModel, position);
        bindAuthor(holder, cardModel, position);
        // A new listener is set on every bind and replaces the last one, so it always captures the
        // model currently bound to this holder. It sends the same extras as onCardClick but passes
        // the draft container as the view to startActivity.
        holder.supplementReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getHost().getContext(), PostBbsActivity.class);
                intent.putExtra("draft_content", cardModel.content);
                intent.putExtra("draft_id", cardModel.id);
                intent.putExtra("pictorial_id",cardModel.pictorial_id);

                trackClick(cardModel.id, "supplement_evaluate");
                startActivity(intent, holder.mLlDraft );
            }
        });
    }

    private void bindAuthor(DraftViewHolder holder, DraftCardBean cardModel, int position) {
        // Empty or null content hides the text view instead of leaving text from a recycled row.
        if (!TextUtils.isEmpty(cardModel.content)) {
            holder.draftContent.setText(cardModel.content);
            holder.draftContent.setVisibility(View.VISIBLE);
        } else {
            holder.draftContent.setVisibility(View.GONE);
        }
        // The author block shows only when an author with a non-empty name exists. The avatar is
        // drawn as a circle, with the small default avatar shown while loading and on error.
        if (cardModel.author != null && !TextUtils.isEmpty(cardModel.author.name)) {
            holder.authorZone.setVisibility(View.VISIBLE);
            AlphaGlide.config(host.getContext())
                    .setPageName(PageDataUtil.buildPageData(holder.authorHeader).pageName)
                    .setUrl(cardModel.author.icon)
                    .setPlaceholderRes(R.drawable.ic_user_avatar_default_small)
                    .setErrorRes(R.drawable.ic_user_avatar_default_small)
                    .setShapeMode(AlphaGlide.SHAPE_CIRCLE)
                    .setView(holder.authorHeader)
                    .build();
            holder.authorName.setText(cardModel.author.name);
            // When the URL is empty the listener is cleared, so a recycled holder does not keep
            // the click target from an earlier author.
            if (!TextUtils.isEmpty(cardModel.author.url)) {
                holder.authorZone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the author's URL with a generic VIEW intent, so whichever app
                        // handles that URL's scheme receives it.
                        Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(cardModel.author.url));
                        startActivity(intent2, holder.authorZone);
                    }
                });
            } else {
                holder.authorZone.setOnClickListener(null);
            }
        } else {
            holder.authorZone.setVisibility(View.GONE);
        }
    }


    private void bindDraftFace(DraftViewHolder holder, DraftCardBean cardModel, int position) {
        // The cover ignores the model and always shows the same default background.
        holder.draftFace.setImageResource(R.drawable.bg_draft_default);
    }

    @Override
    @NonNull
    public DraftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself; parent only supplies
        // layout parameters.
        return new DraftViewHolder(inflater.inflate(R.layout.item_draft_card, parent, false));
    }

    public static class DraftViewHolder extends GMRecyclerAdapter.GMRecyclerViewHolder {
        @Bind(R.id.iv_draft_face)
        ImageView draftFace;
        @Bind(R.id.iv_draft_content)
        TextView draftContent;

        @Bind(R.id.ll_author_zone)
        LinearLayout authorZone;
        @Bind(R.id.iv_author_header)
        ImageView authorHeader;
        @Bind(R.id.tv_author_name)
        TextView authorName;

        @Bind(R.id.rl_supplement_reply)
        RelativeLayout supplementReply;

        @Bind(R.id.ll_draft)
        LinearLayout mLlDraft;

        public DraftViewHolder(View itemView) {
            super(itemView);
        }
    }
}
