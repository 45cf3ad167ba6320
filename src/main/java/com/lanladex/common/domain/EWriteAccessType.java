package com.lanladex.common.domain;

public enum EWriteAccessType {

 	// inhärent in GROUP_POSTS
 	COMMENT,
 	CONFIRM_MEMBERS,
 	DELETE_ANY_COMMENTS,
 	EDIT_ELEMENT,

 	// inhärent in GROUP_POSTER
 	ADD_LINKS,
 	CREATE_FOLDERS,
 	/**
  	 * moving elements into, within and out of the tree; granted to GROUP_WRITER, not GROUP_POSTER
     */
	MOVE,
	ADD_FILES,

	// inhärent in GROUP_POSTER_INVITOR
	INVITE_MEMBERS,

	// inhärent in GROUP_WRITER
	CLEAR_TRASH,
	WRITE,

	MANAGE_ACCESS_RIGHTS, FULL;

	/**
	 * These are the types that BACKUP_FOLDER denies; keep in step with EWriteAccessScope.can.
	 */
	public boolean isContentWrite() {
		return this == MOVE || this == ADD_FILES || this == ADD_LINKS || this == WRITE || this == CREATE_FOLDERS || this == EDIT_ELEMENT;
	}

}
