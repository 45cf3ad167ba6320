/*
 * When the search field gains focus, clears it if it still shows the localized default text, then
 * selects everything so typing replaces any real query.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FindFriendsFocusListener extends FocusAdapter {
  final FindFriendsPanel panel;

  FindFriendsFocusListener(FindFriendsPanel panel) {
    this.panel = panel;
  }
  @Override
  public void focusGained(FocusEvent vE) {
    if (panel.searchField.getText().equals(LocalizedMessages.getString("FindFriends.DefaultSearchText"))) {
      panel.searchField.setText("");
    }
    panel.searchField.selectAll();
  }
}
