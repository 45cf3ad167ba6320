package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

// The go-pro banner its listeners serve (OpenProDialogListener, ShowAboutListener, MouseDownListener2, ShellMouseListener, MouseUpListener, MouseDownCloseListener, OwnerDisposeListener): its icons, refresh and the buy dialog.
public class ProPromoPanel extends Composite {

	final CountedImage proIcon = new ImageLoader3("misc/pro3.png").load();
	final CountedImage closeIcon = new ImageLoader3("close.png").load();
	final CountedImage minimizeIcon = new ImageLoader3("misc/arrow_down.png").load();
	final CountedImage restoreIcon = new ImageLoader3("misc/arrow_right.png").load();

	public ProPromoPanel(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout(4, false));
		addDisposeListener(new OwnerDisposeListener(this));
		addMouseListener(new ShellMouseListener(this));

		Label pro = new Label(this, SWT.NONE);
		pro.setImage(proIcon.getImage());
		pro.addMouseListener(new MouseDownListener2(this));

		Composite links = new Composite(this, SWT.NONE);
		links.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		links.setLayout(new GridLayout(1, false));
		Link goPro = new Link(links, SWT.NONE);
		goPro.setText("<a>" + LocalizedMessages.getString("BuyTradeFacade.GoPro.HeaderTitle") + "</a>");
		goPro.addSelectionListener(new OpenProDialogListener(this));
		Link trial = new Link(links, SWT.NONE);
		trial.setText("<a>" + LocalizedMessages.getString("BuyTradeFacade.GoPro.Trial") + "</a>");
		trial.addSelectionListener(new ShowAboutListener(this));

		Label restore = new Label(this, SWT.NONE);
		restore.setImage(restoreIcon.getImage());
		restore.addMouseListener(new MouseUpListener(this));

		Label close = new Label(this, SWT.NONE);
		close.setImage(closeIcon.getImage());
		close.addMouseListener(new MouseDownCloseListener(this));
	}

	/**
	 * Lays the banner out again after its listeners changed the stored settings.
	 */
	public void refresh() {
		if (isDisposed()) {
			return;
		}
		layout(true, true);
		getParent().layout(true, true);
	}

	/**
	 * Opens the pro purchase dialog over the given shell.
	 */
	public void showBuyDialog(Shell shell) {
		FacadeApplication.getMainWindow().showDialog(shell,
				new PurchaseInfoDialog(LocalizedMessages.getString("BuyTradeFacade.Pro.Title"),
						LocalizedMessages.getString("BuyTradeFacade.GoPro.HeaderTitle"),
						LocalizedMessages.getString("BuyTradeFacade.GoPro.HeaderSubtitle"),
						LocalizedMessages.getString("BuyTradeDialog.Pro.Intro.BecomePro")), false);
	}
}
