/*
 * A control holder with a listener, a text filter, refresh and reload.
 */
package com.lanladex.obfuscated;

public interface Refreshable5 extends ControlHolder {
	void setListener(MessageInfo l);

	void refresh();

	void setFilter(String filterString);

	void reload();
}
