/*
 * Builds the link strings the client opens. Most are fixed site addresses or paths appended to the
 * base, FAQ or features link, and FAQ entries add a category and sometimes an anchor. Only
 * getUpgradeLink reads state, tailoring the pricing link to the signed-in account. Two methods
 * return null instead of a link.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class ButtonImages {
    public static String getBaseUrl() {
        return "http://www.filevault.example/";
    }

    /**
     * Within this class only getUpgradeLink builds on the secure base.
     */
    public static String getSecureBaseUrl() {
        return "https://www.filevault.example/";
    }

    public static String getReferralUrl() {
        return "http://www.filevault.example/referral/";
    }

    /**
     * Paths here are appended to the base link, which already ends in a slash, so they start
     * without one.
     */
    public static String getReleaseNotesUrl() {
        return getBaseUrl() + "releasenotes";
    }

    public static String getTermsUrl() {
        return getBaseUrl() + "about/terms";
    }

    public static String getGuidelinesUrl() {
        // Returns the same string as getGuidelinesPageUrl, written out in full rather than built
        // from the base.
        return "http://www.filevault.example/about/guidelines";
    }

    public static String getPrivacyUrl() {
        return getBaseUrl() + "about/privacy";
    }

    public static String getForumUrl() {
        return "http://forum.filevault.example";
    }

    public static String getHelpTutorial() {
        return getBaseUrl() + "support/tutorial/";
    }

    public static String getFeaturesUrl() {
        return getBaseUrl() + "learn/features/";
    }
    
    /**
     * Feature links append a topic number to the features link, e.g. topic 3 gives
     * learn/features/t/3 under the base.
     */
    public static String getFeature3Url() {
        return getFeaturesUrl() + "t/3";
    }
    
    public static String getFeature8Url() {
        return getFeaturesUrl() + "t/8";
    }

    /**
     * Unlike the other FAQ links, this one ends in a bare '#' with no anchor after it.
     */
    public static String getFaq11Url() {
        return getFaqUrl() + "c/11#";
    }
    
    public static String getFaq32Url() {
        return getFaqUrl() + "c/32";
    }
    
    public static String getFaq31Url() {
        return getFaqUrl() + "c/31";
    }
    
    /**
     * Returns the same string as getHintText and getFaq19SummaryUrl.
     */
    public static String getWebHelpUrl() {
        return getFaqUrl() + "c/19#id001907";
    }
    
    /**
     * Returns a FAQ link to a second anchor in category 19.
     */
    public static String getDialogImage() {
        return getFaqUrl() + "c/19#id191926";
    }

    public static String getFaqUrl() {
        return getBaseUrl() + "support/faq/";
    }

    public static String getGuidelinesPageUrl() {
        return getBaseUrl() + "about/guidelines";
    }

    /**
     * Returns null, so callers must check the result before opening or displaying it.
     */
    public static String getDisabledFaqUrl() {
        return null;
    }

    /**
     * Returns FAQ category 5, the same string as getDefaultImage.
     */
    public static String getAccountIcon() {
        return getFaqUrl() + "c/5";
    }

    public static String getFaq22Url() {
        return getFaqUrl() + "c/22#id002207";
    }

    public static String getDisabledFaqUrl2() {
        return null;
    }

    public static String getFaq16Url() {
        return getFaqUrl() + "c/16#id001606";
    }
    
    /**
     * This delegates to getHintText, which returns the same string as getWebHelpUrl.
     */
    public static String getFaq19SummaryUrl() {
        return getHintText();
    }

    public static String getCloseImage() {
        return getFaqUrl() + "c/7";
    }

    public static String getPasswordInfoUrl() {
        return getFaqUrl() + "c/5#id000505";
    }

    public static String getFaq12Url() {
        return getFaqUrl() + "c/12#id001207";
    }

    public static String getFaq16bUrl() {
        return getFaqUrl() + "c/16#id001607";
    }

    /**
     * Returns the FAQ category 13 link.
     */
    public static String all() {
        return getFaqUrl() + "c/13";
    }

    public static String getFaq6Url() {
        return getFaqUrl() + "c/6#id000642";
    }
    
    public static String getFaq17Url() {
        return getFaqUrl() + "c/17";
    }
    
    public static String getFaq16cUrl() {
        return getFaqUrl() + "c/16";
    }
    
    /**
     * This returns the same string as getAccountIcon.
     */
    public static String getDefaultImage() {
        return getFaqUrl() + "c/5";
    }
    
    public static String getFaq15Url() {
        return getFaqUrl() + "c/15";
    }
    
    public static String getFaq15bUrl() {
        return getFaqUrl() + "c/15#id001509";
    }
    
    public static String getHintText() {
        return getFaqUrl() + "c/19#id001907";
    }
    
    /**
     * External links like this one point to outside sites and do not use the base link.
     */
    public static String getVlcUrl() {
        return "http://www.videolan.org/vlc/";
    }
    
    public static String getDefault() {
        return getFaqUrl() + "c/18";        
    }
    
    public static String getPerianImage() {
        return "http://perian.org";
    }

    public static String getCloudboxHelpUrl() {
        return "http://storagehub.example/help";
    }

    public static String getCloudboxUrl() {
        return "http://storagehub.example/";
    }

    /**
     * Appends publicInfo unchanged after the contract id path.
     */
    public static String toUrl(String publicInfo) {
        return "https://storagehub.example/contract/id/" + publicInfo;
    }

    /**
     * Builds pricing/index/account/<name> on the secure base and adds /currency/<code> when the
     * account has a country, using the currency enum's name. For example, account acct1 with
     * currency EUR gives .../account/acct1/currency/EUR. If reading the account settings throws
     * ItemEmptyException, the plain pricing link is returned instead.
     */
    public static String getUpgradeLink() {
        try {
            String accountName = ElementFacade.getAccountSettings().getNameString();
            CountryCode country;
            country = ElementFacade.getAccountSettings().getCountry();
            if (country != null) {
                return getSecureBaseUrl() + "pricing/index/account/" + accountName + "/currency/" + 
                    country.getCurrency().name();
            } else {
                return getSecureBaseUrl() + "pricing/index/account/" + accountName;
            }
        } catch (ItemEmptyException e) {
            return getSecureBaseUrl() + "pricing";
        }
    }

    // blog
    public static String getBlogUrl() {
        return "http://www.filevault.example/blog";
    }

    /**
     * Appended to the blog link, which has no trailing slash, so the path begins with one.
     */
    public static String getSearchHowToUrl() {
        return getBlogUrl() + "/2010/11/effective-usage-how-to-use-search.html";
    }

    public static String getDownloadUrl() {
        return "http://www.filevault.example/download";
    }

    public static String getStatusImage() {
        return "http://status.filevault.example";
    }

    public static String getAuthorizationRedirectUrl() {
        return "http://www.filevault.example/en/oauth";
    }
}
