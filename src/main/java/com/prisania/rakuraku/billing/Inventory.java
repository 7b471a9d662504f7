package com.prisania.rakuraku.billing;

import java.util.List;

/** The items the store says this app's user owns. */
public class Inventory {
    final List<String> ownedItems;

    Inventory(List<String> ownedItems) {
        this.ownedItems = ownedItems;
    }

    public boolean hasPurchase(String sku) {
        return ownedItems.contains(sku);
    }
}
