package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

/**
 * Links an item to the SWT control that shows it.
 */
public interface ControlHolder3 {
	/**
	 * Get the item served by the control holder.
	 */
	public AbstractItem getItem();

	/**
	 * @return the <code>Control</code> managed by this holder
	 */
	public Control getParentControl();
}
