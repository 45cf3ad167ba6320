/*
 * Lists the application's main sections and maps each to a display name, welcome text, home
 * context, root item, local-search scope and search context. Names come from NAMES by ordinal, so
 * that array must follow the constant order. WORLD remains as a constant but has no home context
 * or root item, and both calls throw for it.
 */
package com.lanladex.service.context;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.obfuscated.AbstractItem2;
import com.lanladex.obfuscated.AppContext;
import com.lanladex.obfuscated.BackupsContext;
import com.lanladex.obfuscated.CloudBoxHomeContext;
import com.lanladex.obfuscated.ElementFacade;
import com.lanladex.obfuscated.FileContext;
import com.lanladex.obfuscated.FriendsContext;
import com.lanladex.obfuscated.GroupsHomePage;
import com.lanladex.obfuscated.LocalSearchContext;
import com.lanladex.obfuscated.LocalizedMessages;
import com.lanladex.obfuscated.MyFilesHomePerspective;
import com.lanladex.obfuscated.NotificationPage;
import com.lanladex.obfuscated.RootFolder;
import com.lanladex.obfuscated.SyncHomeContext;
import com.lanladex.obfuscated.WrappedItem;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.ModelException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.Collection;

/**
 * Represents a main section of the representation
 */
public enum EPerspective {
    MY_FILES, FRIENDS, GROUPS, WORLD, NEWS, BACKUPS, SYNC, CLOUDBOX;

    /**
     * Built once at class load; entry i names the constant with ordinal i. WORLD's slot holds a
     * fixed placeholder and CLOUDBOX's an unlocalized name, so adding or moving a constant needs
     * the same change here.
     */
    public static final String[] NAMES = new String[] { LocalizedMessages
            .getString("EPerspective.0"), LocalizedMessages
            .getString("EPerspective.1"), LocalizedMessages
            .getString("EPerspective.2"), "deprecated",
            LocalizedMessages.getString("EPerspective.4"),
            LocalizedMessages.getString("EPerspective.Backups"),
            LocalizedMessages.getString("EPerspective.Sync"),
            "Cloudbox" };

    /**
     * Returns the localized display name, the same string getByName expects back; valueOf still
     * needs the constant's own name.
     */
    @Override
    public String toString() {
        return NAMES[ordinal()];
    }

    public String getName() {
        return NAMES[ordinal()];
    }

    /**
     * WORLD and CLOUDBOX have no message key here and fall back to their display name.
     */
    public String getWelcomeMessage() {
        if (this == MY_FILES) {
            return LocalizedMessages
                    .getString("WelcomeOverlay.home.message");
        } else if (this == FRIENDS) {
            return LocalizedMessages
                    .getString("WelcomeOverlay.friends.message");
        } else if (this == GROUPS) {
            return LocalizedMessages
                    .getString("WelcomeOverlay.groups.message");
        }  else if (this == NEWS) {
            return LocalizedMessages
                    .getString("WelcomeOverlay.new.message");
        } else if (this == BACKUPS) {
            return LocalizedMessages
                    .getString("WelcomeOverlay.backups.message");
        } else if (this == SYNC) {
            return LocalizedMessages
                    .getString("WelcomeOverlay.sync.message");
        } else {
            return getName();
        }
    }

    /**
     * Builds a new context on every call; only WORLD lacks a case and reaches the default.
     */
    public FileContext getHomeContext() throws NotLoggedInModelException {
        switch (this) {
        case MY_FILES:
            // An empty item while building the MY_FILES home is reported as not being logged in.
            try {
                return new MyFilesHomePerspective();
            } catch (ItemEmptyException ex) {
                throw new NotLoggedInModelException();
            }
        case FRIENDS:
            return new FriendsContext();
        case GROUPS:
            return new GroupsHomePage();
        case NEWS:
            // If the notification page fails with a model error, NEWS shows the friends context
            // instead.
            try {
                return new NotificationPage();
            } catch (ModelException e) {
                       return new FriendsContext();

            }
        case BACKUPS:
            return new BackupsContext();
        case SYNC:
              return new SyncHomeContext();
        case CLOUDBOX:
            return new CloudBoxHomeContext();
        default:
            throw new ApplicationRuntimeException();
        }
    }

