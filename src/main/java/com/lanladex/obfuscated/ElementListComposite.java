/*
 * Builds a four-column grid of editor widgets, one for each property of a PropertyGroup, and picks
 * the editor class from the property's type. The editors are kept in build order so that
 * refreshAll and updateAll can reach each one later.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ElementListComposite extends Composite {

	private ArrayList elements;

	public ElementListComposite(Composite parent, PropertyGroup g) {
		super(parent, SWT.NONE);
		GridLayout l= new GridLayout(4, false);
		// Mode 1 packs the rows with no vertical gap.
		if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
			l.verticalSpacing= 0;
		}
		setLayout(l);
		elements= new ArrayList();
		ArrayList properties= g.getProperties();
		for (Iterator iterator= properties.iterator(); iterator.hasNext();) {
			Property element= (Property)iterator.next();
			// Checks run in this order and the first matching type wins; any property that matches
			// none of them gets the generic SettingEditor.
			if (element instanceof OptionedItem) {
				elements.add(new RadioOptionGroup(this, (OptionedItem)element));
			} else if (element instanceof BooleanOption) {
				elements.add(new CheckBoxRow(this, (BooleanOption)element));
			} else if (element instanceof SelectableListOption) {
				elements.add(new ComboFieldRow(this, (SelectableListOption)element));
			} else if (element instanceof CalendarDateValue) {
				elements.add(new DatePickerField(this, (CalendarDateValue)element));
			} else {
				elements.add(new SettingEditor(this, element));
			}

		}
	}

	public ArrayList getElements() {
		return elements;
	}

	public void refreshAll() {
		for (Iterator iterator= elements.iterator(); iterator.hasNext();) {
			// Every editor created in the constructor must implement GridRefreshable, or this cast
			// throws ClassCastException.
			GridRefreshable el= (GridRefreshable)iterator.next();
			el.refresh();
		}
	}

	public void updateAll() {
		for (Iterator iterator= elements.iterator(); iterator.hasNext();) {
			GridRefreshable el= (GridRefreshable)iterator.next();
			el.layoutContents();
		}
	}
}
