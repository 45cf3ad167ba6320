package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

/**
 * Pane with a slider that allows time travelling.
 * <p>
 * In verbose mode it also offers to show deleted items.
 */
public class TimeTravelPane extends Composite implements ControlHolder, DisposeListener, SelectionListener {

	/** The time machine filter used */
	TimeMachineFilter filter;

	private Label pastLabel;

	private Label presentLabel;

	/** The title of the time filter, displayed in bold */
	private Label titleLabel;

	/** In verbose mode, allows to show deleted items */
	private Button showDeletedButton;
	
	/** The slider used to select time */
	private Scale timeSlider;

	/** The layout data used for hiding or enabling the pane */
	private GridData sliderLayoutData;

	/** The close icon */
	private CountedImage closeIcon;
	
	/** Used for rendering */
	private final Theme theme;
	
	/** 
	 * The selected time stamp, returned as long as the slider
	 * stays at {@link #sliderPosition}.
	 */
	private long selectedTime = 0;

	/** The slider position that belongs to {@link #selectedTime} */
	private int sliderPosition;
	
	/** The background image */
	private Image backgroundImage;

	/**
	 * Initialize the time travel pane
	 * @param parent the parent
	 * @param filter the filter
	 * @param theme the rendering theme
	 */
	public TimeTravelPane(Composite parent, TimeMachineFilter filter, Theme theme) {
		// The background mode is set before any child exists so every child created below inherits
		// the pane background and, in verbose mode, the gradient image.
		super(parent, SWT.NONE);
		this.theme = theme;
		setBackground(theme.getBackgroundColor());
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		this.filter = filter;
		// Five columns: past label, left arrow, slider, right arrow, present label; the title and
		// the verbose check box span all five.
		setLayout(new GridLayout(5, false));

		if (AppFlags.verbose) {
			// Show a "show deleted" button in verbose mode 
			showDeletedButton = WidgetFactory.createCheckButton(this, filter.isShowAll(), LocalizedMessages.getString("CloudBox.TimeTravel.ShowDeleted"), 5);
			showDeletedButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 5, 1));
			showDeletedButton.addSelectionListener(new ToggleSelectionListener4(this, filter));
		}

		titleLabel = WidgetFactory.createPlainLabel(this, SWT.CENTER);
		// In compact mode the title spans four columns and leaves the fifth for the close icon.
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, AppFlags.verbose ? 5 : 4, 1));
		titleLabel.setFont(FontCache.getInstance().getBoldFont());
		if (!AppFlags.verbose) {
			closeIcon = new ImageLoader3("close.png").load();
			Label close = WidgetFactory.createImageLabel(this, closeIcon.getImage());
			((GridData)titleLabel.getLayoutData()).horizontalIndent = close.getImage().getBounds().width;
			close.addMouseListener(new MouseDownHandler3(this));
			((GridData)close.getLayoutData()).horizontalAlignment = SWT.END;
			((GridData)close.getLayoutData()).verticalAlignment = SWT.BEGINNING;
		}
		// Disposes the close icon with the pane; the label that shows it does not own the image.
		addDisposeListener(this);
		
		pastLabel = WidgetFactory.createFormLabel(this, LocalizedMessages.getString("TimeTravelPane.Past"));
		pastLabel.addMouseListener(new MouseDownToggle(this, filter));
	
		WidgetFactory.createButton(this, SWT.ARROW|SWT.LEFT).addSelectionListener(new ApplyButtonListener(this, filter));
	
		timeSlider = new Scale(this, SWT.HORIZONTAL);
		timeSlider.addSelectionListener(this);
		// The slider runs from 0 to 1000, so each step is a thousandth of the filter's time range;
		// getSliderTime and updateSlider rely on this scale.
		timeSlider.setMaximum(1000);
		timeSlider.setMinimum(0);
		timeSlider.setIncrement(20);
		timeSlider.setPageIncrement(100);
		timeSlider.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		WidgetFactory.createButton(this, SWT.ARROW|SWT.RIGHT).addSelectionListener(new EnableOnSelectListener(this, filter));
		
		presentLabel = WidgetFactory.createFormLabel(this, LocalizedMessages.getString("TimeTravelPane.Present"));
		presentLabel.addMouseListener(new MouseDownHandler2(this, filter));


		sliderLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		setLayoutData(sliderLayoutData);
		// Registration happens only after all widgets exist, since the filter may call back into
		// refresh methods that touch them.
		filter.setListener(this);
		if (AppFlags.verbose) {
			addControlListener(new ControlResizeAdapter(this));
		}
		// Brings visibility, slider and title in line with the filter's current state before the
		// pane is first shown.
		refreshContent();
	}

	/**
	 * Get the current time from the slider position.
	 * @return the time
	 */
	private long getSliderTime() {
		// Returns the stored time while the slider has not moved, so a rounded position never
		// loses the exact time stamp.
		final int pos = timeSlider.getSelection();
		if (pos == sliderPosition)
			return selectedTime;
		if (pos == 0)
			return filter.getMin();
		if (pos == 1000)
			return filter.getMax();
		final long min = filter.getMin();
		// Linear interpolation; with min 0, max 2000 and position 250 this gives 250 * 2000 / 1000
		// = 500. The multiplication is done in long arithmetic.
		return pos * (filter.getMax() - min) / 1000L + min;
	}
	
	/**
	 * Update the slider from a given time stamp
	 * @param timeStamp the time
	 */
	private void updateSlider(final long timeStamp) {
		// Recomputes the position only for a new time stamp, keeping selectedTime and
		// sliderPosition paired for getSliderTime.
		if (selectedTime != timeStamp) {
			final long min = filter.getMin();
			// An empty range would divide by zero, so the slider is put at the present end.
			if (min == filter.getMax()) {
				sliderPosition = 1000;
			} else {
				// With min 0, max 2000 and time 500 the position is 500 * 1000 / 2000 = 250; the
				// fraction is truncated.
				sliderPosition = (int)((timeStamp - min) * 1000L / (filter.getMax() - min));
			}
			selectedTime = timeStamp;
		}
		timeSlider.setSelection(sliderPosition);
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {		
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		setTime(getSliderTime());
	}
	
	/**
	 * Sets the time stamp on the filter
	 * @param timeStamp the time stamp
	 */
	private void setTime(final long timeStamp) {
		filter.setTimeStamp(timeStamp);
		titleLabel.setText(filter.getTitle());
		// Called after the time changes because whether the filter can move forward decides if the
		// gradient is shown.
		updateBackground();
	}

	/** Refreshes the pane and the "show deleted" button from the filter state. */
	public void refreshContent() {
		refreshVisibility();
		if (AppFlags.verbose) {
			// The check box can only be used at the present time on an available node; in the past
			// it is forced on.
			showDeletedButton.setEnabled(!filter.canMoveForward() && filter.isAvailableOnNode());
			if (filter.canMoveForward()) {
				showDeletedButton.setSelection(true);
			} else {
				showDeletedButton.setSelection(filter.isShowAll());
			}
		}
		getParent().layout();
	}

	/** Update the background image. The gradient is only shown in verbose mode while the filter can move forward. */
	private void updateBackground() {
		if (filter.canMoveForward() && AppFlags.verbose) {
			if (backgroundImage == null) {
				recreateBackgroundImage();
			}
			// The image is built lazily once and reused; recreateBackgroundImage replaces it when
			// the size changes.
			setBackgroundImage(backgroundImage);
		} else {
			setBackgroundImage(null);
		}
	}
	
	/**
	 * Recreates the background image, disposing the previous one.
	 */
	final void recreateBackgroundImage() {
		// The new image is created before the old one is disposed, so the field never refers to a
		// disposed image.
		final Image newImage = createGradientImage();
		if (this.backgroundImage != null) {
			this.backgroundImage.dispose();
		}
		this.backgroundImage = newImage;
	}

	/**
	 * Creates the background image with gradients.
	 * @return the background {@link Image}.
	 */
	private Image createGradientImage() {
		final Color backStrip = theme.getPaleBlue();
		final Color toStrip = theme.getBackgroundColor();
		final Rectangle bounds = getClientArea();
		// An image needs at least one pixel in each dimension, so an unsized pane still yields a
		// 1x1 image.
		final Image image = new Image(getDisplay(), Math.max(1, bounds.width), Math.max(bounds.height, 1));
		final GC gc = new GC(image);
		try {
			final int width = bounds.width;
			final int height = bounds.height;
			gc.setBackground(backStrip);
			gc.setForeground(toStrip);
			// The two gradients overlap: the top band covers two thirds of the height and the
			// bottom band starts at half height, blending back into the strip color.
			gc.fillGradientRectangle(0, 0, width, height * 2 / 3, true);
			gc.setBackground(toStrip);
			gc.setForeground(backStrip);
			gc.fillGradientRectangle(0, height / 2, width, height / 2, true);
		} finally {
			// The GC holds a native resource and is released even when drawing fails.
			gc.dispose();
		}
		return image;
	}

	/** Enable the pane if the filter says it is visible */
	public void refreshVisibility() {
		final boolean enabled = filter.isVisible();
		if (AppFlags.verbose) {
			// Verbose mode keeps the pane in place and only disables it and every child.
			setEnabled(enabled);
			for (Control control : getChildren()) {
				control.setEnabled(enabled);
			}
		} else {
			setVisible(enabled);
			// In compact mode the pane is hidden and excluded from the parent's grid, so it takes
			// no space.
			sliderLayoutData.exclude = !enabled;
		}
		if (enabled) {
			// The date slider must be updated
			final long timeStamp = filter.getTimeStamp();
			// The slider is moved before setTime so the title and background match the filter's
			// time stamp.
			updateSlider(timeStamp);
			setTime(timeStamp);
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (closeIcon != null) {
			closeIcon.dispose();
			closeIcon = null;
		}
	}

	@Override
	public Control getControl() {
		return this;
	}
	
}