    /**
     * Linear scan of the localized names, so only the string toString gives in the current locale
     * matches. The first equal entry wins, and null or unknown names throw. Example: NAMES[2] maps
     * to values()[2], GROUPS.
     */
    public static EPerspective getByName(String s) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(s)) {
                return values()[i];
            }
        }
        throw new ApplicationRuntimeException();
    }

    /**
     * Returns a new wrapper around the item each perspective starts from; the root folder is the
     * default.
     */
    public AbstractItem2 getRootItem() {
        switch (this) {
        case MY_FILES:
            try {
                // getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
                if (false) {
                    throw (ItemEmptyException) null;
                }
                // When account settings are empty, MY_FILES falls back to the root folder like the
                // others.
                return new WrappedItem(ElementFacade.getAccountSettings());
            } catch (ItemEmptyException ex) {
                return new WrappedItem(ElementFacade.getRootFolder());
            }
        case FRIENDS:
        case NEWS:
        case GROUPS: {
            return new WrappedItem(ElementFacade.getRootFolder());
        }
        case BACKUPS: {
            return new WrappedItem(ElementFacade.getRootFolder());
        }
        case SYNC: {
            return new WrappedItem(ElementFacade.getRootFolder());
        }
        case CLOUDBOX: {
            // While a pending session exists, CLOUDBOX starts at that session's full key with no
            // element; otherwise it starts at the root folder.
            if (AppContext.getIdentity().getSessionManager().getPendingSession() != null) {
                return new WrappedItem(null, AppContext.getIdentity().getSessionManager()
                                .getPendingSession().getFullKey());
            }
            return new WrappedItem(ElementFacade.getRootFolder());
        }
        default:
            throw new ApplicationRuntimeException();
        }
    }

    /**
     * MY_FILES, FRIENDS, GROUPS and CLOUDBOX search their own content. With no default branch,
     * WORLD, NEWS, BACKUPS and SYNC fall through to MY_FILES.
     */
    public EPerspective getLocalSearchPerspective() {
        switch (this) {
        case MY_FILES:
        case FRIENDS:
        case GROUPS:
        case CLOUDBOX:
            return this;
        }
        return EPerspective.MY_FILES;
    }

    /**
     * FRIENDS searches the root folder's keys, GROUPS its key set, and CLOUDBOX the cloudbox key.
     * Other perspectives, or an ItemEmptyException in those branches, get just the current user's
     * key.
     */
    public ElementKey [] getLocalSearchKeys() {
        RootFolder session = ElementFacade.getRootFolder();
        try {
            switch(this) {
                case FRIENDS: {
                    Collection<ElementKey> keys = session.getKeys();
                    return keys.toArray(new ElementKey [ keys.size() ]);
                }
                case GROUPS: {
                    Collection<ElementKey> keys = session.getKeySet();
                    return keys.toArray(new ElementKey [ keys.size() ]);
                }
                case CLOUDBOX: {
                    return new ElementKey [] {
                            AppContext.getIdentity().getCloudbox().getKey() };
                }
            }
        }
        catch(ItemEmptyException ex) {
            // fall back to the user's own key
        }
        return new ElementKey [] { session.getUser() };

    }

    /**
     * Follows the same scope rule as getLocalSearchPerspective and passes the same byte argument
     * in both branches.
     */
    public FileContext getSearchContext(String query)
            throws NotLoggedInModelException {
        switch (this) {
        case MY_FILES:
        case FRIENDS:
        case GROUPS:
        case CLOUDBOX:
            return new LocalSearchContext(query, this, (byte) -2);
        default:
            return new LocalSearchContext(query, MY_FILES, (byte) -2);
        }
    }

    /**
     * True for five perspectives; FRIENDS, WORLD and NEWS do not support it.
     */
    public boolean supportsTimeTravel() {
        return this == MY_FILES || this == GROUPS  || this == BACKUPS
                || this == SYNC || this == CLOUDBOX;
    }
}
