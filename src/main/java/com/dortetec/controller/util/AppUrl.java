/*
 * Holds the app's endpoint strings as public static fields: a base address with relative paths for
 * account and photo calls, per-region store links for buying paper, firmware request addresses,
 * and a base with relative paths for an AR target server. A relative path has no host, so it only
 * becomes a full address when joined to a base, and no joining happens here. Only the firmware
 * addresses and the AR target server base and paths are final; every other field can be reassigned
 * at run time by any code.
 */
package com.dortetec.controller.util;

public class AppUrl {

    /**
     * Base for the relative paths below; it ends with a slash, so plain concatenation works, and
     * urlsettings + LOGIN_URL ends in "/login/".
     */
    public static String urlsettings = "http://203.0.113.10/";


    public static String LOGIN_URL = "login/";
    public static String FORGET_PWD = "forget_password/";
    public static String SIGN_UP_URL = "register/";
    /**
     * Unlike the three paths above, this one and COMPARE_IMAGE_URL have no trailing slash, so
     * anything added after them needs its own separator.
     */
    public static String UPLOAD_PHOTO_URL = "upload_photo_new";
    public static String COMPARE_IMAGE_URL = "compare_image";

    /**
     * The default link holds the same text as the Japan, Turkey, Brazil, China and India fields,
     * so those regions open the same page as this one.
     */
    public static String BUY_PAPER_URL = "https://www.amazon.com/3-5x4-25-Premium-Compatible-Classic-RODZL3X410/dp/B07XF1JGH7/ref=as_li_ss_tl?ref_=ast_sto_dp&th=1&linkCode=ll1&tag=classicapp-20&linkId=2930fcbad983036034c32dca5ebb8095&language=en_US";


    //Amazon US
    public static String BUY_PAPER_URL_USA = "https://www.amazon.com/dp/B07X8QHQF5/ref=twister_B07XF1BWNM?_encoding=UTF8&psc=1";
    //Amazon UK
    public static String BUY_PAPER_URL_UK = "https://www.amazon.co.uk/dp/B07X8QHQF5/ref=twister_B07X8QNPKK?_encoding=UTF8&psc=1";
    //Amazon France
    public static String BUY_PAPER_URL_FRANCE = "https://www.amazon.fr/sup%C3%A9rieure-Impression-Feuilles-Compatible-lappareil/dp/B07X8QHQF5/ref=sr_1_5?__mk_fr_FR=%C3%85M%C3%85%C5%BD%C3%95%C3%91&keywords=kodak+classic+paper&qid=1572542187&sr=8-5";
   //Amazon Germany
    public static String BUY_PAPER_URL_GERMANY = "https://www.amazon.de/Kodak-Premium-Fotopapier-Classic-Sofortbildkamera/dp/B07X8QHQF5/ref=sr_1_1?__mk_de_DE=%C3%85M%C3%85%C5%BD%C3%95%C3%91&keywords=kodak+classic+paper&qid=1572541833&sr=8-1";
    //Amazon Canada
    public static String BUY_PAPER_URL_CANADA = "https://www.amazon.ca/3-5x4-25-Premium-Compatible-Classic-Instant/dp/B07X8QHQF5/ref=sr_1_4?keywords=kodak+classic+paper&qid=1572541561&sr=8-4";
    //Japan (US store link)
    public static String BUY_PAPER_URL_JAPAN = "https://www.amazon.com/3-5x4-25-Premium-Compatible-Classic-RODZL3X410/dp/B07XF1JGH7/ref=as_li_ss_tl?ref_=ast_sto_dp&th=1&linkCode=ll1&tag=classicapp-20&linkId=2930fcbad983036034c32dca5ebb8095&language=en_US";
    /**
     * Like most regional fields, this points to a country-specific storefront; nothing here maps a
     * locale to a field, so choosing one is left to callers.
     */
    public static String BUY_PAPER_URL_SPAIN = "https://www.amazon.es/Kodak-fotogr%C3%A1fico-Compatible-c%C3%A1maras-instant%C3%A1neas/dp/B07X8QHQF5/ref=sr_1_2?__mk_es_ES=%C3%85M%C3%85%C5%BD%C3%95%C3%91&keywords=kodak+classic+paper&qid=1572543088&sr=8-2";
    //italy
    public static String BUY_PAPER_URL_ITALY = "https://www.amazon.it/dp/B07X8QHQF5/ref=twister_B07XBVBJQZ?_encoding=UTF8&psc=1";
    //MEXICo
    public static String BUY_PAPER_URL_MEXIco = "https://www.amazon.com.mx/KODAK-fotogr%C3%A1fico-Compatible-Classic-Instant/dp/B07X8QHQF5/ref=sr_1_2?__mk_es_MX=%C3%85M%C3%85%C5%BD%C3%95%C3%91&keywords=kodak+classic+paper&qid=1572542813&sr=8-2";
    //TURKEY (US store link)
     public static String BUY_PAPER_URL_TURKEY = "https://www.amazon.com/3-5x4-25-Premium-Compatible-Classic-RODZL3X410/dp/B07XF1JGH7/ref=as_li_ss_tl?ref_=ast_sto_dp&th=1&linkCode=ll1&tag=classicapp-20&linkId=2930fcbad983036034c32dca5ebb8095&language=en_US";
    //BRAZIL (US store link)
    public static String BUY_PAPER_URL_BRAZIL = "https://www.amazon.com/3-5x4-25-Premium-Compatible-Classic-RODZL3X410/dp/B07XF1JGH7/ref=as_li_ss_tl?ref_=ast_sto_dp&th=1&linkCode=ll1&tag=classicapp-20&linkId=2930fcbad983036034c32dca5ebb8095&language=en_US";
   //China (US store link)
    public static String BUY_PAPER_URL_CHINA = "https://www.amazon.com/3-5x4-25-Premium-Compatible-Classic-RODZL3X410/dp/B07XF1JGH7/ref=as_li_ss_tl?ref_=ast_sto_dp&th=1&linkCode=ll1&tag=classicapp-20&linkId=2930fcbad983036034c32dca5ebb8095&language=en_US";
    //Amazon Australia
    public static String BUY_PAPER_URL_AUSTRALIA = "https://www.amazon.com.au/3-5x4-25-Premium-Compatible-Classic-Instant/dp/B07X8QHQF5/ref=sr_1_4?keywords=kodak+classic+paper&qid=1572541911&sr=8-4";
    //India (US store link)
    public static String BUY_PAPER_URL_INDIA = "https://www.amazon.com/3-5x4-25-Premium-Compatible-Classic-RODZL3X410/dp/B07XF1JGH7/ref=as_li_ss_tl?ref_=ast_sto_dp&th=1&linkCode=ll1&tag=classicapp-20&linkId=2930fcbad983036034c32dca5ebb8095&language=en_US";
    // Amazon singapore
    public static String BUY_PAPER_URL_SINGAPORE = "https://www.amazon.sg/Kodak-3-5x4-25-Premium-Compatible-Classic/dp/B07X8QHQF5/ref=sr_1_3?keywords=kodak+classic+paper&qid=1572543044&s=gateway&sr=8-3";
    //NETHERLAND
    public static String BUY_PAPER_URL_NETHERLAND = "https://www.amazon.com/dp/B07XF1BWNM?ref=myi_title_dp";

