/*
 * Loads an item's preview image and hands it to the label's display for showing in a tooltip. run
 * opens the preview stream, decodes it into an SWT Image, then queues a TooltipDisplayTask through
 * the label's display, or disposes the image if the label was already disposed. Load, decode and
 * widget failures are passed back to the controller's refreshLabel. The finally block always
 * resets the item's loading mark and closes any stream that was opened.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class AsyncImageLoader implements Runnable {
    final HoverPopup controller;

    private final FilePreview item;
    
    private final Label label;
    
    private final Extras settings;
    
    private final Control control;
    
    /**
     * Not used here except to pass on, unchanged with padding, to the display task.
     */
    private final Point position;
    private final int padding;

    AsyncImageLoader(HoverPopup controller, FilePreview item, Label label, Extras s, 
    		Control control, Point p, int margin) {
    	this.controller = controller;
    	this.item = item;
    	this.label = label;
    	this.settings = s;
    	this.control = control;
    	this.position = p;
    	this.padding = margin;
    }

    public void run() {
        SizedStream previewStream = null;
        try {
            // getPreviewStream throws InterruptedException undeclared; this lets it be caught
            if (false) {
                throw (InterruptedException) null;
            }
            previewStream = item.getPreviewStream();
            // Creating the Image allocates native resources, so below it is either handed to the
            // display task or disposed at once.
            final Image image = new Image(label.getDisplay(), previewStream.getInputStream());
            if (!label.isDisposed()) {
                // asyncExec queues the task to run on the display's UI thread, the thread SWT
                // requires for changing the label.
                label.getDisplay().asyncExec(new TooltipDisplayTask(this, label, image, settings, control, position, padding));
            } else {
                image.dispose();
            }
        } catch (IOException e) {
            controller.refreshLabel(label, item);
        } catch (ItemEmptyException e) {
            controller.refreshLabel(label, item);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (SWTException e) {
            controller.refreshLabel(label, item);
        } finally {
            // The preview is no longer loading, however it ended.
            item.markLoading(-1);
            // previewStream stays null when getPreviewStream failed, so only an opened stream is
            // closed, and an error while closing is ignored.
            if (previewStream != null) {
                try {
                    previewStream.getInputStream().close();
                } catch (IOException ioe) {
                }
            }
        }
    }  
  }
