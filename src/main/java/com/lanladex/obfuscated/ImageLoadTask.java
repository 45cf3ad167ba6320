/*
 * Runnable that loads an item's thumbnail into a hover popup label.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.widgets.Label;

class ImageLoadTask implements Runnable {
    final HoverPopup owner;

    private final Label label;
    private final FilePreview item;

    ImageLoadTask(HoverPopup hoverPopup, Label newImg, FilePreview item) {
        owner = hoverPopup;
        label = newImg;
        this.item = item;
    }

    @Override
    public void run() {
        // The label may be disposed before this task runs, so nothing is done in that case.
        if (!label.isDisposed()) {
            try {
                CountedImage icon = new ThumbnailImage(item.getThumbnail((byte)54)).load();
                label.setImage(icon.getImage());
                // The listener holds the icon and is registered on the label's dispose event.
                label.addDisposeListener(new WidgetDisposeListener2(this, icon));
            } catch (ItemEmptyException e) {
                // An empty item has no thumbnail, so the whole popup shell is closed.
                label.getShell().dispose();
            }
        }
    }
}
