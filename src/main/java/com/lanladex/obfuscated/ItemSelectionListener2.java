/*
 * Slider listener that converts each new zoom slider position into a scale with the dialog's
 * sliderToScale and applies it to the image preview; default selection does nothing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ItemSelectionListener2 implements SelectionListener {
	final CreateIconDialog owner;

	ItemSelectionListener2(CreateIconDialog owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent evt) {
		int pos = owner.zoomSlider.getSelection();
		owner.imagePreview.setZoom(owner.sliderToScale(pos));
	}

	public void widgetDefaultSelected(SelectionEvent evt) {
	}

}
