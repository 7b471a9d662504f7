/*
 * Lists how many pointers a touch gesture is using: none, one or two.
 */
package com.prisania.util;

enum TouchMode {
	NONE,
	ONE_POINT, //1
	TWO_POINT //2
}
