package com.prisania.rakuraku;

/**
 * Declaration order fixes ordinal() values 0–2.
 */
public enum TrackerType {
	APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
