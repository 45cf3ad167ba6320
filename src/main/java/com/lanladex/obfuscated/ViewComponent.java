/*
 * Contract for a view that can be shown, hidden, activated and closed, and given its view type and
 * model.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EView;

public interface ViewComponent extends ControlHolder, Account {
    void close();

    void activate();

    void hideView();

    void showView();

    void setView(EView view);

    void setModel(final ViewMode model);

    void onRefresh();

    void onDetach();

}
