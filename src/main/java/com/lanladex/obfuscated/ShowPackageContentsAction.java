/*
 * Menu action that opens each selected file item internally, with false passed to openInternal.
 * Whether it is enabled depends on IconProvider.hasNativeFileIcon.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public class ShowPackageContentsAction extends ActionItem {
  

  @Override
  public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
    return (super.initWithName(mainWindow, ActionFactory2.FILE_SHOW_PACKAGE_CONTENTS, context));
  }

  @Override
  public void performAction(Selection selection, int keyState) throws FeedbackException {

    // Opens every selected item, while checkEnabled looks only at the single selected element.
    for (ViewFileItem item : selection.getItems()) {
      item.openInternal(false);
    }

  }

  /**
   * Enabled only for a single selected element that has a native file icon.
   */
  @Override
  protected boolean checkEnabled() {
    AbstractItem singleElement = getSelection().getSingleElement();
    return (IconProvider.hasNativeFileIcon(singleElement));
  }

}
