/*
 * Notification item whose image depends on the toggler's selection helper reporting notifications.
 * Running it applies the toggler's filter with true.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

public class NewsNotification extends LazyImageItem {

    private ViewFileItem newsToggler;

    public NewsNotification(ViewFileItem newsToggler, int priority) {
        super(priority, EProperty.NOTIFICATION);
        this.newsToggler = newsToggler;
    }

    @Override
    public void run() {
        this.newsToggler.applyFilter(true);
    }

    @Override
    protected Sprite createImageSource() {
        try {
            // getSelectionHelper throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            // Null is returned when there are no notifications, and also when the user is not
            // logged in or the item is empty.
            return newsToggler.getSelectionHelper().hasNotifications() ? new ImageLoader3("misc/Fz_News.png") : null;
        } catch (NotLoggedInModelException e) {
            return null;
        } catch (ItemEmptyException e) {
            return null;
        }
    }

}
