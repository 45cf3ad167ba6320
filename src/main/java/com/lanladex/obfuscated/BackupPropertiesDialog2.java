/*
 * Builds the SWT form of a backup properties dialog and writes the edited values back to its
 * BackupPropertiesDialog controller. buildContent lays out the source computer and folder rows,
 * the previous sync text, the next-sync pickers made by buildDateFields, and an editable file
 * filter. When the controller reports isScheduled, buildDateFields disables the schedule widgets
 * and adds an info-coloured notice below them. waitForCompletion reads the widgets back into a
 * Calendar and passes it, with the texts and the interval index, to applySettings, so it needs
 * buildContent to have run first. The two AbstractDialog overrides at the end cast the model and
 * hand off to the typed methods.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BackupPropertiesDialog2 extends ShellWindow {
   /**
    * Created in buildDateFields and null until then; setDateTime and waitForCompletion dereference
    * them without a check.
    */
   private DateTime nextSyncDate;
   private DateTime nextSyncTime;
   /**
    * Package-private, unlike the pickers; waitForCompletion reads all four back when the dialog
    * completes.
    */
   Combo            intervalCombo;
   Text sourceFolderText;
   Text sourceComputerText;
   Text fileFilterText;

   public BackupPropertiesDialog2(Shell shell, BackupPropertiesDialog model) {
      super(shell, model);
   }

   protected Shell createShell(Shell parent, BackupPropertiesDialog model, int style) {
      Shell shell = super.createShell(parent, model, style);
      // Keeps the shell from shrinking below 500 by 420 pixels.
      shell.setMinimumSize(500, 420);
      return shell;
   }

   protected void buildContent(Composite contentPane, BackupPropertiesDialog model) {
      ((GridData) contentPane.getLayoutData()).widthHint = 500;
      // The cast above assumes the content pane already carries GridData, or it throws
      // ClassCastException. propertiesPane is the same composite under a second name.
      final Composite propertiesPane = contentPane;
      // With the spans passed below, each row fills four columns: a label, a text spanning two and
      // a button, or a label and a text spanning three.
      propertiesPane.setLayout(new GridLayout(4, false));

      String computerName = LocalizedMessages.getString("BackupPropertiesWindow.SourceComputer") + ":";
      sourceComputerText = WidgetFactory.createLabeledTextSpan(propertiesPane, computerName, model.getOriginalName(), 2, SWT.READ_ONLY);

      String changeButtonText = LocalizedMessages.getString("BackupPropertiesWindow.Change");
      Button changeButton = WidgetFactory.createActionButton(propertiesPane, changeButtonText, new SourceComputerListener(this, model));
      // Change is enabled only while the model reports isNeedsSetup.
      changeButton.setEnabled(model.isNeedsSetup());

      String folderName = LocalizedMessages.getString("BackupPropertiesWindow.SourceFolder") + ":";
      sourceFolderText = WidgetFactory.createLabeledTextSpan(propertiesPane, folderName, model.getPath(), 2, SWT.READ_ONLY);
      boolean configured = model.isConfigured();
      
      String openButtonText = LocalizedMessages.getString("BackupPropertiesWindow.Open");
      Button openButton = WidgetFactory.createActionButton(propertiesPane, openButtonText, new OpenDialogListener7(this, propertiesPane, model));
      // Open is enabled only once the model is configured.
      openButton.setEnabled(configured);
      
      String previousSyncText = LocalizedMessages.getString("BackupPropertiesWindow.PreviousSync") + ":";
      // Spans three so that with its label it fills a row; it is kept in no field, so
      // waitForCompletion never reads it back.
      WidgetFactory.createLabeledTextSpan(propertiesPane, previousSyncText, model.getSourceDescription(), 3, SWT.READ_ONLY);

      String nextSyncText = LocalizedMessages.getString("BackupPropertiesWindow.NextSync") + ":";
      WidgetFactory.createFormLabel(propertiesPane, nextSyncText);
      // The next-sync fields start from the model's next run time; setDateTime can replace them
      // later.
      buildDateFields(propertiesPane, model.getNextRun());

      String filterLabel = LocalizedMessages.getString("BackupPropertiesWindow.FileFilter.Title");
      // Uses SWT.NONE, so this is the only editable text; contentPane is the same composite as
      // propertiesPane.
      fileFilterText = WidgetFactory.createLabeledTextSpan(contentPane, filterLabel, model.getFilter(), 3, SWT.NONE);
      fileFilterText.setToolTipText(LocalizedMessages.getString("BackupPropertiesWindow.FileFilter.Tooltip"));

      WidgetFactory.createFillLabel(contentPane, true);
   }

   protected void setDateTime(Calendar value) {
      // Resetting the day to 1 before the year and month means a month change never meets a day
      // the new month lacks: starting on 31 January, setMonth(FEBRUARY) would otherwise face day
      // 31.
      nextSyncDate.setDay(1);
      nextSyncDate.setYear(value.get(Calendar.YEAR));
      // Calendar.MONTH and the SWT DateTime month are both zero-based, so the value passes
      // unchanged.
      nextSyncDate.setMonth(value.get(Calendar.MONTH));
      nextSyncDate.setDay(value.get(Calendar.DAY_OF_MONTH));

      // HOUR_OF_DAY gives the 24-hour value, 0 to 23, which is what setHours takes.
      nextSyncTime.setHours(value.get(Calendar.HOUR_OF_DAY));
      nextSyncTime.setMinutes(value.get(Calendar.MINUTE));
      nextSyncTime.setSeconds(value.get(Calendar.SECOND));
   }

   private void buildDateFields(Composite parent, Calendar time) {
      // the schedule cannot be edited while a backup is running
      boolean editable = !((BackupPropertiesDialog) getController()).isScheduled();

      // A two-column, equal-width composite holds the date and time pickers and spans the three
      // columns to the right of the next-sync label.
      Composite dateParent = WidgetFactory.createPaddedComposite(parent, 2, true, 0);
      GridData data = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
      dateParent.setLayoutData(data);

      nextSyncDate = new DateTime(dateParent, SWT.DATE);
      nextSyncDate.setFont(FontCache.getInstance().getSystemFont());
      data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
      nextSyncDate.setLayoutData(data);
      // The same day-reset order as setDateTime; the two must stay in step.
      nextSyncDate.setDay(1);
      nextSyncDate.setYear(time.get(Calendar.YEAR));
      nextSyncDate.setMonth(time.get(Calendar.MONTH));
      nextSyncDate.setDay(time.get(Calendar.DAY_OF_MONTH));
      nextSyncDate.setEnabled(editable);

      nextSyncTime = new DateTime(dateParent, SWT.TIME);
      nextSyncTime.setFont(FontCache.getInstance().getSystemFont());
      data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
      nextSyncTime.setLayoutData(data);
      nextSyncTime.setHours(time.get(Calendar.HOUR_OF_DAY));
      nextSyncTime.setMinutes(time.get(Calendar.MINUTE));
      nextSyncTime.setSeconds(time.get(Calendar.SECOND));
      nextSyncTime.setEnabled(editable);

      String intervalText = LocalizedMessages.getString("BackupPropertiesWindow.Interval") + ":";
      intervalCombo = WidgetFactory.createLabeledCombo(parent, intervalText, ((BackupPropertiesDialog) getController())
               .getIntervalNames(), ((BackupPropertiesDialog) getController()).getIntervalIndex(), 2, SWT.READ_ONLY);

      ((GridData) intervalCombo.getLayoutData()).horizontalSpan = 3;
      // The span above is widened to three, so the label plus the combo fill the four-column row
      // and override the span of 2 given to the factory. The listener is added before select, and
      // SWT's programmatic select fires no selection event.
      intervalCombo.addSelectionListener(new BackupIntervalListener(this));
      intervalCombo.select(((BackupPropertiesDialog) getController()).getIntervalIndex());
      intervalCombo.setEnabled(editable);

      // Shown only when the schedule is locked. The empty label takes the first column, so the
      // panel fills the other three.
      if (!editable) {
         WidgetFactory.createEmptyLabel(parent);
         final Composite progressPanel = new Composite(parent, SWT.BORDER);
         data = new GridData(SWT.FILL, SWT.FILL, true, true);
         data.horizontalSpan = 3;
         progressPanel.setLayoutData(data);
         // INHERIT_FORCE makes children such as the label draw on the info background.
         progressPanel.setBackgroundMode(SWT.INHERIT_FORCE);
         progressPanel.setBackground(progressPanel.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
         progressPanel.setForeground(progressPanel.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
         GridLayout gl = new GridLayout();
         gl.horizontalSpacing = 0;
         gl.verticalSpacing = 0;
         progressPanel.setLayout(gl);

         Label progressLabel = WidgetFactory.createWrappingLabel(progressPanel, LocalizedMessages.getString("BackupPropertiesWindow.BackupInProgress"));
         progressLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
         // The foreground is set by hand because the inherit mode covers only the background.
         progressLabel.setForeground(progressPanel.getForeground());
      }
   }

   @Override
   public void waitForCompletion() throws FeedbackException {
      // Starts from the current time, so fields not set below, such as MILLISECOND, keep their
      // current values. The interval is cast to short; getSelectionIndex gives -1 with nothing
      // selected.
      Calendar dateTime = Calendar.getInstance();
      dateTime.set(Calendar.YEAR, nextSyncDate.getYear());
      dateTime.set(Calendar.MONTH, nextSyncDate.getMonth());
      dateTime.set(Calendar.DAY_OF_MONTH, nextSyncDate.getDay());
      dateTime.set(Calendar.HOUR_OF_DAY, nextSyncTime.getHours());
      dateTime.set(Calendar.MINUTE, nextSyncTime.getMinutes());
      dateTime.set(Calendar.SECOND, nextSyncTime.getSeconds());

      ((BackupPropertiesDialog) getController()).applySettings(fileFilterText.getText(), sourceComputerText.getText(), sourceFolderText.getText(), dateTime,
               (short) intervalCombo.getSelectionIndex());
   }

   @Override
   protected Shell createShell(Shell parent, AbstractDialog model, int style) {
      // A model of any other type throws ClassCastException here and in populateContent.
      return createShell(parent, (BackupPropertiesDialog) model, style);
   }

   @Override
   protected void populateContent(Composite contentPane, AbstractDialog model) {
      buildContent(contentPane, (BackupPropertiesDialog) model);
   }
}
