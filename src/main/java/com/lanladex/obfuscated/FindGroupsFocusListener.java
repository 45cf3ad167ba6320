// Search field of FindGroupsPanel: the placeholder text is cleared on focus, as FindFriendsFocusListener does for friends.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FindGroupsFocusListener extends FocusAdapter {
  final FindGroupsPanel panel;

  FindGroupsFocusListener(FindGroupsPanel panel) {
    this.panel = panel;
  }

  @Override
  public void focusGained(FocusEvent e) {
    if (panel.searchText.getText().equals(LocalizedMessages.getString("FindGroups.DefaultSearchText"))) {
      panel.searchText.setText("");
    }
    panel.searchText.selectAll();
  }
}
