package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * One page of the preferences dialog, laid out on a grid: subclasses fill it in buildContent with
 * titles and property sections taken from their controller, and save it back through the
 * controller.
 */
public abstract class SectionPage extends Composite {

	private final PageController controller;

	private final GridLayout layout;

	private final ArrayList sections = new ArrayList();

	public SectionPage(Composite parent, PageController controller) {
		super(parent, SWT.NONE);
		this.controller = controller;
		this.layout = new GridLayout(2, false);
		setLayout(layout);
		buildContent(this);
	}

	protected abstract void buildContent(Composite parent);

	public abstract void save() throws FeedbackException, InterruptedException;

	public PageController getController() {
		return controller;
	}

	protected void setColumns(int columns) {
		layout.numColumns = columns;
	}

	/**
	 * Adds a bold title spanning the whole row.
	 */
	protected Label addTitle(String title) {
		Label label = WidgetFactory.createEmphasisLabel(this, title, true);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, layout.numColumns, 1));
		return label;
	}

	/**
	 * Adds one editor row for each property of the group, in a section spanning the whole row.
	 */
	protected ElementListComposite addSection(PropertyGroup group) {
		ElementListComposite section = new ElementListComposite(this, group);
		section.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, layout.numColumns, 1));
		sections.add(section);
		return section;
	}

	/**
	 * Writes every row's edited value into its property; a rejected value is reset and reported by
	 * its row.
	 */
	public void validateSections() {
		for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
			((ElementListComposite) iterator.next()).updateAll();
		}
	}
}
