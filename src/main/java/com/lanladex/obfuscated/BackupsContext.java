/*
 * Presents the backups perspective as a file context that serves as its own element source.
 * Construction throws NotLoggedInModelException when account settings cannot be read, so an
 * instance exists only for a logged-in session. Perspective, scope, URL, status and handle name
 * all point at the backups home. Write access is fixed at READER, and the container key is the
 * root folder's key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.container.EContextStatus;

public class BackupsContext extends FileContext implements ElementSource {

    public BackupsContext() throws NotLoggedInModelException {
        try {
            // getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            // Called only to find out whether it fails; the returned settings are not used.
            ElementFacade.getAccountSettings();
        } catch (ItemEmptyException exc) {
            throw new NotLoggedInModelException();
        }
    }

    @Override
    public NamedNode createHandle() {
        return new BackupsPerspectiveItem(EPerspective.BACKUPS.getName());
    }

    @Override
    public ElementSource getDelegate() {
        return this;
    }

    @Override
    public EPerspective getPerspective() {
        return EPerspective.BACKUPS;
    }

    @Override
    public EScope getScope() {
        return EScope.BACKUPS_HOME;
    }

    @Override
    public String getUrl() {
        // The URL is built for the backups home with a null second argument and a zero byte.
        return InstallConfig.buildUrl(EScope.BACKUPS_HOME, null, (byte)0);
    }

    /**
     * Returns the number of backups the sync controller knows.
     */
    public int getChildCount() {
        // The count comes from the contact service's active items, not from getItems, so it can be
        // nonzero while getItems returns an empty array.
        return ClientSession2.getClientSession().getContactService().getActiveItems().size();
    }

    /**
     * Kept hidden; refresh does nothing and getItems always returns an empty array, so this
     * context lists no items.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void refresh() {
    }

    public ElementKey getContainerKey() throws ItemEmptyException {
        // Any ItemEmptyException raised while resolving the root folder passes to the caller.
        return ElementFacade.getRootFolder().getKey();
    }

    public EWriteAccessScope getWriteAccessScope() {
        // The same READER scope is returned in every case; nothing is checked.
        return EWriteAccessScope.READER;
    }

    @Override
    public ItemList3[] getItems(boolean z_user) {
        return new ItemList3[0];
    }

    @Override
    public EContextStatus getContextStatus() {
        return EContextStatus.BACKUP_HOME;
    }

}
