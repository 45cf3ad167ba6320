/*
 * Opens the entry behind a file preview's link and shows it as a link icon, greyed when the entry
 * cannot be reached.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.facade.EProperty;
import com.lanladex.service.model.ItemEmptyException;

public class OpenLinkAction extends LazyImageItem {
	private final ViewFileItem preview;

	public OpenLinkAction(ViewFileItem fileProperties, int index) {
		super(index, EProperty.LINK);
		preview= fileProperties;
	}

	@Override
	public void run() {
		try {
			AbstractItem f= preview.getEntry();
			Navigator bc= preview.getHost().getMainFacade().getContext();
			// Element items open directly. Trashed entries open inside the owner account's special
			// element, and other entries open in their handler.
			if (f instanceof AbstractElementItem)
				bc.openItem((AbstractElementItem)f);
			else if (f.isTrashed()) {
				bc.open(f.getOwnerAccount().loadSpecialElement(), f);
			} else {
				bc.open(f.getHandler(), f);
			}
		} catch (ItemEmptyException e1) {
			// An empty entry only shows a status message; other failures become an unchecked
			// ApplicationRuntimeException.
			preview.getStatusProvider().showMessage("Home not ready");
		} catch (BaseFailureException e2) {
			throw new ApplicationRuntimeException(e2);
		}
	}

	@Override
	public boolean matches(boolean folder, boolean ctxActive) {
		// Hidden only when the context is inactive and the selected item cannot be opened.
		if (!ctxActive && !preview.getSelectedItem().isOpenable()) {
			return false;
		}
		return true;
	}

	@Override
	protected Sprite createImageSource() {
		try {
			// Grey icon for unreachable entries, and also for empty ones through the catch below.
			return new ImageLoader3(preview.getEntry().isReachable() ? "link.png" : "linkgrey.png");
		} catch (ItemEmptyException e) {
			// an empty link cannot be reached
			return new ImageLoader3("linkgrey.png");
		}
	}
}
