/*
 * Favorite star shown on a file item. It shows when the item is selected, starred or has a
 * non-zero count, displays that count, and toggles the item's subscription when run.
 * ItemEmptyException from the entry makes matches return false, the count 0 and the icon
 * unstarred; in run it is reported as an error.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.facade.EProperty;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

public class StarAction extends LazyImageItem {

    private ViewFileItem fileItem;

    public StarAction(ViewFileItem file, int command) {
        super(command, EProperty.FAVORITE);
        this.fileItem = file;
    }

    /**
     * The enabled argument is not used. The star shows for the given selection flag, a selected
     * item, a non-zero count or an existing subscription.
     */
    @Override
    public boolean matches(boolean selection, boolean enabled) {
        try {
            if (selection || fileItem.isSelected() || fileItem.getEntry().getStatsListener().getCount() > 0
                    || fileItem.getEntry().isSubscribed()) {
                return true;
            } else {
                return false;
            }
        } catch (ItemEmptyException e) {
            return false;
        }
    }

    @Override
    public int getCount() {
        try {
            return fileItem.getEntry().getStatsListener().getCount();
        } catch (ItemEmptyException e) {
            return 0;
        }
    }

    public void run() {
        try {
            // Login state is read before ensureLoggedIn, so the branch below knows whether the
            // user was already logged in at the click.
            final boolean auth = ClientSession2.getSearchEngine().isLoggedIn();
            FacadeApplication
                    .getInstance().ensureLoggedIn(
                            fileItem.getHost().getMainFacade().getView()
                                    .getControl());
            String infoMsg;
            if (fileItem.getEntry().isSubscribed()) {
                // Unstarring needs an earlier login, so a user who had to log in during this click
                // keeps the star; starring goes ahead either way. Example: while logged out,
                // clicking a starred file and logging in changes nothing, while clicking an
                // unstarred file stars it.
                if (!auth) {
                    return;
                }
                fileItem.getEntry().unsubscribe();
                infoMsg = LocalizedMessages.getString("StarOverlayFacade.0");
            } else {
                fileItem.getEntry().subscribe();
                infoMsg = LocalizedMessages.getString("StarOverlayFacade.1");
            }
            // Confirms the change with the matching localized message, timed at 1000.
            fileItem.getStatusProvider().showMessageTimed(infoMsg, 1000);
        } catch (NotLoggedInModelException e) {
        } catch (ItemEmptyException e) {
            // ItemEmptyException goes to the main facade as a FeedbackException; the
            // NotLoggedInModelException above is dropped without a message.
            fileItem.getHost().getMainFacade()
                    .showError(new FeedbackException(e));
        }
    }

    @Override
    protected Sprite createImageSource() {
        try {
            // Filled or empty star, chosen by subscription state.
            return IconProvider.getFavoritesIcon(fileItem.getEntry().isSubscribed());
        } catch (ItemEmptyException e) {
            return IconProvider.getFavoritesIcon(false);
        }
    }

}
