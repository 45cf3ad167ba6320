/*
 * Menu command that opens the first of two file contents in the current selection's first item; it
 * is enabled only when the two contents are not equal.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class ToggleCommand extends MenuAction {
    final FileVersionsMenu owner;
    private final FileContent first;
    private final FileContent second;
    private final FilePreview option;

    ToggleCommand(FileVersionsMenu owner, FileContent a, FileContent b, FilePreview option) {
      super();
      this.owner = owner;
      this.first = a;
      this.second = b;
      this.option = option;
    }

    @Override
    protected boolean checkEnabled() {
      return !first.equals(second);
    }

    @Override
    protected void performAction(Selection selection, int index)
        throws FeedbackException {
      TimeMachineFilter filter = getMainFacade().getElementView().getTimeMachineFilter();
      // For a trashed preview, the time-machine filter moves to one unit before the deletion time;
      // otherwise the mode toggles only when time travel is available.
      if (option.isTrashed()) {
        filter.moveTo(option.getDeletionTime() - 1);
      } else if (filter.isTimeTravelAvailable()){
        filter.toggleMode();
      }
     // The selection must hold at least one item; an empty one throws
     // ArrayIndexOutOfBoundsException.
     selection.getItems()[0].openView(first, null, true);
    }

  }
