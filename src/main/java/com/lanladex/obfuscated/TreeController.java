package com.lanladex.obfuscated;

import com.lanladex.facade.browser.facades.content.EFilterReason;
import com.lanladex.facade.browser.items.items.EFilterState;

/**
 * Filter of the items shown in a folder: decides which children pass and reports why others were
 * held back.
 */
public interface TreeController {

    boolean accept(AbstractItem2 child, AbstractItem parent);

    EFilterState evaluate(AbstractItem2 item);

    EFilterReason[] getReasons();

    /**
     * The user has seen the filter notice and wants the held-back items shown.
     */
    void acknowledge();
}
