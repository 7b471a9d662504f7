/*
 * Adds hyphens to numbers that start with 0, and separately strips dial strings down to dialable
 * characters. formatPhoneNumber takes the first table prefix that matches the digits after the 0,
 * picks group lengths from that prefix's length and passes them to insertHyphens. If no prefix
 * matches, the number gets a 3-4-4 grouping only when it starts with 090, 080, 070 or 050.
 * insertHyphens stores cut offsets in a static field that isHyphenPosition then reads, so those
 * two calls must stay paired.
 */
package com.prisania.rakuraku;

public class PhoneNumberFormatter {
    // Area codes without the leading 0; longer codes come before their shorter prefixes
    private static String[] areaCodePrefixes = new String[]{"997", "9969", "996", "995", "994", "993", "9913", "9912", "99", "987", "986", "985", "984", "983", "982", "9802", "980", "98", "979", "978", "977", "974", "973", "972", "97", "969", "968", "967", "966", "965", "964", "96", "959", "957", "956", "955", "954", "952", "950", "95", "9496", "949", "948", "947", "946", "944", "943", "942", "940", "930", "93", "920", "92", "898", "897", "896", "895", "894", "893", "892", "89", "889", "887", "885", "884", "883", "880", "88", "879", "877", "875", "87", "869", "868", "867", "866", "865", "863", "86", "859", "858", "857", "856", "855", "854", "853", "852", "8514", "8512", "848", "8477", "847", "846", "845", "84", "8396", "8388", "8387", "838", "837", "836", "835", "834", "833", "83", "829", "827", "826", "824", "823", "820", "82", "799", "798", "797", "796", "795", "794", "791", "790", "79", "78", "779", "778", "776", "774", "773", "772", "771", "770", "77", "768", "767", "766", "765", "763", "761", "76", "75", "749", "748", "747", "7468", "746", "745", "744", "743", "742", "740", "739", "738", "737", "736", "735", "73", "725", "721", "72", "6", "599", "598", "5979", "597", "596", "595", "594", "59", "587", "586", "585", "584", "581", "58", "578", "577", "5769", "576", "575", "574", "573", "572", "569", "568", "567", "566", "565", "564", "563", "562", "561", "558", "557", "556", "555", "554", "553", "551", "550", "55", "548", "547", "545", "544", "54", "539", "538", "537", "536", "533", "532", "531", "53", "52", "4998", "4996", "4994", "4992", "495", "494", "493", "49", "480", "48", "479", "478", "476", "475", "470", "47", "467", "466", "465", "463", "460", "46", "45", "44", "439", "438", "436", "43", "428", "422", "42", "4", "3", "299", "297", "296", "295", "294", "293", "291", "29", "289", "288", "287", "285", "284", "283", "282", "280", "28", "279", "278", "277", "276", "274", "270", "27", "269", "268", "267", "266", "265", "264", "263", "261", "260", "26", "259", "258", "257", "256", "255", "254", "250", "25", "248", "247", "246", "244", "243", "242", "241", "240", "24", "238", "237", "235", "234", "233", "23", "229", "228", "226", "225", "224", "223", "220", "22", "198", "197", "195", "194", "193", "192", "191", "19", "187", "186", "185", "184", "183", "182", "18", "179", "178", "176", "175", "174", "173", "172", "17", "167", "166", "1658", "1656", "1655", "1654", "165", "1648", "164", "1635", "1634", "1632", "163", "162", "1587", "1586", "158", "157", "1564", "156", "1558", "155", "1547", "154", "153", "152", "15", "1466", "146", "1457", "1456", "145", "144", "143", "142", "1398", "1397", "1392", "139", "138", "1377", "1374", "1372", "137", "136", "135", "134", "133", "1267", "126", "125", "124", "123", "11"};
    private static int[] hyphenPositions;

