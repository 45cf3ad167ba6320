/*
 * Paints a grid of colored cells from a BlockModel, with one row per colorizer returned by
 * getBlocks and one column per getBlockCount. Each cell gets the color its row's colorizer gives
 * for that block index. redraw repaints only when the model's takeChanges reports true, and the
 * double-buffered paint listener does all the drawing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class BlockBar extends Composite implements PaintListener {
	private BlockModel blockModel;

	public BlockBar(Composite parent, BlockModel blockModel) {
		super(parent, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		this.blockModel = blockModel;
		addPaintListener(this);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	/**
	 * Skips the repaint when takeChanges returns false, so frequent calls do not repaint an
	 * unchanged model.
	 */
	public void redraw() {
		if (this.blockModel.takeChanges()) {
			super.redraw();
		}
	}

	public void paintControl(PaintEvent e) {
		BlockStateColorizer[] levels = this.blockModel.getBlocks();
		// With no levels nothing is painted. With a block count of zero the inner loop never runs.
		if (levels.length > 0) {
			Point size = getSize();
			int numBlocks = this.blockModel.getBlockCount();
			for (int level = 0; level < levels.length; level++) {
				// Row bounds use integer division so rows tile the height without gaps. For
				// example, height 10 with 3 levels gives rows 0-3, 3-6 and 6-10.
				int y1 = (level * size.y) / levels.length;
				int y2 = ((level * size.y) + size.y) / levels.length;
				BlockStateColorizer stateMap = levels[level];
				for (int block = 0; block < numBlocks; block++) {
					int x1 = (block * size.x) / numBlocks;
					int x2 = ((block + 1) * size.x) / numBlocks;
					int w = x2 - x1;
					int h = y2 - y1;
					if (w > 0 && h > 0) {
						// Cells wider and taller than 2 pixels shrink by one pixel on each axis,
						// so the unfilled edge shows as a separator. Smaller cells are filled
						// whole.
						if (w > 2 && h > 2) {
							// do not paint the separator
							w--;
							h--;
						}
						Color blockColor = stateMap.colorFor(block);
						// A null color leaves that cell unpainted.
						if (blockColor != null) {
							e.gc.setBackground(blockColor);
							e.gc.fillRectangle(x1, y1, w, h);
						}
					}
				}
			}
		}
	}

}
