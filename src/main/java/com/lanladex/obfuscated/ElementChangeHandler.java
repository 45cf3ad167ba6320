package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.NotLoggedInException;

public class ElementChangeHandler implements KeyHandler, ElementTypeCodes
{
    /**
     * Synchronized so key changes are applied one at a time.
     */
    public synchronized void onKeyChanged(KeyKey key)
    {
        try
        {
            // getShareState throws NotLoggedInException without declaring it; this keeps the catch
            // valid
            if (false)
            {
                throw (NotLoggedInException) null;
            }
            switch (key.getElementType())
            {
                // Types 11 to 13 (a user or group gone) drop its share index and its relations and
                // return early, a user also the login when it is his; 15 to 18 fall
                // through to the default store update, 18 also updating settings first; all others
                // are ignored.
                case 11:
                    AppContext.getSession().getKeyStore().removeIndex(key.elem);
                    AppContext.getIdentity().update(key.elem);
                    AppContext.getIdentity().getSessionManager().getShareState().removeElement(key.elem);
                    return;
                case 12:
                case 13:
                    AppContext.getSession().getKeyStore().removeIndex(key.elem);
                    AppContext.getIdentity().getSessionManager().getShareState().removeElement(key.elem);
                    return;
                case 15:
                case 16:
                case 17:
                    break;
                case 18:
                    AppContext.getSettings().onElementChanged(key.elem);
                    break;
                default:
                    return;
            }
            AppContext.getDefaultStore().onKeyChanged(key);
        }
        catch (NotLoggedInException e)
        {
        // ignored
        }
    }
}
