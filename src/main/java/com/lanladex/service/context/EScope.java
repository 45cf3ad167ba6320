/*
 * Lists the screens the application can show and maps each one to its perspective, its trash scope
 * and a starting file context. getBinScope relies on getDefaultPerspective, so any scope with no
 * perspective makes both methods throw ApplicationRuntimeException. World scopes such as
 * WORLD_HOME are examples.
 */
package com.lanladex.service.context;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.obfuscated.FileContext;
import com.lanladex.obfuscated.FriendsContext;
import com.lanladex.obfuscated.GroupsHomePage;
import com.lanladex.obfuscated.LocalSearchContext;
import com.lanladex.obfuscated.NotificationPage;
import com.lanladex.service.model.NotLoggedInModelException;

/** This enum declares all different scopes in which the application can reside. */
public enum EScope {
	MY_FILES_HOME, MY_FILES_FOLDER, MY_FILES_SEARCH, MY_FILES_TRASH, 
	FRIENDS_HOME, FRIENDS_USER, FRIENDS_FOLDER, FRIENDS_SEARCH,
	GROUPS_HOME, GROUPS_GROUP, GROUPS_GROUP_ADMIN, GROUPS_FOLDER, GROUPS_TRASH, GROUPS_SEARCH,
	WORLD_HOME, WORLD_SEARCH, WORLD_USER, WORLD_FOLDER, WORLD_GROUP,
	WORLD_TOP, WORLD_RECENT, WORLD_FEATURED, WORLD_PEARLS, WORLD_TAG_CLOUD, WORLD_SPAM, NOTIFICATION_HOME, GROUPS_GROUP_MEMBERS,
	WORLD_GROUP_MEMBERS,
	
	/** Reports new additions to the cloudplace **/
	MY_FILES_RECENT, FRIEND_RECENT, MY_GROUP_RECENT, WORLD_USER_RECENT, WORLD_GROUP_RECENT,
	
	/** Overview of the trash content **/
	WORLD_TRASH,
	
	/** Memory, traffic and seeding usage of the user **/
	USAGE,
	
	BACKUPS_HOME,
	
	SYNC_HOME, CLOUDBOX_HOME, CLOUDBOX_SEARCH;
	
	/**
	 * Picks the trash that belongs to this scope's perspective. For example, GROUPS_FOLDER maps to
	 * GROUPS and so returns GROUPS_TRASH.
	 */
	public EScope getBinScope() {
		switch (getDefaultPerspective()) {
		case MY_FILES:
			return MY_FILES_TRASH;
		case GROUPS:
			return GROUPS_TRASH;
		}
		// Every other perspective falls back to the user's own trash. FRIENDS_USER is one example.
		return MY_FILES_TRASH;
	}


	/**
	 * Only the scopes named here have a perspective. GROUPS_GROUP_ADMIN, the WORLD_ scopes and
	 * WORLD_USER_RECENT are among those that throw.
	 */
	public EPerspective getDefaultPerspective() {
		switch (this) {
		case MY_FILES_HOME:
		case MY_FILES_FOLDER:
		case MY_FILES_SEARCH:
		case MY_FILES_TRASH:
		case MY_FILES_RECENT:
		case USAGE:
			return EPerspective.MY_FILES;
		case FRIENDS_HOME:
		case FRIENDS_USER:
		case FRIENDS_FOLDER:
		case FRIENDS_SEARCH:
		case FRIEND_RECENT:
			return EPerspective.FRIENDS;
		case GROUPS_HOME:
		case GROUPS_GROUP:
		case GROUPS_FOLDER:
		case GROUPS_TRASH:
		case GROUPS_SEARCH:
		case GROUPS_GROUP_MEMBERS:
		case MY_GROUP_RECENT:
			return EPerspective.GROUPS;
		case NOTIFICATION_HOME:
			return EPerspective.NEWS;
		case BACKUPS_HOME:
			return EPerspective.BACKUPS;
		case SYNC_HOME:
			return EPerspective.SYNC;
		case CLOUDBOX_HOME:
		case CLOUDBOX_SEARCH:
			return EPerspective.CLOUDBOX;
		default:
			throw new ApplicationRuntimeException();
		}
	}
	
	/**
	 * Only search scopes use orderByte. It is passed on with this scope's perspective, so
	 * GROUPS_SEARCH gives a LocalSearchContext for GROUPS. Recent, usage, backup, sync and world
	 * scopes throw.
	 */
	public FileContext createContext(byte orderByte) throws NotLoggedInModelException {
		switch (this) {
		case MY_FILES_HOME:
		case MY_FILES_FOLDER:
		case MY_FILES_TRASH:
			return EPerspective.MY_FILES.getHomeContext();
		case MY_FILES_SEARCH:
		case FRIENDS_SEARCH:
		case GROUPS_SEARCH:
		case CLOUDBOX_SEARCH:
			return new LocalSearchContext(getDefaultPerspective(), orderByte);
		case FRIENDS_HOME:
		case FRIENDS_USER:
		case FRIENDS_FOLDER:
			return new FriendsContext();
		case GROUPS_HOME:
		case GROUPS_GROUP:
		case GROUPS_FOLDER:
		case GROUPS_TRASH:
		case GROUPS_GROUP_MEMBERS:
			return new GroupsHomePage();
		case NOTIFICATION_HOME:
			return new NotificationPage();
		default:
			throw new ApplicationRuntimeException();
		}
	}
	

}