    public static String formatPhoneNumber(String phoneNumber) {
        // Input shorter than two characters, including the empty string, or input not starting
        // with 0 is returned unchanged.
        if (phoneNumber.length() < 2 || !phoneNumber.substring(0, 1).equals("0")) {
            return phoneNumber;
        }
        for (int i = 0; i < areaCodePrefixes.length; i++) {
            // The length check keeps substring in range, since a prefix of length n needs n+1
            // characters. The first match wins: for 09969... the entry 9969 is reached before 996
            // and 99.
            if (areaCodePrefixes[i].length() < phoneNumber.length() && areaCodePrefixes[i].equals(phoneNumber.substring(1, areaCodePrefixes[i].length() + 1))) {
                // The total stays ten digits. A 1-digit code gives 2-4-4 (03-1234-5678), a 2-digit
                // code gives 3-3-4 (045-123-4567), 3 digits give 4-2-4 and 4 digits give 5-1-4.
                if (areaCodePrefixes[i].length() == 1) {
                    return insertHyphens(phoneNumber, new int[]{2, 4, 4});
                }
                if (areaCodePrefixes[i].length() == 2) {
                    return insertHyphens(phoneNumber, new int[]{3, 3, 4});
                }
                if (areaCodePrefixes[i].length() == 3) {
                    return insertHyphens(phoneNumber, new int[]{4, 2, 4});
                }
                return insertHyphens(phoneNumber, new int[]{5, 1, 4});
            }
        }
        // No table entry starts with 90, 80, 70 or 50, so these numbers always reach this check:
        // 09012345678 becomes 090-1234-5678.
        if (phoneNumber.length() >= 3 && (phoneNumber.substring(0, 3).equals("090") || phoneNumber.substring(0, 3).equals("080") || phoneNumber.substring(0, 3).equals("070") || phoneNumber.substring(0, 3).equals("050"))) {
            phoneNumber = insertHyphens(phoneNumber, new int[]{3, 4, 4});
        }
        return phoneNumber;
    }

    /**
     * Group lengths become cumulative offsets, so {2,4,4} gives 2, 6 and 10, and a hyphen goes
     * before the character at each offset. An offset equal to the length, such as 10 in a
     * ten-digit number, is never reached, so no hyphen trails. Characters past the last group are
     * copied without hyphens, and a shorter number just gets fewer hyphens.
     */
    private static String insertHyphens(String phoneNumber, int[] substringlength) {
        int i;
        hyphenPositions = new int[substringlength.length];
        int totalPos = 0;
        for (i = 0; i < substringlength.length; i++) {
            totalPos += substringlength[i];
            hyphenPositions[i] = totalPos;
        }
        String result = "";
        char[] digits = phoneNumber.toCharArray();
        for (i = 0; i < digits.length; i++) {
            if (isHyphenPosition(i)) {
                result = new StringBuilder(String.valueOf(result)).append("-").append(digits[i]).toString();
            } else {
                result = new StringBuilder(String.valueOf(result)).append(digits[i]).toString();
            }
        }
        return result;
    }

    private static boolean isHyphenPosition(int pos) {
        boolean ret = false;
        // No hyphen ever goes before index 2.
        if (pos < 2) {
            return ret;
        }
        for (int i = 0; i < hyphenPositions.length; i++) {
            if (hyphenPositions[i] == pos) {
                return true;
            }
        }
        return ret;
    }

    /**
     * Keeps digits, * and # in order and drops everything else: "(03) 1234-5678" becomes
     * "0312345678", and empty input gives "".
     */
    public static String stripNonDialChars(String phoneNumber) {
        char[] dialChars = phoneNumber.toCharArray();
        String result = "";
        for (int i = 0; i < dialChars.length; i++) {
            if (dialChars[i] >= '0' && dialChars[i] <= '9') {
                result = new StringBuilder(String.valueOf(result)).append(dialChars[i]).toString();
            } else if (dialChars[i] == '*' || dialChars[i] == '#') {
                result = new StringBuilder(String.valueOf(result)).append(dialChars[i]).toString();
            }
        }
        return result;
    }
}
