/*
 * Pairs an element store with a name path and opens the element at that path, either with a
 * password or by signing in with a username and password.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.security.exception.InvalidSecretKeyException;
import com.lanladex.service.model.ItemEmptyException;

public class ElementAccessRequest {

    private ElementStore owner;
    private NamePath path;

    public ElementAccessRequest(ElementStore owner, NamePath path) {
        this.owner = owner;
        this.path = path;
    }

    /**
     * False when there is no owner; otherwise the owner's filter decides for the path.
     */
    public boolean canAccess() {
        if(owner != null && owner.filter(path)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * When fetching fails with ItemEmptyException or TaskFailedException and the password
     * lowercases to a different string, it retries once with the lowercased password. For example,
     * Secret fails and is retried as secret; if that also fails, its exception is rethrown because
     * secret already equals its lowercase form.
     */
    public AbstractItem unlockWithPassword(Password password, boolean createIfMissing) throws InvalidSecretKeyException, TaskFailedException, ItemEmptyException {
        try {
            return ElementFacade.getInstance().fetchElementWithPassword(path, password, false, createIfMissing);
        } catch (ItemEmptyException ex) {
            // retry with the lowercased password
            if (!password.getPassword().equals(password.getPassword().toLowerCase(Locales.defaultLocale))) {
                return unlockWithPassword(new Password(password.getPassword().toLowerCase(Locales.defaultLocale), false), createIfMissing);
            }
            throw ex;
        } catch (TaskFailedException ex) {
            // retry with the lowercased password
            if (!password.getPassword().equals(password.getPassword().toLowerCase(Locales.defaultLocale))) {
                return unlockWithPassword(new Password(password.getPassword().toLowerCase(Locales.defaultLocale), false), createIfMissing);
            }
            throw ex;
        }
    }

    /**
     * Signs in first, then fetches the element; an unknown login and an empty item both become the
     * same invalid-password feedback.
     */
    public AbstractItem unlockWithCredentials(String username, String password) throws FeedbackException {
        try {
            ClientSession2.getSearchEngine().login(username, password, false, false);
            return ElementFacade.getInstance().fetchElement(path, false);
        } catch (NoMatchFoundException ex) {
            throw new FeedbackException(LocalizedMessages.getString("Error.Password.invalid.msg"), ex);
        } catch (ItemEmptyException ex) {
            throw new FeedbackException(LocalizedMessages.getString("Error.Password.invalid.msg"), ex);
        }
    }
    
    public NamePath getPath() {
        return path;
    }

}
