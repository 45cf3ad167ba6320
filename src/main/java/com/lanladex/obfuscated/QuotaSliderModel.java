/*
 * Supplies the header, title, hint and content panel of a dialog about the application's online
 * time log, answered with a single OK option. It also supplies a user comment that names the
 * elements it concerns.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.model.ItemEmptyException;

import java.util.Arrays;

public class QuotaSliderModel extends AbstractDialog {

    private OnlineTimeLog tradeContext;

    private ElementKey[] elementKeys;

    public QuotaSliderModel(AppSettings app, ElementKey[] elementKeys) {
        super(new FeedbackModel(DialogMessages.getOk(), null));
        this.tradeContext = app.getOnlineTimeLog();
        this.elementKeys = elementKeys;
    }

    public DialogDescription getHeader() {
        return new DialogDescription(LocalizedMessages.getString("AdvancedTradeFacade.0"),
          LocalizedMessages.getString("AdvancedTradeFacade.1"));
    }

    public String getTitle() {
        return LocalizedMessages.getString("AdvancedTradeFacade.2");
    }

    public TableHeaderModel createPanel() {
        return new QuotaChartPanel(tradeContext);
    }

    /**
     * With no element keys, a fixed message is used in place of the name list.
     */
    public String getUserComment() {
        if (elementKeys.length > 0) {
            String filenames = buildElementNames();
            return LocalizedMessages.getString("AdvancedTradeFacade.usercomment", filenames);
        }
        return LocalizedMessages.getString("AdvancedTradeFacade.7");
    }

    /**
     * Looks up each key's item name, so for names a and b the result is "2 ([a, b])". If any
     * lookup throws ItemEmptyException, only the count is returned, here "2".
     */
    private String buildElementNames() {
        try {
            String result[] = new String[elementKeys.length];
            for (int i = 0; i < result.length; i++) {
                AbstractElementItem item = ElementFacade.getInstance().getElementItem(elementKeys[i]);
                result[i] = item.getNameString();
            }
            return result.length + " " + "(" + Arrays.toString(result) + ")";
        } catch (ItemEmptyException e) {
            return Integer.toString(elementKeys.length);
        }
    }

    public String getHint() {
        return LocalizedMessages.getString("AdvancedTradeFacade.8");
    }
}