    //Amazon UAE
    public static String BUY_PAPER_URL_AE = "https://www.amazon.ae/Kodak-3-5x4-25-Premium-Compatible-Classic/dp/B07X8QHQF5/ref=sr_1_1?keywords=kodak+classic+paper&qid=1572543132&sr=8-1";


    //Firmware Updates
    public static final String FIRMWARE_BASE_URL = "http://api.printservice.example/kodak-api/kodak_classic/old_user_request";

    /**
     * A complete address on the same host and path prefix as FIRMWARE_BASE_URL, not a suffix to
     * append to it.
     */
    public static final String CLASSIC_FW_API = "http://api.printservice.example/kodak-api/kodak_classic/get_firmware/1.0";

    //AR target server urls
    public static final String BASE_URL_SERVER_END = "http://YOUR_EASYAR_APP_ID.na1.crs.easyar.com:8888/";

    /**
     * Relative to BASE_URL_SERVER_END, which ends with a slash, so the base plus "targets" forms
     * the address directly.
     */
    public static final String URL_ADD_NEW_TARGET = "targets";
    /**
     * URL_MODIFY_TARGET and URL_DELETE_IMAGE_TARGET hold identical text, so the path alone does
     * not tell a modify request from a delete.
     */
    public static final String URL_MODIFY_TARGET = "target/";
    public static final String URL_DELETE_IMAGE_TARGET = "target/";
    public static final String URL_CHECK_SIMILAR_TARGET = "similar";
    public static final String URL_SERVER_TIMESTAMP = "ping ";
    /**
     * A full standalone link that is not final, unlike the server constants just above it.
     */
    public static String DONT_HAVE_PRINTER_URL = "https://www.amazon.com/dp/B07WF97Y4H?th=1";


    /**
     * Ends with a slash, so relative paths join it by plain concatenation; like AR_BASE_URL it is
     * not final.
     */
    public static String BASE_URL_2 = "http://api.printservice.example/kodak-api/kodak_smile/";
    /**
     * A host and port separate from BASE_URL_SERVER_END; the AR target paths above are only tied
     * to that other base by how callers combine them.
     */
    public static String AR_BASE_URL = "http://ar.server.example:8066/";


}
