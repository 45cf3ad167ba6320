/*
 * Disposes the held SWT image when the listened widget is disposed, so the image's native
 * resources live exactly as long as that widget.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;

class ImageDisposer implements DisposeListener {
	
	private final Image image;
	final TooltipDisplayTask owner;
	
	ImageDisposer( TooltipDisplayTask aw, Image img ){
		owner = aw;
		image = img;
	}
	
	public void widgetDisposed( DisposeEvent e ){
		image.dispose();
	}
}
