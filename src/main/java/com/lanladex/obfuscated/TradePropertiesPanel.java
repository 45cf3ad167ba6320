/*
 * Builds an SWT settings panel with a checkbox that turns a limit on and a spinner that picks it
 * from 1 to 100. It also shows usage and total figures from a QuotaProperties model, plus optional
 * info and warning sections. Every checkbox click and spinner change goes through updateState.
 * updateState pushes the current choice into the model, then reads back enablement, info text and
 * warning state and relays out the panel. save commits the choice through apply, and that call may
 * throw FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Spinner;

public class TradePropertiesPanel implements DisposeListener, ModifyListener, SelectionListener {
	/**
	 * The model shared with the listeners created in the constructor; all displayed text and
	 * enablement come from it.
	 */
	QuotaProperties settings; 
	
	private Button limitButton;
	private Button overviewsButton;
	private Spinner limitSpinner;
	private Label limitLabel;
	private Label valueLabel;
	private Label countLabel;
	private Label priceLabel;
	private Link infoLink;
	Link warningLink;
	/**
	 * Widgets that are enabled or disabled together by setEnabled. The limit checkbox, spinner,
	 * limit label and overviews button are kept out because they follow other rules.
	 */
	private ArrayList controls;
	private Composite warningComposite;
	
	public TradePropertiesPanel(Composite tabFolder, QuotaProperties settings) {
		this.settings = settings;
		controls = new ArrayList();
		
		// The root spans four columns of the parent grid and lays out its own children in four
		// columns; the rows below fill those columns in order.
		Composite root = new Composite(tabFolder, SWT.NONE);
		root.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		root.setLayout(new GridLayout(4, false));
		
		Composite quotaComposite = WidgetFactory.createPaddedComposite(root, 4, false, 0);
		quotaComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 4, 1));
		
		// The initial check state comes from the model, and clicks reach updateState through
		// widgetSelected.
		limitButton = WidgetFactory.createCheckButton(quotaComposite, settings.containsSelfKey(), LocalizedMessages.getString("TradeProperties.0"), 1);
		((GridData)limitButton.getLayoutData()).horizontalAlignment = SWT.FILL;
		limitButton.addSelectionListener(this);
		
		limitSpinner = new Spinner(quotaComposite, SWT.BORDER);
		limitSpinner.setFont(FontCache.getInstance().getSystemFont());
		limitSpinner.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		limitSpinner.setMinimum(1);
		limitSpinner.setIncrement(5);
		limitSpinner.setPageIncrement(10);
		limitSpinner.setMaximum(100);
		// The initial value is set after the range, so it is checked against 1 to 100.
		limitSpinner.setSelection(settings.getLimit());
		// Registered after the initial value is set, so setting that value cannot run updateState
		// before the labels it touches exist.
		limitSpinner.addModifyListener(this);
		
		limitLabel = WidgetFactory.createFormLabel(quotaComposite, LocalizedMessages.getString("TradeProperties.1"));
		
		quotaComposite.addDisposeListener(this);
		
		createInfoSection(root);
		
		controls.add(WidgetFactory.createFormLabel(root, settings.getTitle()));
		
		// Spans two columns, so the title, value and button fill the four-column row.
		valueLabel = WidgetFactory.createLabelWithOptions(root, settings.getUsedText(), 1, 2, false);
		controls.add(valueLabel);
		
		Button bindButton = WidgetFactory.createActionButton(root, settings.getHeader(), new ShellOpenListener(this, settings, tabFolder));
		((GridData)bindButton.getLayoutData()).verticalAlignment = SWT.BEGINNING;
		controls.add(bindButton);
		
		controls.add(WidgetFactory.createFormLabel(root, settings.getLabel()));
		controls.add(WidgetFactory.createLabelWithOptions(root, settings.getTotalText(), 1, 3, false));
		controls.add(WidgetFactory.createFormLabel(root, settings.getFooter()));
		
		// Starts empty; setEnabled fills it with the quota text or "-".
		countLabel = WidgetFactory.createLabelWithOptions(root, "", 1, 1, false);
		((GridData)countLabel.getLayoutData()).widthHint = 50;
		controls.add(countLabel);
		
		// The initial text comes from the spinner's current value, and setEnabled refreshes it on
		// every update.
		priceLabel = WidgetFactory.createFormLabelAligned(root, settings.getSizeLabel(limitSpinner.getSelection()), SWT.NONE);
		((GridData)priceLabel.getLayoutData()).horizontalAlignment = SWT.FILL;
		((GridData)priceLabel.getLayoutData()).grabExcessHorizontalSpace = true;
		controls.add(priceLabel);
		
		overviewsButton = WidgetFactory.createNamedButton(root, LocalizedMessages.getString("TradePropertiesComposite.Overviews"), SWT.PUSH);
		// Kept out of controls because updateState enables it only when the model has cached
		// items.
		overviewsButton.addSelectionListener(new ShellOpenListener(this, settings, tabFolder));
		((GridData)overviewsButton.getLayoutData()).horizontalAlignment = SWT.FILL;
		
		// This extra row exists only when the model supplies a used label. It joins controls so it
		// is greyed out with the rest.
		if (settings.getUsedLabel() != null) {
			Label used = WidgetFactory.createFormLabel(root, LocalizedMessages.getString("TradeProperties.5"));
			Label total = WidgetFactory.createLabelWithOptions(root, settings.getUsedLabel(), 1, 3, false);
			
			((GridData)used.getLayoutData()).verticalIndent = 3;
			((GridData)total.getLayoutData()).verticalIndent = 3;

			controls.add(used);
			controls.add(total);
		}
		
		// The filler label and the warning section go into tabFolder, not root, so they sit below
		// the panel's grid.
		WidgetFactory.createFillLabel(tabFolder, true);
						
		addWarningSection(tabFolder, settings);		
		
		// Runs once so the model and every widget's state agree before any user input.
		updateState();
	}
	
	
	/**
	 * Builds the icon-and-link warning row inside tabFolder; updateState shows it only while the
	 * model reports a warning.
	 */
	private void addWarningSection(Composite tabFolder, QuotaProperties settings) {
		warningComposite = new Composite(tabFolder, SWT.NONE);
		warningComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		GridLayout warningLayout = new GridLayout(2, false);
		warningLayout.marginWidth = 0;
		warningLayout.marginHeight = 0;
		warningComposite.setLayout(warningLayout);
						
		Label warningLabel = WidgetFactory.createPlainLabel(warningComposite, SWT.NONE);
		CountedImage warningImage = new ImageLoader3("misc/warning.png").load();
		// The label's dispose listener receives the loaded image, which ties the image's handling
		// to the label's disposal.
		warningLabel.addDisposeListener(new WidgetDisposer2(this, warningImage));
		warningLabel.setImage(warningImage.getImage());
		warningLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

		warningLink = WidgetFactory.createLink(warningComposite, SWT.WRAP | SWT.MULTI);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		// A width hint makes the wrapping link break into lines instead of widening the layout.
		layoutData.widthHint = 609;
		warningLink.setLayoutData(layoutData);
		// The text is a fixed message plus a FAQ link; the model's warning is only checked for
		// null and is never shown here.
		warningLink.setText(LocalizedMessages.getString("TradeProperties.2") + " " + LocalizedMessages.markExternalLinks(LocalizedMessages.getString("ProblemsPane.SeeFAQ", LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "faq"))));
		warningLink.addSelectionListener(new ErrorReportingSelectionListener(this, settings, tabFolder));
	}
	

	
	/**
	 * Builds a bordered box in the system info colours that holds a wrapping link. updateState
	 * sets its text and hides the box when the model's info is empty.
	 */
	private Composite createInfoSection(Composite mainComposite) {
		Composite infoParent = new Composite(mainComposite, SWT.BORDER);
		infoParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		infoParent.setBackground(infoParent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		infoParent.setForeground(infoParent.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		infoParent.setBackgroundMode(SWT.INHERIT_FORCE);
		
		GridLayout linkLayout = new GridLayout();
		linkLayout.horizontalSpacing = 0;
		linkLayout.verticalSpacing = 0;
		infoParent.setLayout(linkLayout);
		
		infoLink = WidgetFactory.createLink(infoParent, SWT.WRAP | SWT.MULTI);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.widthHint = 620;
		// The foreground is copied explicitly because INHERIT_FORCE passes on only the background.
		infoLink.setForeground(infoParent.getForeground());
		infoLink.setLayoutData(layoutData);
		infoLink.addSelectionListener(new ExceptionReportingSelectionListener(this, infoParent, mainComposite));
		
		return infoParent;
	}
	
	public void updateState() {
		// The model is updated first because every enablement and text read afterwards depends on
		// it.
		settings.update(limitButton.getSelection(), limitSpinner.getSelection());
		
		limitButton.setEnabled(settings.isTradingEnabled());
		limitLabel.setEnabled(settings.isTradingEnabled());
		limitSpinner.setEnabled(settings.isTradingEnabled());
		
		overviewsButton.setEnabled(settings.hasCachedItems());
		
		// The grouped controls are live only when the limit is checked and trading is enabled. For
		// example, if the limit is checked but trading is disabled, they grey out and the count
		// shows "-".
		setEnabled(limitButton.getSelection() && settings.isTradingEnabled());
		
		if (settings.getWarning() != null) {
			// Visibility and exclude change together, so a hidden section also gives up its grid
			// space.
			warningComposite.setVisible(true);
			((GridData)warningComposite.getLayoutData()).exclude = false;
		} else {
			warningComposite.setVisible(false);
			((GridData)warningComposite.getLayoutData()).exclude = true;
		}				
		
		String message = settings.getInfo();
		// getInfo is expected to return a non-null string; an empty string hides the box and frees
		// its space.
		if (message.length() > 0) {
			infoLink.getParent().setVisible(true);
			((GridData)infoLink.getParent().getLayoutData()).exclude = false;		
			infoLink.setText(message);
			// Relays out the box because new text can change how many lines the wrapping link
			// needs.
			infoLink.getParent().layout(new Control[] { infoLink });
		} else {
			infoLink.getParent().setVisible(false);
			((GridData)infoLink.getParent().getLayoutData()).exclude = true;						
		}
		
		// Relays out the parent so that sections shown or hidden above take effect.
		warningComposite.getParent().layout();
		
	}

	/**
	 * Applies enablement to the grouped controls and refreshes the count and price labels from the
	 * spinner value. The price text is updated even while the label is hidden.
	 */
	protected void setEnabled(boolean e) {
		for (Control c : (ArrayList<Control>)controls) {
			c.setEnabled(e);
		}
		
		countLabel.setText(e ? settings.getQuotaText(limitSpinner.getSelection()) : "-");
		
		priceLabel.setText(settings.getSizeLabel(limitSpinner.getSelection()));
		priceLabel.setVisible(e);
	}

	/**
	 * All three listener callbacks simply resynchronise through updateState.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		updateState();
	}

	public void widgetSelected(SelectionEvent e) {
		updateState();
	}

	public void modifyText(ModifyEvent e) {
		updateState();
	}

	

	public void widgetDisposed(DisposeEvent e) {
	}


	/**
	 * Commits the checkbox and spinner values through apply. Unlike update in updateState, this
	 * may throw FeedbackException to the caller.
	 */
	public void save() throws FeedbackException {
		settings.apply(limitButton.getSelection(), limitSpinner.getSelection());
	}
}
