// What SelectionRefreshListener2 refreshes when its widget is selected (FindGroupsPanel's search button).
package com.lanladex.obfuscated;

public interface RefreshTarget {

	void refresh() throws InterruptedException;
}
