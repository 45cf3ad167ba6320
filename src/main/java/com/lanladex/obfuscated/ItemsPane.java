/*
 * A scrollable SWT composite that shows a BrowserFacade's items through an ItemsView, paints
 * stacked layers through a PaneStack, and turns mouse and key input into selection, navigation and
 * action calls. The constructor must build itemView and itemLayer before initialize, which puts
 * them on the pane stack, and before refresh and updateScrollBars, which read the view. Scroll bar
 * selections define the visible area, which getVisibleArea snaps to cell boundaries and which
 * every hit test adds to widget-relative coordinates. mouseDown and mouseUp share the pressed flag
 * and the marquee overlay to tell a plain click from a rectangle selection.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemsPane extends Composite implements DisposeListener, KeyListener, MouseListener
{
	private static final Logger log = LoggerFactory.getLogger(ItemsPane.class);

	BrowserFacade model;

	PaneStack paneStack = new PaneStack();
	RectangleOverlay marquee;
	private PreviewPainter itemLayer;
	ItemsView itemView;
	boolean pressed = false;

	private MenuAction navigateBackAction;
	private MenuAction navigateForwardAction;
	MainWindow mainFacade;

	public ItemsPane(final Composite parent, final Theme theme, final ActionBundler menuBuilder, final BrowserFacade browser)
	{
		// Both scroll styles are needed, because SWT only gives a composite horizontal and
		// vertical bars when they are requested, and this class calls getHorizontalBar and
		// getVerticalBar throughout.
		super(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.DOUBLE_BUFFERED);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		setMenu(menuBuilder.createContextMenu(getShell()));
		setBackgroundMode(SWT.INHERIT_FORCE);
		addKeyListener(this);
		setBackground(theme.getBackgroundColor());
		setForeground(theme.getForegroundColor());

		model = browser;
		mainFacade = browser.getMainFacade();
		itemView = new ItemsView(this, browser, getSize());
		itemView.init(mainFacade);

		itemLayer = new PreviewPainter(this, theme, itemView, browser.getTimeMachineFilter());
		// init UI
		initialize();

		registerDragDrop();
		refresh();
		// With init true, both scroll bars start at selection 0 instead of keeping a relative
		// position.
		updateScrollBars(true);
		itemView.selectFirst();

		// Both actions are fetched once with a null context and reused for mouse buttons 4 and 5.
		navigateBackAction = mainFacade.getActionLibrary().getNavigationBackwardAction(null);
		navigateForwardAction = mainFacade.getActionLibrary().getNavigationForwardAction(null);
		addDisposeListener(this);

		// Neither instance is stored by this pane; the pane is passed as both arguments.
		new HoverProbe(this, this);
		new RubberBandHandler(this, this, 32, browser);
	}

	@Override
	public void layout()
	{
		// The null check covers any layout call made before the constructor assigns itemView;
		// every overload below ignores its arguments and ends here.
		if (null != itemView) itemView.layout();
	}

	@Override
	public void layout(boolean changed)
	{
		layout();
	}

	@Override
	public void layout(boolean changed, boolean all)
	{
		layout();
	}

	@Override
	public void layout(Control[] changed)
	{
		layout();
	}

	public ItemHit itemAt(final int x, final int y)
	{
		// Widget-relative coordinates are shifted by the visible-area origin, so with the view
		// scrolled to (0, 120) a point at (10, 15) is looked up at (10, 135).
		Rectangle visibleArea = getVisibleArea();
		return itemView.getItemAtCoords(visibleArea.x + x, visibleArea.y + y);
	}

	boolean hasItemAt(int x, int y)
	{
		if(itemAt(x, y) != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return the item panel
	 */
	public ItemsView getItemView()
	{
		return itemView;
	}

	public Rectangle getVisibleArea()
	{
		int x = getHorizontalBar().getSelection();
		int y = getVerticalBar().getSelection();
		Point sizeOfCell = itemView.getItemFactory().computeSize();
		if (null != sizeOfCell)
		{
			// snap the scroll position to the nearest cell boundary
			int tx = x + sizeOfCell.x / 2;
			// Adding half a cell before taking the remainder rounds to the nearest boundary: with
			// 100-pixel cells, a selection of 130 becomes 180 - 80 = 100, and 30 becomes 80 - 80 =
			// 0. When computeSize returns null, the raw selections are used.
			x = tx - tx % sizeOfCell.x;
			int ty = y + sizeOfCell.y / 2;
			y = ty - ty % sizeOfCell.y;
		}
		Point size = getSize();
		return new Rectangle(x, y, size.x, size.y);
	}

	private void initialize()
	{
		marquee = new RectangleOverlay(getDisplay());

		// initialize pane content
		paneStack.setPainter(itemLayer, 0);
		// The index passed to setPainter is the layer slot: previews go in slot 0, the item view
		// in slot 2, and the marquee overlay in slots 1 and 3.
		paneStack.setPainter(marquee, 1);
		paneStack.setPainter(marquee, 3);
		paneStack.setPainter(itemView, 2);
		// set up event listeners
		addControlListener(new ResizeEventListener(this));

		RedrawListener redraw = new RedrawListener(this);
		addFocusListener(new FocusHandler(this));
		// Both bars share one redraw listener, so any scroll repaints the pane.
		getHorizontalBar().addSelectionListener(redraw);
		getVerticalBar().addSelectionListener(redraw);
		addPaintListener(new PaintOverlayListener(this));
		addMouseMoveListener(new CanvasMouseMoveListener(this));
		addMouseListener(this);
	}

	public void mouseDoubleClick(MouseEvent e)
	{
		if (e.button == 1)
		{
			// Clearing pressed keeps the following mouseUp from also running the press-release
			// path.
			pressed = false;
			itemView.onItemClick(e.x, e.y, getVisibleArea());
		}
	}

	public void mouseDown(MouseEvent e)
	{
		// Taking focus lets later key events reach this pane's keyPressed.
		forceFocus();
		boolean isCtrl = (e.stateMask & SWT.MOD1) != 0;
		boolean isShift = (e.stateMask & SWT.SHIFT) != 0;

		if (!AppFlags.verbose && !mainFacade.getListener().isVisible() && e.button == 1) {
			Rectangle bounds = getBounds();
			int offset = 0;
			if (getVerticalBar().isVisible()) {
				// In mode 2 the hot zone moves 3 more pixels left of the vertical bar.
				offset = getVerticalBar().getSize().x + (FacadeApplication.getService(ItemFlagsProvider.class).getMode()==2 ? 3 : 0);
			}
			int x = bounds.x + bounds.width - offset;
			int y = bounds.y + bounds.height / 2;
			// The hot zone is 8 by 31 pixels, centred vertically on the right edge: with bounds
			// (0, 0, 500, 400) and a 15-pixel bar outside mode 2, x is 485 and y is 200, so clicks
			// in x 478 to 485 and y 185 to 215 toggle details and consume the click.
			if (new Rectangle(x-7, y - 15, 8, 31).contains(e.x, e.y)) {
				new ToggleDetailsAction().initFacade(mainFacade, null).execute();
				return;
			}
		}
		// This runs for every button before the branch, and a true result means the click hit
		// something, so no marquee starts.
		boolean isDragClickAction = itemView.handleSelectClick(e.x, e.y, getVisibleArea(), isCtrl, isShift);

		if (e.button == 1)
		{
			pressed = true;
			if (!isDragClickAction && model.isMarqueeSelectionEnabled())
			{
				// start the rectangle if no item clicked.
				marquee.setStart(e.x, e.y);
			}
		}
		else if (e.button == 4)
		{
			// SWT reports the extra mouse buttons as 4 and 5; these map to back and forward
			// navigation.
			if (navigateBackAction.isEnabled()) navigateBackAction.runAction(e.stateMask);
		}
		else if (e.button == 5)
		{
			if (navigateForwardAction.isEnabled()) navigateForwardAction.runAction(e.stateMask);
		}
		else
		{
			// Any other button, such as middle or right, selects with only the Ctrl modifier.
			itemView.clickSelect(e.x, e.y, getVisibleArea(), isCtrl);
		}
	}

	public void mouseUp(MouseEvent e)
	{
		boolean isCtrl = (e.stateMask & SWT.MOD1) != 0;
		boolean isShift = (e.stateMask & SWT.SHIFT) != 0;
		if (e.button == 1)
		{
			if (marquee != null && marquee.isActive())
			{
				// applies new selection to whole set of elements
				marquee.deactivate();
				// Ctrl is passed so the view can choose how the marquee result combines with the
				// current selection.
				itemView.applySelection(isCtrl);
				redraw();
			}
			else if (pressed)
			{
				pressed = false;
				itemView.handleMouseUp(e.x, e.y, getVisibleArea(), isCtrl, isShift, e.button);
				// The redraw is skipped if the pane was disposed while the handler ran.
				if(!isDisposed())
				{
					redraw();
				}
			}
		}
		else // right button or other
		{
			if(itemView.handleMouseUp(e.x, e.y, getVisibleArea(), isCtrl, isShift, e.button))
			{
				// A true result from the handler opens the pane's context menu.
				getMenu().setVisible(true);
			}
			if(!isDisposed())
			{
				redraw();
			}
		}

	}

	public void widgetDisposed(DisposeEvent e)
	{
		// Both objects are created in the constructor, so they are released together when the pane
		// goes away.
		itemView.dispose();
		marquee.dispose();
	}

	int scrollDelta = 0;
	StepTimer dragState;
	boolean dragEnabled = false;

	/**
	 * Registers drag and drop handling for this pane; a failure is reported to the user.
	 */
	private void registerDragDrop()
	{
		try
		{
			// If the first constructor throws, the second is never attempted, and the error is
			// logged and shown to the user.
			new RangeProvider(this);
			new DropTargetAdapter(this);
		}
		catch (SWTError e)
		{
			log.error("", e);
			new FeedbackDialog(getShell(), new FeedbackException(LocalizedMessages.getString("Error.ItemsPane.DragDrop"))).open();
		}
	}

	public void refresh()
	{
		if (!isDisposed())
		{
			redraw();
		}
	}

	private void updateScrollBar(ScrollBar scrollBar, int visibleSize, int thumbSize, int rowSize, boolean init)
	{
		// thumbSize is the full content extent; when it fits in the visible size, the bar is reset
		// to 0 and hidden.
		if (visibleSize >= thumbSize)
		{
			scrollBar.setSelection(0);
			scrollBar.setVisible(false);
			scrollBar.setEnabled(false);
		}
		else
		{
			// The relative position is taken before the maximum changes and reapplied afterwards:
			// selection 300 of maximum 1000 gives 0.3, which becomes 600 once the maximum is 2000.
			float factor = (float) scrollBar.getSelection() / scrollBar.getMaximum();
			scrollBar.setVisible(true);
			scrollBar.setEnabled(true);
			scrollBar.setMinimum(0);
			scrollBar.setThumb(visibleSize);
			// Paging moves by whole rows, rounding down, so a visible height of 450 with 100-pixel
			// rows pages by 400. A rowSize of 0 would throw ArithmeticException here.
			scrollBar.setPageIncrement(visibleSize/rowSize*rowSize);
			scrollBar.setMaximum(thumbSize);
			scrollBar.setIncrement(1);
			// The arrow step is a fifth of a row, so 100-pixel rows scroll by 20.
			scrollBar.setIncrement((int)(rowSize*0.2));
			scrollBar.setSelection(init?0:(int) (factor * scrollBar.getMaximum()));
		}
	}

	public void updateScrollBars(boolean init)
	{
		if (!isDisposed())
		{
			Point area = getSize();
			ItemsLayoutInfo factory = itemView.getItemFactory();
			// The factory's size is the content extent, and its minimum size is the row step for
			// each axis.
			Point thumb = factory.getSize();
			Point row = factory.getMinimumSize();
			updateScrollBar(getHorizontalBar(), area.x, thumb.x, row.x, init);
			updateScrollBar(getVerticalBar(), area.y, thumb.y, row.y, init);
		}
	}

	public void scrollToTop()
	{
		if (getVerticalBar().isVisible())
		{
			getVerticalBar().setSelection(getVerticalBar().getMinimum());
			refresh();
		}
	}

	public void scrollToBottom()
	{
		if (getVerticalBar().isVisible())
		{
			// SWT keeps a selection no higher than maximum minus thumb, so this lands on the last
			// page.
			getVerticalBar().setSelection(getVerticalBar().getMaximum());
			refresh();
		}
	}

	public ItemActions getCellAt(Point point)
	{
		return itemView.resolveClick(point, getVisibleArea());
	}

	public Composite getContentArea()
	{
		return this;
	}

	/**
	 * Scroll the camera such that the given rectangle target becomes visible
	 *
	 * @param target - bounds of the item in {@link ItemsView} coordinates.
	 * @return whether the view was scrolled
	 */
	public boolean scrollToReveal(Rectangle target)
	{
		Rectangle visible = getVisibleArea();
		int deltaX = 0;
		int deltaY = 0;
		if (visible.x > target.x)
		{
			// A target left of the view gives a negative delta, and one past the right edge gives
			// the overshoot, so the target just comes into view.
			deltaX = target.x - visible.x;
		}
		else if (visible.x + visible.width < target.x + target.width)
		{
			deltaX = target.x + target.width - visible.x - visible.width;
		}
		if (visible.y > target.y)
		{
			// With the view at y 200 and a target at y 150, deltaY is 150 - 200 - 8 = -58, which
			// leaves 8 pixels above the target.
			deltaY = target.y - visible.y - 8; // a magic number
		}
		else if (visible.y + visible.height < target.y + target.height)
		{
			// With the view at y 200 and height 300, a target at y 550 with height 80 gives 550 +
			// 80 - 200 - 300 = 130.
			deltaY = target.y + target.height - visible.y - visible.height;
		}
		if (deltaX != 0)
		{
			int sel = getHorizontalBar().getSelection();
			getHorizontalBar().setSelection(sel + deltaX);
		}
		if (deltaY != 0)
		{
			int sel = getVerticalBar().getSelection();
			getVerticalBar().setSelection(sel + deltaY);
		}
		// The pane is refreshed only when a bar moved, and the return value reports that.
		boolean moved = deltaX != 0 || deltaY != 0;
		if (moved)
		{
			refresh();
		}
		return moved;
	}

	public ViewFileItem[] getItemsAt(int x, int y)
	{
		return getItemView().getClickedItems(x, y, getVisibleArea());
	}

	public void keyPressed(KeyEvent e)
	{
		switch (e.keyCode)
		{
		case SWT.BS:
			model.navigateUp();
			break;
		case SWT.CR:
		case SWT.KEYPAD_CR:
			itemView.onActivate();
			break;
		// the following cases fall through when their modifier is not held
		case SWT.DEL:
			if ((e.stateMask & SWT.SHIFT) != 0)	{
				MenuAction action = new DeleteItemsAction().initFacade(mainFacade, null);
				if (action.isEnabled()) action.runAction(e.stateMask);
				break;
			}
		case 'k':
			if ((e.stateMask & SWT.MOD1) != 0)	{
				MenuAction action = new CopyAction().initFacade(mainFacade, null);
				if (action.isEnabled()) action.runAction(e.stateMask);
				break;
			}
		case 'l':
			if ((e.stateMask & SWT.MOD1) != 0)	{
				MenuAction action = new TimeTravelView().initFacade(mainFacade, null);
				if (action.isEnabled()) action.runAction(e.stateMask);
				break;
			}
		default:
			// Each letter or digit starts a one-character prefix selection in the model.
			if (Character.isLetter(e.character) || Character.isDigit(e.character)) {
				model.selectByPrefix(new String(new char[]{e.character}));
			}
			break;
		// Reaching these cases needs no fall-through, because the default branch breaks before
		// them.
		case SWT.ARROW_UP:
		case SWT.ARROW_DOWN:
		case SWT.ARROW_LEFT:
		case SWT.ARROW_RIGHT:
		case SWT.HOME:
		case SWT.END:
		case SWT.PAGE_DOWN:
		case SWT.PAGE_UP:
			// This flag reflects Shift, which is passed to key navigation.
			boolean shiftPressed = ((e.stateMask & SWT.SHIFT) != 0);
			itemView.handleKeyNavigation(e.keyCode, shiftPressed);
			break;
		}
	}

	/**
	 * KeyListener requires this method; releases trigger nothing.
	 */
	public void keyReleased(KeyEvent e)
	{
	}
}
