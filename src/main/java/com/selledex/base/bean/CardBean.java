package com.selledex.base.bean;

/**
 * One card of a card list. The card type picks the provider that shows it.
 */
public abstract class CardBean {

    /**
     * View type of this card: the key a CardViewProvider is registered under.
     */
    public abstract int getCardType();

    /**
     * Exposure data reported when the card is seen; never null.
     */
    public abstract String getExposure();

    /**
     * Id that tells cards apart, used to drop a card already in the list; may be empty.
     */
    public abstract String getUniqueId();
}
