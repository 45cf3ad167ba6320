/*
 * Setup window that shows an image beside a title, a message, a hidden step label and a hidden
 * progress bar, then runs a setup task and tracks it. waitForCompletion creates the DialogParams
 * task, registers this window as its listener and starts the controller's setup; refreshContent
 * then reveals and advances the bar while progress is under way and greys it out once finished.
 * onDone closes the shell and onError shows the failure in a feedback dialog.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.presentation.dialog.dialog.DokanSetupDialog$1;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog on which setup tasks are performed
 */
public class ProgressDialog extends ShellWindow implements FeedbackErrorListener
{
    private ProgressBar progressBar;

    private DialogParams progressTask;

    private Label stepLabel;

    private Display display;

    public ProgressDialog(Shell parent, SetupFacade presentationModel)
    {
        super(parent, presentationModel);
    }

    @Override
    protected void populateContent(Composite parent, AbstractDialog model)
    {
        initLayout(parent, (SetupFacade) model);
    }

    protected void initLayout(Composite parent, SetupFacade model)
    {

        // Must be stored first: getDisplay is overridden to return this field, and the background
        // colour below calls it.
        this.display = super.getDisplay();

        GridLayout layout = new GridLayout(2, false);
        parent.setLayout(layout);

        Image image = model.getImage();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        parent.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
        WidgetFactory.createImageLabel(parent, image);

        Composite finishData = WidgetFactory.createPaddedComposite(parent, 1, false, 0);
        ((GridLayout) finishData.getLayout()).marginHeight = 10;
        ((GridLayout) finishData.getLayout()).marginWidth = 10;
        finishData.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Label title = WidgetFactory.createFormLabel(finishData, getController().getHeaderTitle());

        title.setFont(FontCache.getInstance().getHeaderFont());
        Label msg = WidgetFactory.createWrappingLabel(finishData, getController().getMessage());

        GridData gd = (GridData) msg.getLayoutData();
        // The message wraps at twice the image width, for example 300 pixels beside a
        // 150-pixel-wide image.
        gd.widthHint = image.getBounds().width * 2;

        WidgetFactory.createFillLabel(finishData, false);
        stepLabel = WidgetFactory.createFormLabel(finishData, LocalizedMessages.getString("SetupFacade.Step1", model.getComponentName()));
        // Both stay hidden until refreshContent sees progress above zero.
        stepLabel.setVisible(false);
        progressBar = new ProgressBar(finishData, SWT.HORIZONTAL);
        progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        progressBar.setVisible(false);

    }

    @Override
    protected FooterPane createMainPanel(Shell parent, FeedbackModel model)
    {
        FooterPane mainPanel = new DokanSetupDialog$1(this, parent, model);
        mainPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return mainPanel;
    }

    @Override
    public void refreshContent()
    {
        // Nothing changes while progress is still zero and unfinished; during progress, e.g. 3 of
        // a maximum of 10, the bar runs from 0 to 10 with 3 selected and OK is disabled.
        if (!isDisposed() && progressTask.getProgress() > 0 && !progressTask.isFinished())
        {
            stepLabel.setVisible(true);
            progressBar.setVisible(true);
            progressBar.setMinimum(0);
            progressBar.setMaximum((int) progressTask.getMax());
            progressBar.setSelection((int) progressTask.getProgress());
            getMainPanel().getOkButton().setEnabled(false);
        }
        else if (!isDisposed() && progressTask.isFinished())
        {
            // On finish the bar is filled to its maximum, disabled, and the OK button is
            // relabelled with the close text.
            progressBar.setSelection((int) progressTask.getMax());
            progressBar.setEnabled(false);
            stepLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
            getMainPanel().getOkButton().setText(DialogMessages.getClose());
        }
    }

    protected void applyMargins(Composite parent)
    {

    }

    @Override
    public void waitForCompletion() throws FeedbackException, InterruptedException
    {
        super.waitForCompletion();
               getMainPanel().getOkButton().setEnabled(false);

        progressTask = new DialogParams("", "");
        // The listener is set before startSetup so callbacks the task makes during setup reach
        // this window.
        progressTask.setListener(this);
        getController().startSetup(progressTask);
        refreshContent();
    }

    @Override
    public void onLoad() throws FeedbackException
    {
        super.onLoad();
        // progressTask is null until waitForCompletion has run, so done is only called on a task
        // already started.
        if (progressTask != null)
            progressTask.done();
        getController().onShown();
    }

    @Override
    public SetupFacade getController()
    {
        return (SetupFacade) super.getController();
    }

    /**
     * A failure of the setup task is shown over this window.
     */
    public void onError(FeedbackException error)
    {
        new FeedbackDialog(getShell(), error).open();
    }

    public void onDone()
    {
        if (!getShell().isDisposed())
        {
            getShell().close();
        }
    }

    @Override
    public Display getDisplay()
    {
        return display;
    }

    @Override
    protected int getStyle()
    {
        // Clears the primary-modal bit from the inherited style and adds application-modal, so the
        // window blocks the whole application rather than only its parent.
        return (super.getStyle() & (~SWT.PRIMARY_MODAL)) | SWT.APPLICATION_MODAL;
    }
}
