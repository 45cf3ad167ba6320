package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Notice that the local record kept for a content is of another kind than the content (a hash key
 * conflict, as a record of an older version leaves it): it names the record and offers the
 * download of the current version (ShowDialogListener3). It opens once a run, in a shell of its
 * own.
 */
public class AlphaNoticePanel extends Composite {

	private static boolean shown = false;

	public AlphaNoticePanel(Composite parent, LocalFile2 record) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout(1, false));
		Label text = new Label(this, SWT.WRAP);
		text.setText(LocalizedMessages.getString("AlphaNoticePanel.Text", record.getHash()));
		GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		textData.widthHint = 350;
		text.setLayoutData(textData);
		Button download = new Button(this, SWT.PUSH);
		download.setText(LocalizedMessages.getString("AlphaNoticePanel.Download"));
		download.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		download.addSelectionListener(new ShowDialogListener3(this));
	}

	/**
	 * Called on a download's thread: the notice opens later on the display thread, for the first
	 * conflict only, and not at all without a user interface.
	 */
	public static synchronized void reportConflict(final LocalFile2 record) {
		if (!shown && FacadeApplication.isReady()) {
			shown = true;
			FacadeApplication.asyncExec(new Runnable() {
				public void run() {
					open(record);
				}
			});
		}
	}

	static void open(LocalFile2 record) {
		Shell shell = new Shell(FacadeApplication.getDisplay());
		shell.setText(LocalizedMessages.getString("AlphaNoticePanel.Title"));
		shell.setLayout(new FillLayout());
		new AlphaNoticePanel(shell, record);
		shell.pack();
		shell.open();
	}
}
