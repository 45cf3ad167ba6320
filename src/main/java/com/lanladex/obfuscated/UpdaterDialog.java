/*
 * Small update window at the bottom right of the primary monitor that mirrors an UpdaterPage. A
 * display timer calls run every 100 ms to refresh the progress bar and either a restart checkbox
 * or a status label. The window disposes itself once the update succeeds, which stops the timer.
 * Ticking the checkbox passes its state to the page through setRestart.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class UpdaterDialog implements ControlHolder, Runnable, DisposeListener, SelectionListener {
	private Shell shell;
	private UpdaterPage updateState;
	private CountedImage logo;
	private ProgressBar progressBar;
	private Label messageLabel;
	private Button restartButton;

	public UpdaterDialog(Display display, UpdaterPage updateState) {
		super();

		this.updateState = updateState;

		this.shell = new Shell(display, SWT.NONE); 
		// The dispose listener frees the logo image whenever the shell goes away, including when
		// refreshContent closes it.
		this.shell.addDisposeListener(this);
		this.shell.setText(LocalizedMessages.getString("Updater.name")); 
		this.shell.setLayout(new GridLayout(2, false));
		this.logo = (new ImageLoader3("logo/lanladex_48.png")).createHandle();
		ShellIconLoader.applyShellIcons(this.shell);
		Label header = WidgetFactory.createFormLabel(this.shell, updateState.getTitle());
		header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		header.setText(updateState.getTitle());
		((GridData) header.getLayoutData()).horizontalIndent = 3;
		
		Label image = WidgetFactory.createPlainLabel(shell, SWT.NONE);
		image.setImage(logo.getImage());
		image.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 3));
		
		this.progressBar = new ProgressBar(shell, SWT.NONE);
		// The bar spans 0 to 100, so getProgress is read as a percentage.
		this.progressBar.setMaximum(100);
		GridData progressData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        progressData.widthHint = 320;
		this.progressBar.setLayoutData(progressData);
		// An updatable state shows the restart control; otherwise a status label is shown.
		// refreshContent relies on exactly one of the two being non-null.
		if(updateState.isUpdatable()){
			this.restartButton = WidgetFactory.createCheckButton(this.shell, updateState.canLogout(), updateState.getRestartText(), 1);
			((GridData) restartButton.getLayoutData()).horizontalAlignment = GridData.FILL;
			((GridData) restartButton.getLayoutData()).grabExcessHorizontalSpace = true;
			this.restartButton.addSelectionListener(this);
			this.restartButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
			((GridData) restartButton.getLayoutData()).horizontalIndent = 3;
		}
		else{
			this.messageLabel = WidgetFactory.createFormLabel(this.shell, updateState.getStatusText());
			messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
			((GridData) messageLabel.getLayoutData()).horizontalIndent = 3;
		}
		shell.pack();
		// This first timer tick is scheduled even if open later finds the update already
		// succeeded; that tick then disposes the shell.
		shell.getDisplay().timerExec(100, this);
	}

	/**
	 * When refreshContent has disposed the shell, the timer is not rescheduled, which ends the loop.
	 */
	public void run() {
		refreshContent();
		if(! shell.isDisposed()){
			shell.getDisplay().timerExec(100, this);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	public void widgetDisposed(DisposeEvent event) {
		this.logo.dispose();
	}

	public boolean isDisposed(){
		return shell.isDisposed();
	}
	
	public void refreshContent(){
		if(updateState.isSucceeded()){
			shell.dispose();
		}else{
			// Skips updates once the widgets are gone, for a timer tick that arrives after the
			// window was closed by other means.
			if(!progressBar.isDisposed()){
		    	progressBar.setSelection(updateState.getProgress());
		    	if(restartButton == null){
		    		messageLabel.setText(updateState.getStatusText());	    		
		    	} else{
		    		restartButton.setText(updateState.getRestartText());
		    	}
				// Re-laid out because new label or checkbox text can change its width.
				shell.layout();
			}
		}
		
	}

	
	public void open(){
		updateState.register(this);
		if(! updateState.isSucceeded()){
			refreshContent();
			Point size = shell.getSize();
			Rectangle bounds = shell.getDisplay().getPrimaryMonitor().getClientArea();
			int offset = 50;
			// Places the window 50 px inside the bottom-right corner of the client area. For a
			// 1920x1040 area at 0,0 and a 400x120 window, it lands at x = 1470 and y = 870.
			int x = bounds.x + bounds.width - size.x - offset;
			int y = bounds.y + bounds.height - size.y - offset;
			shell.setLocation(x, y);
			shell.open();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent arg) {
		// ignore
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent arg) {
		// The checkbox exists only for an updatable state, and this listener is added only there.
		updateState.setRestart(restartButton.getSelection());
	}

	public Control getControl() {
		return this.shell;
	}
}
