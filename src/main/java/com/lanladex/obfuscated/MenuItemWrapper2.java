/*
 * A menu wrapper that reports itself as unsupported; wrap builds one and marks it active before
 * returning it.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Menu;

public class MenuItemWrapper2 extends MenuWrapper {
	public MenuItemWrapper2(Menu menu) {
		super(menu);
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	public static MenuWrapper wrap(Menu menu) {
		MenuWrapper result = new MenuItemWrapper2(menu);
		result.active = true;
		return result;
	}
}
