package com.lanladex.obfuscated;

import com.lanladex.facade.browser.facades.content.EFilterReason;

/**
 * A view message that also contains a reason why the items are filtered
 */
public class FilterReasonMessage extends ViewMessage {

    
    private EFilterReason reason;
    private TreeController owner;

    /**
     * Ctr 
     */
    public FilterReasonMessage(TreeController controller, EFilterReason r) {
        // The text is looked up under "FilterMessage." plus the reason's string form, so each
        // reason needs a localized entry.
        super(LocalizedMessages.getString("FilterMessage." +r), false);
        reason=r;
        owner=controller;
    }
    
    /**
     * Ctr with additional info
     */
    public FilterReasonMessage(TreeController controller, EFilterReason r, String info) {
        super(LocalizedMessages.getString("FilterMessage." +r), false, info);
        reason=r;
        owner=controller;
    }
    
    public EFilterReason getReason() {
        return reason;
    }

    @Override
    public void setHint(String text) {
        owner.acknowledge();

    }

}
