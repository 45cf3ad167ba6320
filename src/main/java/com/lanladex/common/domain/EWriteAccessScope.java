/*
 * Defines the scopes of write access a holder can have on an element, and for each scope which
 * EWriteAccessType operations it allows. can answers for one type through a switch whose group
 * cases share three fixed sets (posts, member, moderator), and the varargs form requires every
 * given type. A scope is stored as one byte by toBytes and read back by createFromData. getRank
 * numbers the scopes, and the elevate and backup methods turn one scope into another.
 */
package com.lanladex.common.domain;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.NotPossibleException;

import java.nio.ByteBuffer;

public enum EWriteAccessScope {

    NONE, // no access, lowest possible access scope
    READER, // a reader of a file (may comment the file)
    OWNER, // the owner
    GROUP_WRITER, // writer of a filegroupwrite
    GROUP_POSTER, // poster of a filegroupwrite
    GROUP_ADMIN, // administrator of a group
    FAVORITES, // the favorites file of each user
    GROUP_POSTS, // filegroup unregistered folder
    GROUP_WRITER_INVITOR, // invitor of a filegroupwrite
    GROUP_POSTER_INVITOR, // invitator of a filegroupwrite
    GROUP_READER_INVITOR, // invitor of a filegroupwrite
    GROUP_READER, // reader of a filegroupwrite
    BACKUP_FOLDER, // a folder marked for backup
    BACKUP_FOLDER_ROOT; // root of a backup folder


    /**
     * Checks each type in turn and stops at the first denied one; an empty argument list returns
     * true.
     */
    public boolean can(EWriteAccessType... types) {
        for (EWriteAccessType writeAccessType : types)
            if (!can(writeAccessType))
                return false;
        return true;
    }

    public boolean can(EWriteAccessType access) {
        // Every one of the 14 constants has its own case, so the default below is reached only if
        // a scope is added without one.
        switch (this) {
            case NONE:
                return false;
            case READER:
                if (access == EWriteAccessType.COMMENT)
                    return true;
                return false;
            case OWNER:
                return true;
            case FAVORITES:
                return access != EWriteAccessType.ADD_FILES;
            // BACKUP_FOLDER denies each type that isContentWrite reports (MOVE, ADD_FILES,
            // ADD_LINKS, WRITE, CREATE_FOLDERS, EDIT_ELEMENT) and allows all others, for example
            // CLEAR_TRASH or MANAGE_ACCESS_RIGHTS.
            case BACKUP_FOLDER:
                return !access.isContentWrite();
            case BACKUP_FOLDER_ROOT:
                return access != EWriteAccessType.ADD_FILES;
            case GROUP_ADMIN:
                return true;
            case GROUP_POSTS:
                return canGroupPosts(access);
            // The three invitor cases have no return for other types and fall through into their
            // base scope's case, so GROUP_POSTER_INVITOR asked for ADD_FILES answers exactly like
            // GROUP_POSTER, plus INVITE_MEMBERS.
            case GROUP_POSTER_INVITOR:
                if (access == EWriteAccessType.INVITE_MEMBERS)
                    return true;
            case GROUP_POSTER:
                return canMember(access);
            case GROUP_WRITER_INVITOR:
                if (access == EWriteAccessType.INVITE_MEMBERS)
                    return true;
            case GROUP_WRITER:
                return canModerator(access);
            case GROUP_READER_INVITOR:
                if (access == EWriteAccessType.INVITE_MEMBERS)
                    return true;
            case GROUP_READER:
                if (access == EWriteAccessType.COMMENT || access == EWriteAccessType.CONFIRM_MEMBERS)
                    return true;
                else
                    return false;
            default:
                throw new NotPossibleException();
        }
    }

    /**
     * Allows comments, member confirmation, deleting any comment, editing elements, clearing trash
     * and WRITE; every other type, such as ADD_FILES or MOVE, leaves the switch and gets false.
     */
    private boolean canGroupPosts(EWriteAccessType access) {
        // @formatter:off
        switch (access) {
            case COMMENT:
            case CONFIRM_MEMBERS:
            case DELETE_ANY_COMMENTS:
            case EDIT_ELEMENT:
            case CLEAR_TRASH:
            case WRITE:
                return true;
        }
        // @formatter:on
        return false;
    }

