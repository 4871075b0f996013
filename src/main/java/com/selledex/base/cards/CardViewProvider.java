package com.selledex.base.cards;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selledex.base.PageDataUtil;
import com.selledex.base.recycler.GMRecyclerAdapter;

/**
 * Makes and fills the views of one card type of a {@link CardViewAdapter}.
 *
 * @param <T>  the card bean
 * @param <VH> the view holder of the card
 */
public abstract class CardViewProvider<T, VH extends GMRecyclerAdapter.GMRecyclerViewHolder> {

    /**
     * Set by attach; null until the provider is registered with an adapter.
     */
    protected CardViewAdapter adapter;

    /**
     * The RecyclerView that shows the cards; null until the adapter is attached to one.
     */
    protected RecyclerView host;

    /**
     * Package-private, so only CardViewAdapter.addViewProvider attaches a provider. host is null
     * here if the adapter has no RecyclerView yet; the adapter fills it in when it attaches.
     */
    void attach(CardViewAdapter adapter) {
        this.adapter = adapter;
        this.host = adapter.getHost();
    }

    /**
     * The adapter this provider is registered with.
     */
    public CardViewAdapter getAdapter() {
        return adapter;
    }

    /**
     * The RecyclerView that shows the cards.
     */
    public RecyclerView getHost() {
        return host;
    }

    @NonNull
    public abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull VH holder, @NonNull T card, int position);

    /**
     * Called when the card is tapped; does nothing unless overridden.
     */
    public void onCardClick(View view, T card, int position) {
    }

    /**
     * Starts the intent with the page that shows the view as its referrer.
     */
    public void startActivity(Intent intent, View view) {
        // Uses the adapter's Context when no view is given; the referrer is then taken with a null
        // view.
        PageDataUtil.startActivityWithReferrer(view != null ? view.getContext() : adapter.getContext(), intent, view);
    }
}
