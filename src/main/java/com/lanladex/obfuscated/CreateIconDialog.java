package com.lanladex.obfuscated;

// Window of an IconCreator (user or group icon): choose a picture file or paste one, then pan it in the preview and zoom it with the slider; OK renders the icons from the chosen view.

import com.lanladex.common.exception.CannotReadImageException;
import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

public class CreateIconDialog extends ShellWindow<IconCreator> {

	/** Side of the square icon view in the preview, in pixels. */
	private static final int VIEW_SIZE = 96;

	/** The slider runs from 0 (whole picture in the view) to this value. */
	private static final int SLIDER_MAX = 100;

	Scale zoomSlider;

	DragPanel imagePreview;

	/** Folder the file chooser opens in; kept for the session in a system property. */
	String filterPath = System.getProperty("Lanladex.CreateIconDialog.FilterPath", System.getProperty("user.home"));

	/** The controller's picture shown in the preview, so a new one is noticed. */
	private Image shownImage;

	public CreateIconDialog(Shell parent, IconCreator controller) {
		super(parent, controller);
	}

	@Override
	protected void populateContent(Composite content, IconCreator controller) {
		content.setLayout(new GridLayout(2, false));

		Button chooseButton = WidgetFactory.createNamedButton(content,
				LocalizedMessages.getString("CreateIconDialog.choose"), SWT.PUSH);
		chooseButton.addSelectionListener(new CreateIconFileSelectionListener(this, content));
		Button pasteButton = WidgetFactory.createNamedButton(content,
				LocalizedMessages.getString("CreateIconDialog.paste"), SWT.PUSH);
		pasteButton.addSelectionListener(new SelectionForwarder(this));

		imagePreview = new DragPanel(content, controller, VIEW_SIZE);
		((GridData) imagePreview.getCanvas().getLayoutData()).widthHint = 3 * VIEW_SIZE;
		((GridData) imagePreview.getCanvas().getLayoutData()).heightHint = 3 * VIEW_SIZE;

		zoomSlider = new Scale(content, SWT.HORIZONTAL);
		zoomSlider.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		zoomSlider.setMinimum(0);
		zoomSlider.setMaximum(SLIDER_MAX);
		zoomSlider.setSelection(0);
		zoomSlider.setEnabled(false);
		zoomSlider.addSelectionListener(new ItemSelectionListener2(this));

		// Ctrl+V anywhere in the dialog pastes a picture; the filter goes with the dialog.
		final Listener pasteKeys = new Listener() {
			public void handleEvent(Event event) {
				if (event.widget != null && !event.widget.isDisposed() && event.widget.getDisplay().getActiveShell() == getShell()
						&& (event.stateMask & SWT.MOD1) != 0 && (event.keyCode == 'v' || event.keyCode == 'V')) {
					pasteImage();
				}
			}
		};
		content.getDisplay().addFilter(SWT.KeyDown, pasteKeys);
		content.addDisposeListener(new FilterRemovingDisposeListener(this, pasteKeys));
	}

	@Override
	protected void suspendLayout() {
		WidgetFactory.centerShell(getShell());
	}

	/**
	 * Zoom that fits the whole picture into the icon view.
	 */
	private double fitZoom() {
		Rectangle bounds = getController().getOriginalImage().getBounds();
		return (double) VIEW_SIZE / Math.max(bounds.width, bounds.height);
	}

	/**
	 * Maps the slider position to a zoom: 0 fits the whole picture into the view, the end shows it
	 * at full size (or four times the fitting zoom for a picture smaller than the view), on a
	 * logarithmic scale.
	 */
	double sliderToScale(int position) {
		double min = fitZoom();
		double max = Math.max(1.0, 4 * min);
		return min * Math.pow(max / min, (double) position / SLIDER_MAX);
	}

	/**
	 * Takes a picture from the clipboard; nothing happens when the clipboard holds none.
	 */
	void pasteImage() {
		Clipboard clipboard = new Clipboard(getDisplay());
		try {
			ImageData data = (ImageData) clipboard.getContents(ImageTransfer.getInstance());
			if (data != null) {
				Image image = new Image(getDisplay(), data);
				try {
					getController().setImage(image);
				} finally {
					image.dispose();
				}
			}
		} catch (CannotReadImageException e) {
			new FeedbackDialog(getShell(), new ExceptionBase(new FeedbackException(e))).open();
		} catch (FeedbackException e) {
			new FeedbackDialog(getShell(), new ExceptionBase(e)).open();
		} finally {
			clipboard.dispose();
		}
	}

	/**
	 * Shows a newly loaded picture in the preview, fitted into the view; the preview gets its own
	 * copies, since it frees its images itself.
	 */
	@Override
	public void refreshContent() {
		super.refreshContent();
		Image original = getController().getOriginalImage();
		if (original != null && original != shownImage && !imagePreview.getCanvas().isDisposed()) {
			shownImage = original;
			Image thumbnail = getController().getThumbnail();
			imagePreview.setImage(new Image(getDisplay(), original, SWT.IMAGE_COPY),
					thumbnail == null ? null : new Image(getDisplay(), thumbnail, SWT.IMAGE_COPY), fitZoom());
			zoomSlider.setSelection(0);
			zoomSlider.setEnabled(true);
		}
	}

	/**
	 * OK renders the icons from the view chosen in the preview.
	 */
	@Override
	protected void waitForCompletion() throws FeedbackException {
		getController().regenerate();
	}
}
