/*
 * Decides whether images headed for upload get resized and with what orientation, asking the user
 * through the main window and keeping the answers in dialog settings. isValid asks once whether
 * resizing applies, and caches the answer only when the user chooses to keep it. processImage
 * shows a resize dialog for large images until the user settles the choice, then returns the
 * stored orientation for every later image.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.CannotReadImageException;

import org.eclipse.swt.widgets.Control;

/**
 * Resizes one image or a collection of images
 */
public class ImageResizer
{

    /**
     * Once true, processImage skips the dialog and returns the stored orientation; starts true
     * when the resize prompt is disabled in settings.
     */
    private boolean resized = false;
    private int orientation = 0;
    private SettingsStore settings;
    private boolean forceResize;
    /**
     * Taken from the second answer of askBoolean; while false, every isValid call asks again.
     */
    private boolean checked = false;
    private boolean valid = false;

    public ImageResizer(SettingsStore settings, boolean forceResize)
    {
        super();
        this.forceResize = forceResize;
        this.settings = settings;
        orientation = settings.getDialogSettings().getOrientation();
        resized = !settings.getDialogSettings().isResizePromptEnabled();
    }

    /**
     * @param shell
     * @param targetFolder
     * @return true if resizing of images should be done
     */
    public boolean isValid(Control shell, String targetFolder)
    {
        if (!checked) { // ask only for one image and one time
            try {
                Boolean[] result = FacadeApplication.getMainWindow()
                    .askBoolean(shell, targetFolder,
                        forceResize);
                this.valid = result[0].booleanValue();
                this.checked = result[1].booleanValue();
            }
            catch (InterruptedException ex) {
                // An interrupted prompt counts as no resize and leaves the question open, so the
                // next call asks again.
                this.valid = false;
                this.checked = false;
            }
        }
        return valid;

    }

    /**
     * @param shell
     * @param lazyStream
     * @return the orientation of the image that can be used in an upload process
     */
    public int processImage(Control shell, InputSource2 lazyStream)
    {
        int image = FileTypes.getFileType(lazyStream.getName());
        // only images are resized
        if (image == 0 && !resized) {
            try {
                ImageScaler resizer = ImageScaler.create(lazyStream, true);
                try {
                    // waitForResult throws CannotReadImageException undeclared; this lets it be caught
                    if (false) {
                        throw (CannotReadImageException) null;
                    }
                    int width = resizer.getWidth();
                    int height = resizer.getHeight();
                    // Reset after reading the size and before the scaler is handed to the dialog.
                    resizer.reset();
                    // Small images skip the dialog and return 0, not the stored orientation: for
                    // 800x600 the larger side 800 reaches 640 and the dialog opens, while 600x400
                    // returns 0.
                    if (Math.max(width, height) < 640) {
                        return 0;
                    }
                    ResizeDialogFacade resizerTask = new ResizeDialogFacade(resizer, width,
                        height,
                        forceResize);
                    FacadeApplication.getMainWindow().showResizeDialog(shell,
                        resizerTask);
                    orientation = resizerTask.waitForResult();
                    settings.getDialogSettings().setOrientation(orientation);
                    // Enabling or changing the choice makes later images skip the dialog; a change
                    // also turns the prompt off in settings, so new instances start with resized
                    // true.
                    resized = resizerTask.isEnabled() || resizerTask.isChanged();
                    if (resizerTask.isChanged()) {
                        settings.getDialogSettings().setResizePromptEnabled(false);
                    }
                    settings.saveChanges();
                    return orientation;
                }
                catch (CannotReadImageException ex) {
                    // skip image
                    return orientation;
                }
                catch (InterruptedException ex) {
                    // Restores the interrupt flag so callers can still see it.
                    Thread.currentThread().interrupt();
                    return orientation;
                }
                finally {
                    // Runs on every path, including the early return for small images.
                    resizer.dispose();
                }
            }
            catch (CannotReadImageException ex) {
                return orientation;
            }
        }
        return orientation;
    }

}
