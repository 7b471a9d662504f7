package com.prisania.rakuraku;

import android.content.Context;
import android.content.res.Resources;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class AddressTypeResolver {
	private String[] addressTypes;
	
	public AddressTypeResolver(Context context) {
		Context app = context.getApplicationContext();
		Resources res = app.getResources();
		addressTypes = res.getStringArray(R.array.address_type);
	}
	
	int index = 0;
	/**
	 * Maps type codes to address_type entries. Phone codes 1,2,3,5,4 map to 0–4; mail 1→0, 4→1,
	 * 2→2, 99→6; unknown codes map to 5. The array needs at least 7 entries.
	 */
	public String resolveType(boolean isPhone,int addressType){
		if(isPhone){
			switch(addressType){
			case Phone.TYPE_HOME:
				index = 0;
				break;
			case Phone.TYPE_MOBILE:
				index = 1;
				break;
			case Phone.TYPE_WORK:
				index = 2;
				break;
			case Phone.TYPE_FAX_WORK:
				index = 4;
				break;
			case Phone.TYPE_FAX_HOME:
				index = 3;
				break;
			default:
				index = 5;
				break;
			}
		}else{
			switch(addressType){
			case Email.TYPE_HOME:
				index = 0;
				break;
			case Email.TYPE_WORK:
				index = 2;
				break;
			case Email.TYPE_MOBILE:
				index = 1;
				break;
			case 99:
				index = 6;
				break;
			default:
				index = 5;
			}
		}
		return addressTypes[index];
	}
}
