package com.cyvolio.cloud.frame.thunder;

/** A card (id, password and its dates) as the card query returns it. */
public final class CardData {
    public String cardId;
    public String password;
    public String validDate;
    public String nextDate;
    public String other;

    @Override
    public String toString() {
        return "CardData{cardId=" + cardId + ", validDate=" + validDate + ", nextDate=" + nextDate
                + ", other=" + other + "}";
    }
}
