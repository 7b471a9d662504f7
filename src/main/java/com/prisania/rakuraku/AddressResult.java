/*
 * Holds one postal-code lookup result: the combined prefecture and city, and the town.
 */
package com.prisania.rakuraku;

public class AddressResult {
    String prefectureCity;
    String town;
    final ZipCodeLookup owner;

    public AddressResult(ZipCodeLookup owner) {
        this.owner = owner;
    }
}
