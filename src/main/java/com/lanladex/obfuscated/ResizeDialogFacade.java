package com.lanladex.obfuscated;

import com.lanladex.common.exception.CannotReadImageException;
import com.lanladex.common.exception.FeedbackException;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.graphics.ImageData;

/**
 * Controller of the resize dialog: holds the size of one image, the size the user picks for its
 * longer side and the two options, and hands the choice to the uploading thread, which waits in
 * waitForResult until the dialog is confirmed or cancelled.
 */
public class ResizeDialogFacade extends AbstractDialog {

	/** the sizes the scale offers for the longer side, in pixels. */
	public static final int[] STANDARD_SIZES = { 640, 800, 1024, 1280, 1600 };

	/** the smallest size the dialog accepts for the longer side. */
	public static final int MIN_SIZE = 100;

	private final ImageScaler scaler;
	private final int width;
	private final int height;
	private final boolean forceResize;

	private int result;
	private boolean enabled;
	private boolean changed;
	private boolean done;
	private boolean confirmed;

	public ResizeDialogFacade(ImageScaler scaler, int width, int height, boolean forceResize) {
		this.scaler = scaler;
		this.width = width;
		this.height = height;
		this.forceResize = forceResize;
		this.result = Math.max(width, height);
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("ResizeDialogFacade.0");
	}

	@Override
	public DialogDescription getHeader() {
		return new DialogDescription(LocalizedMessages.getString("ResizeDialogFacade.1"),
				LocalizedMessages.getString("ResizeDialogFacade.2"));
	}

	@Override
	public FeedbackModel createDialogInfo() {
		return new ResizeDialogAdapter(this);
	}

	public String getWidthText() {
		return Integer.toString(width);
	}

	public String getHeightText() {
		return Integer.toString(height);
	}

	/**
	 * Width divided by height of the original image.
	 */
	public double getAspectRatio() {
		return (double) width / (double) height;
	}

	/**
	 * The chosen size of the longer side.
	 */
	public synchronized void setResult(int result) {
		this.result = result;
	}

	/**
	 * Index into STANDARD_SIZES of the largest standard size not above the chosen size, 0 when the
	 * chosen size is below all of them.
	 */
	public synchronized int getDialogKind() {
		int kind = 0;
		for (int i = 0; i < STANDARD_SIZES.length; i++) {
			if (STANDARD_SIZES[i] <= result) {
				kind = i;
			}
		}
		return kind;
	}

	/**
	 * Whether the dialog offers the first option; it does when the resize was asked for
	 * explicitly.
	 */
	public boolean isKeepRatio() {
		return forceResize;
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public synchronized boolean isChanged() {
		return changed;
	}

	public synchronized void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * The preview: the image scaled to fit maxWidth by maxHeight.
	 */
	public ImageData readImage(int maxWidth, int maxHeight) throws CannotReadImageException {
		byte[] data = scaler.scale(maxWidth, maxHeight, true, false, false);
		return new ImageData(new ByteArrayInputStream(data));
	}

	/**
	 * OK: the chosen size becomes the result.
	 */
	public synchronized void confirm() throws FeedbackException {
		confirmed = true;
		done = true;
		notifyAll();
	}

	/**
	 * Cancel: no resizing, the result is 0.
	 */
	public synchronized void cancel() {
		confirmed = false;
		done = true;
		notifyAll();
	}

	/**
	 * Blocks until the dialog is closed; returns the chosen size of the longer side, or 0 when the
	 * dialog was cancelled.
	 */
	public synchronized int waitForResult() throws InterruptedException {
		while (!done) {
			wait();
		}
		return confirmed ? result : 0;
	}
}
