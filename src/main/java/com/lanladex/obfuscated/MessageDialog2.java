package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * The system message box, also usable without a parent window: then it gets a hidden shell of its
 * own, which is disposed when the box is closed.
 */
public class MessageDialog2 {

	private final Shell parent;

	private final boolean ownParent;

	private final MessageBox box;

	/**
	 * @param style the SWT icon and button style bits of the box
	 */
	public MessageDialog2(int style) {
		this(null, style);
	}

	public MessageDialog2(Shell parent, int style) {
		this.ownParent = parent == null;
		this.parent = ownParent ? new Shell(Display.getDefault()) : parent;
		this.box = new MessageBox(this.parent, style);
	}

	public void setText(String text) {
		box.setText(text);
	}

	public void setMessage(String message) {
		box.setMessage(message);
	}

	/**
	 * Shows the box and blocks until it is closed.
	 *
	 * @return the SWT id of the button that closed it
	 */
	public int open() {
		try {
			return box.open();
		} finally {
			if (ownParent) {
				parent.dispose();
			}
		}
	}
}
