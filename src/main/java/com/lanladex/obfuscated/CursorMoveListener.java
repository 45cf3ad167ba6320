// Benefit text of ProCongratulationsPanel: the hand cursor over lines 0 and 1, the ones HelpLinkMouseListener opens.
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class CursorMoveListener implements MouseMoveListener {
	final ProCongratulationsPanel owner;

	CursorMoveListener(ProCongratulationsPanel owner) {
		this.owner = owner;
	}

	public void mouseMove(MouseEvent e) {
		int line = owner.getLineAt(e);
		owner.styledText.setCursor(line == 0 || line == 1 ? owner.getDisplay().getSystemCursor(SWT.CURSOR_HAND) : null);
	}
}
