package com.prisania.rakuraku;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class AddressClassifier {



    private static String[] mailDomains = new String[]{
        "@docomo.ne.jp",
            "@docomo-camera.ne.jp",
            "@mopera.net",
            "@dwmail.jp",
            "@ezweb.ne.jp",
            "@biz.ezweb.ne.jp",
            "@ido.ne.jp",
            "@softbank.ne.jp",
            "@d.vodafone.ne.jp",
            "@h.vodafone.ne.jp",
            "@t.vodafone.ne.jp",
            "@c.vodafone.ne.jp",
            "@r.vodafone.ne.jp",
            "@k.vodafone.ne.jp",
            "@n.vodafone.ne.jp",
            "@s.vodafone.ne.jp",
            "@q.vodafone.ne.jp",
            "@disney.ne.jp",
            "@i.softbank.jp",
            "@pdx.ne.jp",
            "@willcom.com",
            "@emnet.ne.jp",
            "@vertuclub.ne.jp"
    };

    private static String[] phonePrefixes = new String[]{
        "070",
            "080",
            "090"
    };

    /**
     * Returns 4 when the address has at least 10 chars and ends with a listed domain. Otherwise,
     * including null, it returns 1.
     */
    static int mailDomainType(String address){
        if(address==null)return Email.TYPE_HOME;
        if(address.length()>=10){
            for(int i=0;i<mailDomains.length;i++){
                if(address.endsWith(mailDomains[i])){
                    return Email.TYPE_MOBILE;
                }
            }
        }
        return Email.TYPE_HOME;
    }

    /**
     * Returns 2 for 4+ chars starting with a listed prefix, 7 for fewer than 4 chars including "",
     * and 1 otherwise or for null. Example: "0901234" gives 2, "123" gives 7.
     */
    static int phonePrefixType(String address){
        if(address==null)return Phone.TYPE_HOME;
        if(address.length()>=4){
            for(int i=0;i<phonePrefixes.length;i++){
                if(address.startsWith(phonePrefixes[i])){
                    return Phone.TYPE_MOBILE;
                }
            }
        }else{
            return Phone.TYPE_OTHER;
        }
        return Phone.TYPE_HOME;
    }
    
}