    /**
     * Shared by GROUP_POSTER and its invitor: only posting operations, so MOVE, WRITE,
     * EDIT_ELEMENT and DELETE_ANY_COMMENTS are denied.
     */
    private boolean canMember(EWriteAccessType access) {
        // @formatter:off
		switch (access) {
		case COMMENT:
		case CONFIRM_MEMBERS:
        case ADD_LINKS:
        case CREATE_FOLDERS:
        case ADD_FILES:
			return true;
		default:
			return false;
		}
        // @formatter:on
    }

    /**
     * Shared by GROUP_WRITER and its invitor: everything except inviting, managing access rights
     * and FULL, which is how a writer gets MOVE and WRITE that a poster lacks.
     */
    private boolean canModerator(EWriteAccessType access) {
        switch (access) {
            case INVITE_MEMBERS:
            case MANAGE_ACCESS_RIGHTS:
            case FULL:
                return false;
            default:
                return true;
        }
    }

    /**
     * Codes run from 10 for NONE to 23 for BACKUP_FOLDER_ROOT, so inserting or reordering
     * constants changes the meaning of stored bytes.
     */
    public void toBytes(ByteBuffer buf) {
        buf.put((byte) (10 + ordinal()));// offset 10 keeps current codes apart from the old codes read in createFromData
    }

    /**
     * Reverses toBytes: byte 21 gives values()[11], which is GROUP_READER. A code below 10 takes a
     * separate fixed mapping (6, 3 and 9 only), and any other such code, negatives included,
     * throws NotPossibleException.
     */
    public static EWriteAccessScope createFromData(ByteBuffer buf) {
        byte code = buf.get();
        if (code < 10) {
            // handle old codes
            if (code == 6)
                return EWriteAccessScope.GROUP_WRITER_INVITOR;
            if (code == 3)
                return EWriteAccessScope.GROUP_POSTER;
            if (code == 9)
                return EWriteAccessScope.GROUP_ADMIN;
            throw new NotPossibleException();
        }
        return values()[code - 10];
    }

    /**
     * Group roles climb from GROUP_READER at 4 to GROUP_WRITER_INVITOR at 9, each invitor one
     * above its base role; owner, admin, favorites, posts and both backup scopes share 10.
     */
    public int getRank() {
        switch (this) {
            case NONE:
                return 0;
            case READER:
                return 3;
            case GROUP_READER:
                return 4;
            case GROUP_READER_INVITOR:
                return 5;
            case GROUP_POSTER:
                return 6;
            case GROUP_POSTER_INVITOR:
                return 7;
            case GROUP_WRITER:
                return 8;
            case GROUP_WRITER_INVITOR:
                return 9;
            case OWNER:
            case GROUP_ADMIN:
            case FAVORITES:
            case BACKUP_FOLDER:
            case BACKUP_FOLDER_ROOT:
            case GROUP_POSTS:
                return 10;
        }
        // Every constant returns above; Java still requires a return after a switch over an enum.
        return 0;
    }

    /**
     * Turns a poster scope into the matching writer scope and keeps the invitor level; any other
     * scope is returned unchanged.
     */
    public EWriteAccessScope elevateForModifier() {
        if (this == GROUP_POSTER)
            return GROUP_WRITER;
        else if (this == GROUP_POSTER_INVITOR)
            return GROUP_WRITER_INVITOR;
        return this;
    }

    /**
     * Adds invite rights to a plain group member scope; on any other scope, including one that is
     * already an invitor, it throws ApplicationRuntimeException.
     */
    public EWriteAccessScope elevateInvitor() {
        if (this == GROUP_POSTER)
            return GROUP_POSTER_INVITOR;
        else if (this == GROUP_WRITER)
            return GROUP_WRITER_INVITOR;
        else if (this == GROUP_READER)
            return GROUP_READER_INVITOR;
        else
            throw new ApplicationRuntimeException();
    }

    public boolean canSetInitialThumbnail() {
        return this == GROUP_POSTER || this == GROUP_POSTER_INVITOR;
    }

    /**
     * NONE stays NONE, so being inside a backup folder grants nothing; any other scope, even
     * OWNER, becomes BACKUP_FOLDER and so loses every content write.
     */
    public EWriteAccessScope toBackupFolder() {
        return this == NONE ? this : BACKUP_FOLDER;
    }

    /**
     * Same NONE rule; the root scope allows everything except ADD_FILES.
     */
    public EWriteAccessScope asBackupFolderRoot() {
        return this == NONE ? this : BACKUP_FOLDER_ROOT;
    }

}
