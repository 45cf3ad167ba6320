/*
 * Toggles a preview tooltip shell for the controller's current item when a trigger key is pressed
 * on a control, and closes it on mouse down, dispose or focus loss. The shell starts with a
 * placeholder image, the controller fills it through showItemInfo and then positions it, and the
 * shown item is kept as the shell's data. close uses that data to cancel a preview load still
 * running before the shell is disposed. It always clears tip, so the next key press builds a new
 * shell.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class TooltipListener implements Listener {
    /**
     * Null when no tooltip is open; close resets it.
     */
    Shell tip;
    
    Display display;
    
    final HoverPopup controller;
    private final int triggerKey;
    private final Control control;
    
    TooltipListener(HoverPopup controller, final Control style, final int triggerKey) {
        this.controller = controller;
        this.control = style;
        this.triggerKey = triggerKey;
        tip = null;
        display = control.getDisplay();
    }

    public void handleEvent(Event event) {
        switch (event.type) {
        case SWT.KeyDown: {
            if (event.keyCode == triggerKey) {
                FilePreview item = controller.getItem();

                // Pressing the key again for the item already shown closes the tip instead of
                // rebuilding it.
                if (tip != null && !tip.isDisposed() && item != null && item.equals(tip.getData())) {
                    close();
                    return;
                }

                if (item != null) {
                    // An earlier tip is disposed before a new one replaces it.
                    close();

                    tip = new Shell(control.getShell(), SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
                    tip.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
                    // INHERIT_FORCE makes the label and any other children take the white
                    // background.
                    tip.setBackgroundMode(SWT.INHERIT_FORCE);

                    GridLayout layout = new GridLayout();
                    layout.marginWidth = 0;
                    layout.marginHeight = 0;
                    layout.verticalSpacing = 1;
                    tip.setLayout(layout);

                    Label label = WidgetFactory.createPlainLabel(tip, SWT.NONE);
                    label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

                    // The label starts with a placeholder image, and the dispose listener receives
                    // its counted handle along with this listener.
                    CountedImage handle = new EmptyThumbnail(192).load();
                    
                    label.setImage(handle.getImage());

                    label.addListener(SWT.MouseDown, new TooltipHoverListener(this));

                    label.addDisposeListener(new ImageDisposeListener(this, handle));

                    Point p = controller.getAnchorOffset();
                    int margin = controller.getGap();
                    try {
                    	// showItemInfo throws InterruptedException undeclared; this lets it be caught
                    	if (false) {
                    	    throw (InterruptedException) null;
                    	}
                    	controller.showItemInfo(label, item, control, p, margin);
                        
                        // If showItemInfo left the shell with no children there is nothing to
                        // show, so the tip is closed with its data cleared.
                        if (tip.getChildren().length == 0) {
                            tip.setData(null);
                            close();
                            return;
                        }

                        // The item is stored only once the shell has content; the toggle check
                        // above and close both read it.
                        tip.setData(item);
                        controller.placeShell(tip, control, p, margin);
                        tip.setVisible(true);
                        return;
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        // break leaves the switch without the close below, with the interrupt
                        // status restored.
                        break;
                    }
                }
            }

            // Reached for any other key, or for the trigger key with no current item; it hides any
            // open tip.
            close();
        }
            break;
        case SWT.MouseDown:
        case SWT.Dispose:
        case SWT.FocusOut: {
            if (tip == null) {
                return;
            }
            close();
        }
            break;
        }
    }

    final void close() {
        if (tip == null || tip.isDisposed()) {
        } else {
            FilePreview item = (FilePreview) tip.getData();
            // A preview still loading is cancelled, and the data cleared, before the shell goes
            // away.
            if (item != null && item.isLoading()) {
                item.cancelLoading();
                tip.setData(null);
            }
            tip.dispose();
        }

        tip = null;
    }
}
