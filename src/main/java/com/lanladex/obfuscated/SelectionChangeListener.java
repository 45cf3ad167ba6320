/*
 * Slider listener for the icon dialog. On each event it reads the zoom slider position, converts
 * it through sliderToScale and applies that zoom to the image preview.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SelectionChangeListener implements Listener {
  final CreateIconDialog owner;

  SelectionChangeListener(CreateIconDialog owner) {
    this.owner = owner;
  }

  @Override
  public void handleEvent(Event event) {
    // apply the slider position to the preview
    int value = owner.zoomSlider.getSelection();
    double percent = this.owner.sliderToScale(value);
    owner.imagePreview.setZoom(percent);
  }
}
