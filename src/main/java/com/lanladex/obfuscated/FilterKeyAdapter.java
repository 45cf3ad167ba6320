// Search field of FindFriendsPanel: the search button is enabled once the field holds text to search for.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class FilterKeyAdapter extends KeyAdapter {
  final FindFriendsPanel panel;

  FilterKeyAdapter(FindFriendsPanel panel) {
    this.panel = panel;
  }

  @Override
  public void keyReleased(KeyEvent e) {
    panel.searchButton.setEnabled(panel.searchField.getText().trim().length() > 0);
  }
}
