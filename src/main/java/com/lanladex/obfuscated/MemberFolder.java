/*
 * Tree list entry for one group member; whether it expands, whether it is a root and its parent
 * pager all come from the member's certificate total.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.List;

class MemberFolder extends ItemList3 {
	final GroupItem owner;
	private final GroupMember item;
	private final ArrayList children;

	MemberFolder(GroupItem group,
			                   String display,
			                   List list,
			                   boolean visible,
			                   boolean enabled,
                               GroupMember user,
	                           ArrayList children) {
	    super(display,list,visible,enabled);
        owner = group;
        item = user;
	    this.children = children;
	}

	@Override
	public boolean isExpandable() {
        // Not expandable when the certificate is inactive (restricted) or this is not a root, unless the
        // owner excludes this member.
        if ((!item.getCertificate().isActive() || !isRoot()) && !owner.isExcludedMember(item)) {
            return false;
        } else {
			return true;
		}
	}

	@Override
	public int getDefaultIndex() {
        return item.getCertificate().total();
	}

	@Override
	public boolean isRoot() {
		// This is a root while fewer children are held than the certificate total: with a total of
		// 5 and 3 children it is a root, and with 5 children it is not.
		if (children.size() < getDefaultIndex()) {
			return true;
		} else {
		    return false;
		}
	}

	@Override
	public FileContext getParent() {
        // Pager over the owner's member key, spanning 0 to the certificate total.
        return new GroupMemberPager(owner, item.getKey(), 0, item.getCertificate().total());
	}
}
