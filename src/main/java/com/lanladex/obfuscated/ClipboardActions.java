package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * Provides static methods to allow implementing global menu commands such as
 * copy &amp; paste.
 * 
 * 
 */
public class ClipboardActions {

	/**
	 * Selects all text in the focused text or styled text widget.
	 * 
	 * @return whether the focused control is a text widget
	 */
	public static boolean selectAll(Display display) {
		// Only Text and StyledText are handled. Other focused controls, or no focus at all, return
		// false.
		Control focusControl = display.getFocusControl();
		if (focusControl instanceof Text) {
			((Text) focusControl).selectAll();
			return true;
		}
		else if (focusControl instanceof StyledText) {
			((StyledText) focusControl).selectAll();
			return true;
		}
		return false;
	}

	/**
	 * Copies from the focused text or styled text widget.
	 * 
	 * @return whether the focused control is a text widget
	 */
	public static boolean copy(Display display) {
		Control focusControl = display.getFocusControl();
		if (focusControl instanceof Text) {
			((Text) focusControl).copy();
			return true;
		}
		else if (focusControl instanceof StyledText) {
			((StyledText) focusControl).copy();
			return true;
		}
		return false;
	}

	/**
	 * Cuts from the focused text or styled text widget.
	 * 
	 * @return whether the focused control is a text widget
	 */
	public static boolean cut(Display display) {
		Control focusControl = display.getFocusControl();
		if (focusControl instanceof Text) {
			((Text) focusControl).cut();
			return true;
		}
		else if (focusControl instanceof StyledText) {
			((StyledText) focusControl).cut();
			return true;
		}
		return false;
	}

	/**
	 * Pastes into the focused text or styled text widget.
	 * 
	 * @return whether the focused control is a text widget
	 */
	public static boolean paste(Display display) {
		Control focusControl = display.getFocusControl();
		if (focusControl instanceof Text) {
			((Text) focusControl).paste();
			return true;
		}
		else if (focusControl instanceof StyledText) {
			((StyledText) focusControl).paste();
			return true;
		}
		return false;
	}

	/**
	 * Whether the focused control is a text or styled text widget.
	 */
	public static boolean isTextFocused(Display display) {
		Control focusControl = display.getFocusControl();
		if (focusControl instanceof Text || focusControl instanceof StyledText ) {
			return true;
		}
		return false;
	}

	/**
	 * Whether the focused control is enabled and not read-only.
	 */
	public static boolean isFocusedEnabled(Display display) {
		Control focusControl = display.getFocusControl();
		// A null focus control counts as not enabled.
		if (focusControl != null && (focusControl.getStyle() & SWT.READ_ONLY) == 0 && focusControl.isEnabled()) {
			return true;
		}
		return false;
	}
}
