// What DefaultSelectionAdapter runs when its widget is default-selected (Enter in FindGroupsPanel's search field).
package com.lanladex.obfuscated;

public interface SelectionDialog {

	void performDefaultAction() throws InterruptedException;
}
