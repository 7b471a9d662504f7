/*
 * Rewrites the text of every tagged row from its Contact, in the same form AddressEditFragment
 * uses, and makes named rows take no focus or clicks. Rows without a tag keep the text typed into
 * them.
 */
package com.prisania.rakuraku.mail;

class RefreshAddressTextRunnable implements Runnable{
	final AddressEditFragment fragment;
	RefreshAddressTextRunnable(final AddressEditFragment fragment){
		this.fragment = fragment;;
	}
	@Override
	public void run() {
		for(int i=0; i<fragment.editTexts.size(); i++){
			Object target = ((MailToEditText)fragment.editTexts.get(i)).getTag();
			if(target == null){
//				rows without a tag are left as they are
			}else{
				Contact addr = (Contact)target;
				String addrString = "";
				// Example: displayName X with number y gives "X <y>"; a null name leaves just y.
				if(addr.displayName != null ){
					((MailToEditText)fragment.editTexts.get(i)).setFocusable(false);
					((MailToEditText)fragment.editTexts.get(i)).setFocusableInTouchMode(false);
					((MailToEditText)fragment.editTexts.get(i)).setClickable(false);
					addrString += addr.displayName;
					if(addr.number != null){
						addrString += " <" + addr.number+">";
					}
				}else if(addr.number != null){
					addrString += addr.number;
				}
				((MailToEditText)fragment.editTexts.get(i)).setText(addrString);
			}
		}
	}
}
