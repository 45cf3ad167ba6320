/*
 * Reacts to the size scale by looking up a standard size, storing it as the dialog result and
 * filling the width and height fields from the aspect ratio.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SpinnerSelectionListener implements SelectionListener {
	final ResizeDialog owner;

	SpinnerSelectionListener(ResizeDialog resizedialog) {
		owner = resizedialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		int sel = ResizeDialogFacade.STANDARD_SIZES[owner.sizeScale.getSelection()];
		((ResizeDialogFacade) owner.getController()).setResult(sel);
		if (owner.keepAspect) {
			long calc;
			// With keepAspect the size is the width: 800 at ratio 1.5 shows a height of
			// round(800/1.5) = 533. Otherwise it is the height, and the width becomes
			// round(800*1.5) = 1200.
			calc = Math.round(sel / ((ResizeDialogFacade) owner.getController()).getAspectRatio());
			owner.widthText.setText(Integer.toString(sel));
			owner.heightText.setText(Long.toString(calc));
		} else {
			long calc = Math.round(sel * ((ResizeDialogFacade) owner.getController()).getAspectRatio());
			owner.widthText.setText(Long.toString(calc));
			owner.heightText.setText(Integer.toString(sel));
		}
	}
}
