package com.prisania.rakuraku;

/**
 * One phone or mail entry; isPhone decides which type table resolveType reads addressType against.
 */
class AddressItem {
	boolean isPhone;
	int addressType;
	AddressItem(AddressDetailActivity addressDetailActivity) {
		this.activity = addressDetailActivity;
	}
	String address;
	final AddressDetailActivity activity;
}
