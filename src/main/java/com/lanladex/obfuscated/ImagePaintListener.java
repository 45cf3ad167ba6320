/*
 * On each paint event, draws the panel presenter's current image at the control's top-left corner,
 * fetching the image again every time.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class ImagePaintListener implements PaintListener
{
    final ModelPanel view;
    
    ImagePaintListener(final ModelPanel view) {
        super();
        this.view = view;
    }
    
    @Override
    public void paintControl(final PaintEvent paintEvent) {
        paintEvent.gc.drawImage(this.view.presenter.getImage(), 0, 0);
    }
}
