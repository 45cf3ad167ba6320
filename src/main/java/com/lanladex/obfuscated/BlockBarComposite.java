/*
 * Paints a bar 20 pixels high, split into equal-width blocks across the full width. On each
 * repaint it asks the BlockColorProvider for the block count, then for each block's fill color and
 * cursor outline color; a null color means that part is not drawn.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class BlockBarComposite extends Composite implements PaintListener {
	private BlockColorProvider blockModel;

	public BlockBarComposite(Composite parent, BlockColorProvider view) {
		// With NO_BACKGROUND the widget does not clear its area before paintControl runs, and
		// DOUBLE_BUFFERED lets the painting appear at once.
		super(parent, SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
		this.blockModel = view;
		addPaintListener(this);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)getLayoutData()).heightHint = 20;
	}

    public void paintControl(PaintEvent e) {
    	int blockCount = blockModel.getBlockCount();
    	int size = getSize().x;
    	for (int i = 0; i < blockCount; i++) {
        	// Both bounds come from the full width, so the blocks tile with no gaps: with width
        	// 100 and 3 blocks, x is 0, 33, 66 and width is 33, 33, 34.
        	int x      = size * i / blockCount;
        	int width  = (size * i + size) / blockCount - x;
    		Color background = blockModel.getColor(i);
    		if (background != null) {
    			e.gc.setBackground(background);
    			e.gc.fillRectangle(x, 1, width - 1, 18);
    		}
    		Color cursor = blockModel.getCursorColor(i);
    		if (cursor != null) {
    			e.gc.setForeground(cursor);
    			// The outline starts one pixel left of the block and covers rows 0 to 19, framing
    			// the fill drawn at rows 1 to 18.
    			e.gc.drawRectangle(x - 1, 0, width, 19);
    		}
    	}
    }
}
