/*
 * Runnable that selects the given item in the main window's element view and then has the view's
 * time-machine filter refresh for that item.
 */
package com.lanladex.obfuscated;

class ActivationTask implements Runnable
{
	final MainWindow context;

	ActivationTask(final MainWindow context, final AbstractItem element)
	{
		this.context = context;
		this.element = element;
	}

	public void run()
	{
		final MainWindow control = context;

		final AbstractItem element = this.element;
		control.elementView.selectItem(element, true);

		final boolean toggled = control.elementView.getTimeMachineFilter().isActive();
		control.elementView.getTimeMachineFilter().refreshFor(this.element);
		// The whole view is refreshed only when this refreshFor call switched the filter from
		// inactive to active.
		if (!toggled && control.elementView.getTimeMachineFilter().isActive())
			control.elementView.refresh();
	}

	private final AbstractItem element;
}
