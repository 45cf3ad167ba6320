package com.lanladex.obfuscated;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Updates the size of the details pane whenever the observed control is resized.
 */
class ResizeListener extends ControlAdapter {
   /**
    * The pane whose size is recomputed on every resize of the observed control.
    */
   final FileDetailsPane detailsPane;

   ResizeListener(FileDetailsPane fileDetailsPane) {
       super();
       detailsPane = fileDetailsPane;
   }

   @Override
   public void controlResized(ControlEvent ce) {
       detailsPane.updateSize();
   }
}
