/*
 * Pages through a folder's default-type child keys, 500 at a time, until a child accepted by the
 * FolderMatcher is seen. keyOf then reports that child's key, or null if none matched.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.Collection;
import java.util.List;

public class ChildPager implements ElementQuery {
	private int position = 0;
	private ElementKey foundKey;
	private FolderMatcher matcher;
	private List children;

	public ChildPager(ElementList2 fld, FolderMatcher matcher) {
		this.children = fld.keysOfDefaultType();
		this.matcher = matcher;
	}

	@Override
	public Collection getAllEntries() {
		return takeNextPage();
	}

	private Collection takeNextPage() {
		if (position == children.size())
			return null;
		// With 1200 children, successive pages cover positions 0–500, 500–1000 and 1000–1200, and
		// the next call returns null.
		int endpos = Math.min(children.size(), position + 500);
		List ll = children.subList(position, endpos);
		position = endpos;
		return ll;
	}

	@Override
	public Collection getByFilter(BaseElement sc) {
		if (foundKey == null && matcher.matches(sc)) {
			foundKey = sc.getKey();
		}
		return checkKey(sc.getKey());
	}

	private Collection checkKey(ElementKey key) {
		assert key != null;
		// The next page is released only when nothing has matched yet and the reported key is the
		// last key of the page just handed out, so pages advance strictly in order.
		if (foundKey != null ||
				!this.children.get(position - 1).equals(key))
			return null;
		return takeNextPage();
	}

	@Override
	public ElementKey keyOf(ElementList2 currentFolder) {
		return foundKey;
	}

	@Override
	public Collection findByError(ElementException e) {
		if (foundKey != null ||
				!this.children.get(position - 1).equals(e.getKey()))
			return null;
		return takeNextPage();
	}
}
