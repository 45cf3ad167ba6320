package com.lanladex.obfuscated;

/**
 * Action that is only enabled while the user is logged in and an owner element is selected.
 */
public abstract class LoggedInOnlyAction extends MenuAction {

  /**
   * @return the selected owner element, or null if there is none
   */
  protected UserContainer findAccount() {
    // Multiple selection never yields an owner; otherwise a single selected owner wins over the
    // selection's base element.
    Selection sel = getSelection();
    if (sel.hasMultiple())
      return null;
    if (sel.isSingle() && sel.getSingleElement() instanceof UserContainer)
      return (UserContainer)sel.getSingleElement();
    if (sel.getBaseElement() instanceof UserContainer) {
      return (UserContainer)sel.getBaseElement();
    }
    return null;
  }

  @Override
  protected boolean checkEnabled() {
    // Both a resolvable owner and a logged-in search engine are needed for the action to be
    // enabled.
    return findAccount() != null && ClientSession2.getSearchEngine().isLoggedIn();
  }
}
