package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Panel that collapses to zero height and leaves its parent's layout while the navigation model
 * reports it hidden.
 */
public class VisibilityPanel extends PagerComposite implements ControlHolder {
	
	private Theme theme;
	private NavigationFooterPresenter visibilityModel;
	private boolean visible;
	
	public VisibilityPanel(Composite parent, MainWindow window, Theme theme) {
		super(parent, window.getNavigationModel(), theme.getListTheme(), SWT.NONE);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
		setLayoutData(data);
		this.theme = theme;
		this.visibilityModel = window.getNavigationModel();
		visibilityModel.setListener(this);
		// start from the opposite state so the first refresh applies the layout
		visible = !visibilityModel.isVisible();
		refreshContent();
	}
	
	/**
	 * Shows or hides the panel according to the visibility model and refreshes it when shown.
	 */
	public void refreshContent() {
		// make sure that object wasn't disposed
		if (isDisposed()) return;
		// The visible field lets the layout change and parent relayout run only on a real state
		// change, while the content refresh runs every time it is shown.
		if (visibilityModel.isVisible()) {
			if (!visible) {
				setVisible(true);
				((GridData)getLayoutData()).exclude = false;
				((GridData)getLayoutData()).heightHint= 24;
				visible = true;
				// make sure the layout is adjusted
				getParent().layout();
			}
			super.refresh();
		} else { 
			if (visible) {
				setVisible(false);
				((GridData)getLayoutData()).exclude = true;
				((GridData)getLayoutData()).heightHint= 0;
				visible = false;
				// make sure the layout is adjusted
				getParent().layout();
			}
		}
	}
	
	public Control getControl() { return this; }
}
