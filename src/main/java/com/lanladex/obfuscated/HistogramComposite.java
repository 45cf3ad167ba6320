/*
 * Draws a line chart for a TableHeaderModel on a custom-painted SWT composite. Each repaint draws,
 * in order, the centered title, the four axis labels, the two axes and one polyline per column
 * layout. The title height and the label sizes returned by the first steps set the offsets that
 * every later step uses. The three colors are created once in the constructor and disposed
 * together when the widget is disposed.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class HistogramComposite extends Composite implements DisposeListener, PaintListener {

	private TableHeaderModel model;
	private Color lightColor;
	private Color darkColor;
	private Color background;

	public HistogramComposite(Composite parent, TableHeaderModel model) {
		super(parent, SWT.NONE);

		this.model = model;
		addPaintListener(this);
		addDisposeListener(this);
		initColors();
	}

	private void initColors() {
		lightColor = new Color(getDisplay(), 180, 240, 180);
		darkColor = new Color(getDisplay(), 120, 160, 120);
		background = new Color(getDisplay(), 60, 80, 60);

		setBackground(background);
	}

	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setForeground(lightColor);
		int y = drawTitle(e.gc);
		e.gc.setForeground(darkColor);
		// The legend starts 3 pixels below the title. Its returned point holds the wider Y label
		// width and the taller X label height, and these reserve the axis margins for the frame
		// and every series.
		Point lp = drawLegend(e.gc, y + 3);
		drawFrame(e.gc, lp, y);

		// Each series sets its own foreground color, so the frame is drawn before this loop while
		// the dark color is still active.
		for (ShareLayout layout : model.getColumns()) {
			drawSeries(e.gc, layout, lp, y);
		}
	}

	/**
	 * Draws the header inheriting the color of the current gc.
	 * @return The total occupied height including borders.
	 */
	private int drawTitle(GC gc) {
		String title = model.getTitle();
		Point ext = gc.textExtent(title);
		// The text is centered horizontally with a 3-pixel top margin. The returned height adds
		// that margin plus 3 pixels below it.
		gc.drawText(title, (getSize().x - ext.x) / 2, 3);
		return ext.y + 6;
	}

	private void drawFrame(GC gc, Point lp, int su) {
		Point size = getSize();
		// The vertical axis sits 3 pixels right of the left labels and runs from the title offset
		// down to 3 pixels above the bottom.
		gc.drawLine(lp.x + 3, su, lp.x + 3, size.y - 3); // vert
		// The horizontal axis sits above the bottom labels at size.y - lp.y - 3, which is exactly
		// where a series value of 0 is drawn.
		gc.drawLine(3, size.y - lp.y - 3, size.x - 3, size.y - lp.y - 3); // hor
	}

	private Point drawLegend(GC gc, int su) {
		Point size = getSize();
		// Works in the area below the title offset su, with a 3-pixel margin at each side and at
		// the bottom.
		size.x -= 6;
		size.y -= 3 + su;
		
		String labelYTop = model.getFirstLabel();
		String labelYBot = model.getSecondLabel();
		String labelXLeft = model.getThirdLabel();
		String labelXRight = model.getFourthLabel();
		
		Point extYBot = gc.textExtent(labelYBot);
		Point extYTop = gc.textExtent(labelYTop);
		Point extXRight = gc.textExtent(labelXRight);
		Point extXLeft = gc.textExtent(labelXLeft);
		// The left margin is the wider of the two Y labels, and the bottom margin is the taller of
		// the two X labels.
		int lx = Math.max(extYTop.x, extYBot.x);
		int ly = Math.max(extXLeft.y, extXRight.y);

		gc.drawText(labelYTop, 3 + lx - extYTop.x, su - 6);
		gc.drawText(labelYBot, 3 + lx - extYBot.x, su + size.y - ly - extYBot.y);
		gc.drawText(labelXRight, 3 + lx + 2, su + size.y - ly);
		gc.drawText(labelXLeft, 3 + size.x - extXLeft.x, su + size.y - ly);

		return new Point(lx, ly);
	}

	private void drawSeries(GC gc, ShareLayout layout, Point lp, int su) {
		gc.setForeground(layout.isSystematic() ? lightColor : darkColor);

		Point size = getSize();
		// This is the plot area left of and above the axes. For example, a 300x200 widget with lp
		// (40, 15) and su 20 gives a width of 254 and a height of 162.
		int width = size.x - lp.x - 6;
		int height = size.y - lp.y - 3 - su;

		assert width >= 2;

		int yrange = layout.getStride();
		int[] len = layout.getIndices();
		int[] val = layout.getShares();

		// An empty series becomes a flat line at zero across the full width. A single point
		// becomes a flat line at its value from its index to one past it, and that spans the full
		// width because lengthRange is then 1.
		if (val.length == 0) {
			len = new int[] { 0, 1 };
			val = new int[] { 0, 0 };
		} else if (val.length == 1) {
			len = new int[] { len[0], len[0] + 1 };
			val = new int[] { val[0], val[0] };
		}

		int last = len[0];
		// The x positions are scaled against the span from the first to the last index. A zero
		// span is raised to 1 so that the division below stays defined.
		int lengthRange = len[len.length - 1] - last;
		if (lengthRange == 0)
			++lengthRange;

		int lastX = 0;
		// Values scale by height / yrange and are drawn from the bottom up. For example, height
		// 100, stride 50 and value 25 give y 50, which is plotted halfway up the area.
		int lastY = val[0] * height / yrange;

		for (int i = 1; i < val.length; ++i) {
			// With indices {10, 20, 30} and width 200, the points land at x 0, 100 and 200 past
			// the vertical axis.
			int x = (len[i] - last) * width / lengthRange;
			int y = val[i] * height / yrange;
			gc.drawLine(lp.x + 3 + lastX, height - lastY + su, lp.x + 3 + x, height - y + su);
			lastY = y;
			lastX = x;
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Releases the three colors created in initColors. SWT colors hold native resources and
		// must be disposed explicitly.
		lightColor.dispose();
		darkColor.dispose();
		background.dispose();
	}

	public static void openChart(Shell shell, TableHeaderModel model, String title) {
		// Opens a DataTableDialog for the given model and title. The dialog receives a
		// SimpleDiagramComposite built on a FeedbackModel made from the OK label and null.
		new DataTableDialog(shell, new SimpleDiagramComposite(new FeedbackModel(DialogMessages.getOk(), null)), model, title).open();
	}

}
