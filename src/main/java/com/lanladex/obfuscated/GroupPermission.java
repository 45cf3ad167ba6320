/*
 * Holds one group member's name, admin flag, key and write-access scope copied from a GroupMember,
 * plus whether this entry may be edited. The three can queries ask the scope whether it allows a
 * given write type, and update replaces the name and recomputes the scope from three flags.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;

public class GroupPermission {

	private String name;
	private boolean admin;
	private boolean editable;
	private ElementKey key;
	private EWriteAccessScope scope;

	public GroupPermission(GroupMember member, boolean editable) {
		this.editable = editable;
		this.name = member.getName();
		this.admin = member.isAdmin();
		this.key = member.getKey();
		this.scope = member.getScope();
	}

	public String getName() {
		return name;
	}

	public boolean isAdmin() {
		return admin;
	}

	public boolean isEditable() {
		return editable;
	}

	public String describePermission() {
		// Admins and other members get different localized message keys, both formatted with the
		// member name.
		if (this.isAdmin()) {
			return LocalizedMessages.getString("ManageGroup.perm1", this.getName());
		}
		return LocalizedMessages.getString("ManageGroup.perm.other", this.getName());
	}

	public boolean canInviteMembers() {
		return scope.can(EWriteAccessType.INVITE_MEMBERS);
	}

	public boolean canWrite() {
		return scope.can(EWriteAccessType.WRITE);
	}

	public boolean canAddFiles() {
		return scope.can(EWriteAccessType.ADD_FILES);
	}

	public void update(String name, boolean invitor, boolean writer, boolean poster) {
		this.name = name;
		// An admin's scope is always reset to GROUP_ADMIN, so the three flags only matter for
		// non-admins.
		this.scope = isAdmin() ? EWriteAccessScope.GROUP_ADMIN : computeScope(invitor, writer, poster);
	}

	public ElementKey getKey() {
		return key;
	}

	public EWriteAccessScope getScope() {
		return scope;
	}

	/**
	 * Invite permission is checked first, then writer outranks poster: invitor=true, writer=false,
	 * poster=true gives GROUP_POSTER_INVITOR, and all false gives GROUP_READER.
	 */
	private static EWriteAccessScope computeScope(boolean invitor, boolean writer, boolean poster) {
		if (invitor) {
			if (writer) {
				return EWriteAccessScope.GROUP_WRITER_INVITOR;
			}

			if (poster) {
				return EWriteAccessScope.GROUP_POSTER_INVITOR;
			}

			return EWriteAccessScope.GROUP_READER_INVITOR;
		}

		if (writer) {
			return EWriteAccessScope.GROUP_WRITER;
		}

		if (poster) {
			return EWriteAccessScope.GROUP_POSTER;
		}

		return EWriteAccessScope.GROUP_READER;
	}

}
