package com.prisania.rakuraku.billing;

/** One completed purchase of an item. */
public class Purchase {
    final String itemId;

    Purchase(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
