/*
 * Mouse listener for a ProPromoPanel that opens the panel's buy dialog on any mouse-down, whatever
 * the button.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownListener2 extends MouseAdapter
{

	final ProPromoPanel panel;

	MouseDownListener2(ProPromoPanel owner)
	{
		panel = owner;
	}

	@Override
	public void mouseDown(MouseEvent e)
	{
		panel.showBuyDialog(panel.getShell());
	}
}
