package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Base class implementing links style clickable label.<br> Can be used as one own or as base for other link controls.
 * <br><br>To specify label behavior, use setText() and setToolTipText().
 * Child classes can override execute() to provide links activation.
 * To fully manage activation process, instead of overriding one method,
 * classes can subscribe on control's mouse events via addMouseListener(MouseListener).
 * <br><br>Since control can be placed in any type of layout,
 * it has no conventional one. getLabel() provides an access to SWT Label for specifying layout manually.
 */
public class ClickableLabel2 implements FocusListener, MouseListener, MouseTrackListener, PaintListener
{
	private Label label;
	private ConsoleCommand action;
	private ColorScheme palette;

	/**
	 * Creates the control using the shared font cache.
	 *
	 * @param parent Parent.
	 * @param palette Colors of the control.
	 */
	public ClickableLabel2(Composite parent, ColorScheme palette, boolean b)
	{
		this(parent, palette, FontCache.getInstance(), b);
	}

	public ClickableLabel2(Composite parent, ColorScheme palette, FontCache fonts, boolean b)
	{
		this.palette = palette;
		// init creates the label, so the mouse-track listener can only be added after it.
		init(parent, palette, fonts, b);
		this.label.addMouseTrackListener(this);
	}

	/**
	 * Initialize control.
	 *
	 * @param parent Parent.
	 * @param selectableFont If true, the plain font of the font cache is applied.
	 */
	protected void init(Composite parent, ColorScheme palette, FontCache fonts, boolean selectableFont)
	{
		// Subclasses overriding init must assign label, as all other methods use it.
		label = WidgetFactory.createPlainLabel(parent, SWT.NONE);
		Cursor h = parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND);
		label.setCursor(h);

		if(selectableFont)
		{
			label.setFont(fonts.getPlainFont());
		}

		// The hover-background color is the normal foreground; mouseExit restores this same color.
		label.setForeground(palette.getHoverBackground());
		label.addMouseListener(this);
		label.addPaintListener(this);
		label.addFocusListener(this);
	}

	/**
	 * Sets control's label.
	 * Ampersand symbol (&) is escaped here
	 * in order to prevent mnemonic activation behavior.
	 *
	 * @param text Label's text. May contain line breaks.
	 */
	public void setText(String text)
	{
		// Mnemonic escaping keeps a literal & visible; pack resizes the label to the new text.
		label.setText(WidgetFactory.escapeMnemonic(text));
		label.pack();
	}

	/**
	 * Enables or disables the underlying label.
	 *
	 * @param isEnabled If true, the label is enabled.
	 */
	public void setEnabled(boolean isEnabled)
	{
		label.setEnabled(isEnabled);
	}

	/**
	 * Adds listener to underlying label.
	 *
	 * @param l Mouse listener.
	 */
	public void addMouseListener(MouseListener l)
	{
		label.addMouseListener(l);
	}

	/**
	 * Provides an access to SWT label, to specify or receive any additional setting.
	 *
	 * @return control's label.
	 */
	public Label getLabel()
	{
		return label;
	}

	/**
	 * Invoked when mouse is double clicked on underlying label.
	 *
	 * @param event Event.
	 * @see MouseListener#mouseDoubleClick(MouseEvent)
	 */
	public void mouseDoubleClick(MouseEvent event)
	{
	}

	/**
	 * Invoked when mouse button is pressed on underlying label.
	 *
	 * @param event Event.
	 * @see MouseListener#mouseDown(MouseEvent)
	 */
	public void mouseDown(MouseEvent event)
	{
		// set the focus
		label.forceFocus();
		label.redraw();
		try
		{
			// The dead throw keeps the catch of the checked InterruptedException legal; execute
			// itself never throws it.
			if(false)
			{
				throw (InterruptedException) null;
			}
			execute();
		}
		catch(InterruptedException e)
		{
			// Restores the interrupt flag instead of dropping the interruption.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Executes command associated with control.
	 */
	protected void execute()
	{
		// perform activation logic.
		if(action != null)
		{
			// Does nothing when no action is set, so a plain instance is only a styled label.
			action.execute();
		}
	}

	/**
	 * Invoked when mouse button is released on underlying label.
	 *
	 * @param event Event.
	 * @see MouseListener#mouseUp(MouseEvent)
	 */
	public void mouseUp(MouseEvent event)
	{
	}

	/**
	 * Implementation of PaintListener.paintControl().
	 *
	 * @param event Event.
	 */
	public void paintControl(PaintEvent event)
	{
	}

	/**
	 * Invoked when underlying label gets focus.
	 *
	 * @param e Event.
	 * @see FocusListener#focusGained(FocusEvent)
	 */
	public void focusGained(FocusEvent e)
	{
		label.redraw();
	}

	/**
	 * Invoked when underlying label loses focus.
	 *
	 * @param e Event.
	 * @see FocusListener#focusLost(FocusEvent)
	 */
	public void focusLost(FocusEvent e)
	{
		label.redraw();
	}

	/**
	 * Invoked when mouse cursor entered underlying label;
	 * if the label is enabled, sets the hover foreground color.
	 *
	 * @param e Event.
	 * @see MouseTrackListener#mouseEnter(MouseEvent)
	 */
	public void mouseEnter(MouseEvent e)
	{
		if(label.isEnabled())
		{
			// The hover color is applied only while enabled; mouseExit resets it either way.
			label.setForeground(palette.getSeparatorColor());
		}
	}

	/**
	 * Invoked when mouse cursor exited from label; resets label's color.
	 *
	 * @param e Event.
	 * @see org.eclipse.swt.events.MouseTrackListener#mouseExit(MouseEvent)
	 */
	public void mouseExit(MouseEvent e)
	{
		label.setForeground(palette.getHoverBackground());
	}

	/**
	 * Implementation of MouseTrackListener.mouseHover().
	 *
	 * @param e Event.
	 */
	public void mouseHover(MouseEvent e)
	{
	}

	/**
	 * Specifies tooltip text for underlying SWT's Label.
	 *
	 * @param text Tooltip text.
	 */
	public void setToolTipText(String text)
	{
		label.setToolTipText(text);
	}

}
