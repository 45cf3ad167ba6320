/*
 * Opens a titled, resizable window with a read-only multi-line text area, an open-logfile button
 * and an OK button, then sizes it, centers it on the parent and shows it during construction.
 * setText fills the text area, and setLogFile stores a file name in the package-visible field and
 * enables the button only for a non-null name.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LogWindow {

    final Shell shell;

    private final Text text;

    private final Button openLogButton;

    String logFile;

    public LogWindow(final Shell parent, final String title) {
        int style = 0;

        // The style bit added to the shell depends on the mode reported by the ItemFlagsProvider
        // service: one value for mode 1, another for every other mode.
        if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
            style = 65536;
        }

        else {
            style = 32768;
        }

        int wndStyle = SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE;
        wndStyle |= style;

        this.shell = new Shell(parent, wndStyle);

        this.shell.setLayout(new FillLayout());

        final Composite content = new Composite(this.shell, SWT.NONE);
        content.setLayout(new GridLayout(2, false));

        this.text = WidgetFactory.createText(content, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.READ_ONLY);

        this.openLogButton = WidgetFactory.createAlignedActionButton(content, LocalizedMessages.getString("LogWindow.OpenLogfile"), SWT.END, new BrowserLinkListener(this));
        // Starts disabled because no log file is known until setLogFile is called with a non-null
        // name.
        this.openLogButton.setEnabled(false);
        ((GridData) (this.openLogButton.getLayoutData())).grabExcessHorizontalSpace = true;

        WidgetFactory.createAlignedActionButton(content, DialogMessages.getOk(), SWT.END, new ShellCloseListener(this));

        // The text area spans both grid columns and grows with the window, but never shrinks below
        // 500 wide by 200 high.
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        gridData.minimumHeight = 200;
        gridData.minimumWidth = 500;

        this.text.setLayoutData(gridData);

        this.shell.setText(title);
        this.shell.pack();
        WidgetFactory.centerOn(parent, this.shell);
        this.shell.open();
    }

    public void setText(final String text) {
        this.text.setText(text);
    }

    public void setLogFile(final String logFileName) {
        this.logFile = logFileName;
        this.openLogButton.setEnabled(this.logFile != null);
    }
}
