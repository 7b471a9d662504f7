package com.prisania.rakuraku;

/**
 * Label plus phone/mail flag for one address, tied to its AddressEditActivity.
 */
class AddressEntry {
    String label;
    boolean isPhone;

    final AddressEditActivity activity;

    AddressEntry(AddressEditActivity activity){
        this.activity = activity;
    }
}
