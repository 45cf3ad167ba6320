package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The check boxes of a search-results table (find groups, find friends) as the user clicks them. */
public class TableViewChecksTest {

	@Test
	public void sortingKeepsOnlyTheRowTheUserChecked() {
		Display display = openDisplay();
		try {
			FacadeApplication.getInstance().setServiceLocator(new ServiceLocator());
			TableView view = new TableView(new Shell(display), SWT.BORDER, null, 1, false);
			List<SelectableRow> rows = new ArrayList<>(Arrays.asList(new SelectableRow("a"), new SelectableRow("b")));
			view.setInput(rows, new String[] { "Name" }, null, false);
			Event click = new Event();
			click.widget = view.table;
			click.item = view.getItems()[1];
			click.detail = SWT.CHECK;
			view.getItems()[1].setChecked(true);
			view.widgetSelected(new SelectionEvent(click));

			view.sortByColumn(0);
			assertEquals(Arrays.asList(false, true),
					Arrays.asList(view.getItems()[0].getChecked(), view.getItems()[1].getChecked()));
		} finally {
			display.dispose();
		}
	}

	/** A display on the screen; without a screen the calling test is skipped. */
	static Display openDisplay() {
		try {
			return new Display();
		} catch (SWTError noScreen) {
			assumeNoException(noScreen);
			return null;
		}
	}
}
