package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * On a mouse press, this turns sync off in the main window and then calls update on it. A
 * NotLoggedInModelException from that switch is reported as feedback, and update still runs.
 */
class LoginMouseListener extends MouseAdapter {
	
	private final MainWindow mainWindow;
	
	final WelcomeOverlay overlay;

	LoginMouseListener(WelcomeOverlay welcomeScreen, MainWindow w) {
		overlay = welcomeScreen;
		mainWindow = w;
	}
	
	@Override
	public void mouseDown(MouseEvent e) {
		try {
			mainWindow.setSyncEnabled(false);
		} catch (NotLoggedInModelException e1) {
			FacadeApplication.reportFeedback(new FeedbackException(
					e1));
		}
		mainWindow.update();
	}
}
