package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The buying page of the preferences dialog (ItemPanelTab): the purchase history of the
 * BuyingPreferencesModel, its total and a field to redeem a promo code, as
 * RedeemVoucherSelectionListener and FilterTextListener use it.
 */
public class PromoCodeRedeemPage extends SectionPage {

	Composite contentComposite;

	Label statusLabel;

	Text promoCodeText;

	Button redeemButton;

	public PromoCodeRedeemPage(Composite parent, PageController controller) {
		super(parent, controller);
	}

	@Override
	protected void buildContent(Composite parent) {
		final BuyingPreferencesModel model = (BuyingPreferencesModel) getController();
		setColumns(3);
		addTitle(model.getHeading());

		Link info = WidgetFactory.createLink(parent, SWT.WRAP);
		GridData infoData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		infoData.widthHint = 620;
		info.setLayoutData(infoData);
		info.setText(model.getProInfo());
		info.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				model.onLinkSelected(e);
			}
		});

		contentComposite = new Composite(parent, SWT.NONE);
		contentComposite.setLayout(new GridLayout(1, false));
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		fillTable(model, contentComposite);

		statusLabel = WidgetFactory.createFormLabel(parent, model.getTotalText());
		((GridData) statusLabel.getLayoutData()).horizontalSpan = 3;

		WidgetFactory.createFormLabel(parent, LocalizedMessages.getString("BuyingPreferences.promoCode"));
		promoCodeText = WidgetFactory.createTextField(parent, "", 1, SWT.NONE);
		promoCodeText.addModifyListener(new FilterTextListener(this));
		redeemButton = WidgetFactory.createNamedButton(parent, LocalizedMessages.getString("BuyingPreferences.redeem"), SWT.PUSH);
		redeemButton.addSelectionListener(new RedeemVoucherSelectionListener(this, model));
		updateRedeemButton();
	}

	/**
	 * Redeeming needs a code in the text field.
	 */
	void updateRedeemButton() {
		redeemButton.setEnabled(promoCodeText.getText().trim().length() > 0);
	}

	/**
	 * Replaces the content of the composite with a table of the model's purchase history; a
	 * history without rows shows no table.
	 */
	void fillTable(BuyingPreferencesModel model, Composite composite) {
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++) {
			children[i].dispose();
		}
		String[][] rows = model.getHistoryRows();
		if (rows.length > 0) {
			Table table = WidgetFactory.createTable(composite, SWT.BORDER | SWT.FULL_SELECTION);
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			table.setHeaderVisible(true);
			String[] names = model.getColumnNames();
			for (int i = 0; i < names.length; i++) {
				new TableColumn(table, SWT.LEFT).setText(names[i]);
			}
			for (int i = 0; i < rows.length; i++) {
				TableItem item = new TableItem(table, SWT.NONE);
				for (int c = 0; c < names.length; c++) {
					// The fifth entry of a row is its status, shown in the last column when set.
					String text = (c == names.length - 1 && rows[i][4] != null) ? rows[i][c] + " (" + rows[i][4] + ")" : rows[i][c];
					item.setText(c, text);
				}
			}
			for (int i = 0; i < names.length; i++) {
				table.getColumn(i).pack();
			}
		}
		composite.layout(true);
	}

	@Override
	public void save() throws FeedbackException, InterruptedException {
		getController().save();
	}
}
