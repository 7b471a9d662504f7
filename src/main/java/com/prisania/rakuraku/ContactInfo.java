package com.prisania.rakuraku;

import java.util.ArrayList;

/**
 * One contact. List entries are String[]{value, type code, data row _ID}.
 */
public class ContactInfo {
	public String contactId;
	public String rawContactId;
	public String displayName;
	public String photoThumbUri;
	public String sortKey;
	public String familyName;
	public String givenName;
	public String phoneticFamilyName;
	public String phoneticGivenName;
	public ArrayList mailAddressList = new ArrayList();
	public ArrayList phoneNumberList = new ArrayList();
}
