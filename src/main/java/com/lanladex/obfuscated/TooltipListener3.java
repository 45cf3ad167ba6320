/*
 * Shows a custom tooltip shell over a control. On hover it asks the owner for the content at the
 * pointer and, if that differs from the shown tip, builds an on-top, non-focus tool shell filled
 * by the owner's paintOverlay and placed 10 pixels right of and below the pointer. Keys, clicks,
 * exit, wheel and dispose close any tip, and a move closes it once the content under the pointer
 * changes.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class TooltipListener3 implements Listener {

	 /**
	  * Null while no tip is open; its data holds the content Pair it shows, which tells whether
	  * new content differs.
	  */
	 Shell tipShell;
	
	 Composite tipContent;
	
	 Display display;

	 final ItemOverlayBase owner;
	private final Control control;
	private final Listener forwardListener;;

	TooltipListener3(ItemOverlayBase owner, Control control, Listener forwardListener) {
		this.owner = owner;
		this.control = control;
		this.forwardListener = forwardListener;
		tipShell = null;
		tipContent = null;
		display = control.getDisplay();
	}

	public void handleEvent(Event event) {
		
		switch (event.type) {
		
		case SWT.KeyDown:
		case SWT.MouseDown:
		case SWT.MouseExit:
		case SWT.Dispose:
		case SWT.MouseWheel:
			if (tipShell == null)
				break;
			tipShell.dispose();
			tipShell = null;
			tipContent = null;
			break;
		case SWT.MouseMove: {
			if (tipShell == null)
				break;
			Pair newContent =owner.createOverlayItem(event.x, event.y);
			// The tip stays only while the pointer still maps to the same content; null content
			// closes it.
			if (newContent != null && !tipShell.isDisposed() && newContent.equals(tipShell.getData())) break;

			tipShell.dispose();
			tipShell = null;
			tipContent = null;
			break;
		}
		case SWT.MouseHover: {
			Pair newContent =owner.createOverlayItem(event.x, event.y);
			if (tipShell != null && !tipShell.isDisposed() && newContent != null && newContent.equals(tipShell.getData())) break;
			if (newContent == null) break;
			
			if (tipShell != null && !tipShell.isDisposed())
				tipShell.dispose();
			tipShell = new Shell(control.getShell(), SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
			tipShell.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
			tipShell.setBackgroundMode(SWT.INHERIT_FORCE);
			FillLayout layout = new FillLayout();
			tipShell.setLayout(layout);
			tipContent = new Composite(tipShell, SWT.NONE);
			owner.paintOverlay(tipContent, newContent);
			// If paintOverlay added nothing, no tip is shown; tipShell still refers to the
			// disposed shell, which is why the other branches test isDisposed.
			if (tipContent.getChildren().length == 0) {
				tipShell.dispose();
				return;
			}
			tipShell.setData(newContent);
			// Exits and clicks inside the tip itself go to forwardListener.
			tipContent.addListener(SWT.MouseExit, forwardListener);
			tipContent.addListener(SWT.MouseDown, forwardListener);
			
			Point size = tipShell.computeSize(-1, -1);
			Point location = control.toDisplay(event.x + 10, event.y + 10);
			
			Rectangle screenSize = control.getDisplay().getBounds();
			// Only the right and bottom edges are clamped: with display width 1920, tip width 300
			// and location.x 1810, x becomes 1620, and a tip wider than the display starts at 0.
			int x = Math.min(location.x, Math.max(screenSize.width - size.x, 0));
			int y = Math.min(location.y, Math.max(screenSize.height - size.y, 0));
			tipShell.setBounds(x, y, size.x, size.y);
			tipShell.setVisible(true);
			break;
		}
		default:	
		}
	}
}
