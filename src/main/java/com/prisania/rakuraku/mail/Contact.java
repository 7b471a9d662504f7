/*
 * Holds a display name and number; a null name marks a freely typed number.
 */
package com.prisania.rakuraku.mail;

import java.io.Serializable;

//Contactシリアライズのための保持クラス
public class Contact implements Serializable {
	String displayName;
	String number;
	Contact(String name, String number) {
		super();
		this.displayName = name;
		this.number = number;
	}
}
