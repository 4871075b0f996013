package com.selledex.base.cards;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selledex.base.bean.CardBean;
import com.selledex.base.recycler.GMRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List of cards of several kinds: each card's {@link CardBean#getCardType()} picks the
 * {@link CardViewProvider} registered under that type, which makes and fills the card's view.
 */
public class CardViewAdapter extends GMRecyclerAdapter<CardBean> {

    /**
     * Keyed by card type; registering a second provider for the same type replaces the first.
     */
    private final SparseArray<CardViewProvider> providers = new SparseArray<>();

    /**
     * Number of cards handed to addData since the last clearData, duplicates included.
     */
    protected int totalCount;

    /**
     * Unique ids of the cards listed, for subclasses that drop repeated cards.
     */
    protected Set<String> uniqueIds = new HashSet<>();

    private RecyclerView host;

    public CardViewAdapter(Context context, List<CardBean> cards) {
        super(context, cards);
    }

    /**
     * Registers the provider for cards of the given type; returns this adapter for chaining.
     */
    public CardViewAdapter addViewProvider(int cardType, CardViewProvider provider) {
        // Attached before it is stored, so the provider takes the adapter's current host. A
        // provider added after the adapter is already on a RecyclerView gets the host here, since
        // onAttachedToRecyclerView only reaches providers registered by then.
        provider.attach(this);
        providers.put(cardType, provider);
        return this;
    }

    /**
     * The RecyclerView this adapter is attached to, or null.
     */
    public RecyclerView getHost() {
        return host;
    }

    @Override
    public Context getContext() {
        // Falls back to the host's Context when the adapter was built without one; it stays null
        // if there is neither.
        if (mContext == null && host != null) {
            return host.getContext();
        }
        return mContext;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        host = recyclerView;
        for (int i = 0; i < providers.size(); i++) {
            providers.valueAt(i).host = recyclerView;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Only the RecyclerView this adapter last attached to clears the host; detaching from any
        // other one leaves it set.
        if (host == recyclerView) {
            host = null;
            for (int i = 0; i < providers.size(); i++) {
                providers.valueAt(i).host = null;
            }
        }
    }

    @Override
    public void addData(List<CardBean> cards) {
        if (cards == null) {
            return;
        }
        // Counted before super.addData, so cards a subclass drops still count, and totalCount can
        // be larger than getItemCount.
        totalCount += cards.size();
        super.addData(cards);
    }

    /**
     * Shows the given cards instead of the current ones, through clearData and addData so the
     * counts and ids of a subclass start over with them.
     */
    @Override
    public void updateData(List<CardBean> cards) {
        // Copied first because clearData empties mBeans, which may be the very list passed in;
        // updateData(mBeans) would otherwise show nothing.
        List<CardBean> copy = cards == null ? new ArrayList<CardBean>() : new ArrayList<>(cards);
        clearData();
        addData(copy);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        totalCount = 0;
        uniqueIds.clear();
        super.clearData();
    }

    @Override
    public int getItemViewType(int position) {
        // The card type is the RecyclerView view type, so cards of different types never share a
        // recycled holder.
        return mBeans.get(position).getCardType();
    }

    /**
     * A card type with no provider gets an empty view, so the list still shows the other cards.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CardViewProvider provider = providers.get(viewType);
        if (provider == null) {
            View empty = new View(parent.getContext());
            // Zero size, so a card with no provider takes up no room in the list.
            empty.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            return new GMRecyclerViewHolder(empty);
        }
        return provider.onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    /**
     * A tap on the card goes to the provider's onCardClick, unless the provider sets its own
     * listener on the item view while binding.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final CardBean card = mBeans.get(position);
        final CardViewProvider provider = providers.get(card.getCardType());
        if (provider == null) {
            return;
        }
        // Set on every bind, which replaces the listener left by the card this recycled holder
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up in the list rather than from the holder, whose adapter position counts
                // the headers of a wrapping HeaderRecyclerAdapter.
                int pos = mBeans.indexOf(card);
                if (pos >= 0) {
                    provider.onCardClick(v, card, pos);
                }
            }
        });
        // Bound after the default listener is set, so a listener the provider puts on the item
        // view here replaces it.
        provider.onBindViewHolder((GMRecyclerViewHolder) holder, card, position);
    }
}
