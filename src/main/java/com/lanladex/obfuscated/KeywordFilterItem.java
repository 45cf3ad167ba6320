/*
 * A view message labelled with a localized keyword-filter text; setHint puts the stored query into
 * the main search field whatever hint it is given.
 */
package com.lanladex.obfuscated;

public class KeywordFilterItem extends ViewMessage {

    private String query;

    private BrowserFacade mainFacade;

    public KeywordFilterItem(BrowserFacade mainFacade, String serverString) {
        super(LocalizedMessages.getString("KeyWordFilter", serverString),
                false, "misc/eye.png");
        this.mainFacade = mainFacade;
        this.query = serverString;

    }

    @Override
    public void setHint(String hint) {
        mainFacade.getMainFacade().getSearchField().setQuery(query);
    }

}
