/*
 * Builds thumbnails from an item's image and stores them on the output item, reporting through the
 * progress object. run reads the source as a FilePreview, scales it to 96- and 16-pixel bounds,
 * plus 192 when it is larger than 96, then hands the images with their matching codes to
 * updateContent.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.CannotReadImageException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ItemEmptyException;

class ThumbnailTask implements Runnable {
    final UseAsFolderThumbAction owner;
    private final DialogParams progress;
    private final AbstractItem source;
    private final ContextItem output;

    ThumbnailTask(UseAsFolderThumbAction action, DialogParams progress, AbstractItem source, ContextItem output) {
        this.owner = action;
        this.progress = progress;
        this.source = source;
        this.output = output;
    }

    @Override
    public void run() {
        try {
            // the progress setters throw TaskAbortedException undeclared; this lets it be caught
            if (false) {
                throw (TaskAbortedException) null;
            }
            // The source must be a FilePreview; a ClassCastException is not caught here, though
            // the finally block still calls done.
            final FilePreview elementFile = (FilePreview)source;
            final ImageScaler imageScaler = ImageScaler.create(new ItemInputSource(elementFile), true);
            progress.setMax(1);
            // The image must be read before its size is queried or any scale call is made.
            imageScaler.read();
            byte[] big = null;
            // The 192-pixel version is made only when either dimension exceeds 96.
            if(imageScaler.getWidth()>96||imageScaler.getHeight()>96) {
                big = imageScaler.scale(192L, 192L, true, false, false);
            }
            final byte[] middle = imageScaler.scale(96L, 96L, true, false, false);
            assert middle != null;
            final byte[] small = imageScaler.scale(16L, 16L, true, false, false);
            assert small != null;
            // Largest first, with two or three entries.
            final byte[][] thumbs = big==null?new byte[][] {
                    middle, small
            }:new byte[][] {
                    big, middle, small
            };
            // Each byte pairs with the thumbnail at the same index, so both arrays must keep equal
            // length and order.
            final byte[] slaves = big==null?new byte[] {
                    53, 51
            }:new byte[] {
                    54, 53, 51
            };
            progress.setMax(1);
            output.updateContent(thumbs, slaves);
            imageScaler.dispose();
            progress.setMax(1);
        } catch(CannotReadImageException t) {
            // A read failure is wrapped in a FeedbackException, while an empty item is passed on
            // unchanged.
            progress.onError(new FeedbackException(t));
        } catch(ItemEmptyException e) {
            progress.onError(e);
        } catch(TaskAbortedException e) {
            // aborted
        } finally {
            // Runs after success, a handled error, an abort or an uncaught exception, so the
            // progress always ends.
            progress.done();
        }
    }
}
