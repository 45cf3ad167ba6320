/*
 * Header panel for a browser task, with an expand arrow, a subclass-supplied icon and a message
 * label in a four-column grid. The BrowserTask supplies the data and gets this panel as its
 * listener. refreshContent copies the task's message and shows the arrow only while the task is
 * available. updateLayout passes the arrow state to the subclass through setExpandedState and lays
 * out the grandparent, and the icon loaded at build time is released when the panel is disposed.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class ViewPanel extends Composite implements
		ControlHolder, DisposeListener {

	private final Theme model;
	private final BrowserTask state;
	private ExpandableArrowCanvas expandToggle;
	private Label messageLabel;
	private CountedImage icon;

	/**
	 * Order matters: controls must exist before register and refreshContent touch them, and updateLayout
	 * reads the toggle state.
	 */
	public ViewPanel(Composite parent, BrowserTask state, Theme model) {
		super(parent, SWT.NONE);
		this.model = model;
		this.state = state;

		// Disposal reaches widgetDisposed, which releases the icon loaded in buildControls.
		addDisposeListener(this);

		buildControls();

		state.setListener(this);

		refreshContent();

		updateLayout();
	}

	protected void buildControls() {

		GridLayout ctrl1 = new GridLayout(4, false);
		ctrl1.marginLeft = 5;
		setLayout(ctrl1);

		expandToggle = new ExpandableArrowCanvas(this, SWT.NONE);
		// Arrow colors come from the theme's header colors: the shadow color normally and the
		// border color on hover.
		expandToggle.setNormalColor(model.getHeaderColors().getShadowColor());
		expandToggle.setHoverColor(model.getHeaderColors().getBorderColor());
		expandToggle.addSelectionListener(new RefreshListener3(this));
		final GridData layout1 = new GridData(SWT.BEGINNING, SWT.CENTER,
				false, false);
		layout1.horizontalIndent = 0;
		expandToggle.setLayoutData(layout1);

		Label ctrl2 = WidgetFactory.createLabelWithOptions(this, "", 1, 1, false);
        // This runs from the constructor before subclass fields are set, so createIconHandle must
        // not rely on them. The loaded image is owned here and disposed in widgetDisposed.
        icon = createIconHandle().load();
        ctrl2.setImage(icon.getImage());

		messageLabel = WidgetFactory.createLabelWithOptions(this, "", 1, 2,
				true);

	}

	public Control getControl() {
		return this;
	}

	public BrowserTask getState() {
		return state;
	}

	public Theme getModel() {
		return model;
	}

	public void refreshContent() {
		messageLabel.setText(state.getMessage());
		// While the task is available, the arrow shows and takes its grid cell.
		if (state.isAvailable()) {

			expandToggle.setVisible(true);
			((GridData) expandToggle.getLayoutData()).exclude = false;

		} else {

			// An unavailable task hides the arrow and drops it from the grid so it takes no space.
			// It also forces the arrow collapsed and pushes that state through updateLayout.
			expandToggle.setVisible(false);
			GridData gd = (GridData) expandToggle.getLayoutData();
			gd.exclude = true;
			expandToggle.setExpanded(false);
			updateLayout();

		}
		// Lays out this panel again for the new text and arrow visibility.
		layout();
	}

	public boolean isExpanded() {
		return expandToggle.isExpanded();
	}

	public void updateLayout() {
		// The subclass receives the negation of the arrow's state: true when collapsed, false when
		// expanded.
		setExpandedState(!isExpanded());
		// The grandparent is laid out so size changes reach beyond the immediate parent; the panel
		// must sit at least two levels deep.
		getParent().getParent().layout();
	}

	public void widgetDisposed(final DisposeEvent e) {

		if (this.icon != null)
			this.icon.dispose();

	}

	/**
	 * Called from the constructor through updateLayout, so implementations run before subclass
	 * fields are set.
	 */
	protected abstract void setExpandedState(boolean truth);

    protected abstract ImageLoader3 createIconHandle();

}
