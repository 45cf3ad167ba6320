/*
 * Selection handler for the backup interval combo. It advances the scheduled next run by the
 * chosen interval, or the last run when there is no next run, and puts the result into the
 * dialog's date and time fields.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;

import java.util.Calendar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BackupIntervalListener extends SelectionAdapter
{
	final BackupPropertiesDialog2 panel;

	BackupIntervalListener(BackupPropertiesDialog2 panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		long now = ServerClock.currentServerMillis();
		// The combo's selection index picks from the intervals in ascending order, so the combo
		// entries must be listed in that same order.
		EBackupInterval interval = EBackupInterval.getInAscendingOrder()[this.panel.intervalCombo.getSelectionIndex()];
		BackupPropertiesDialog propDialog = (BackupPropertiesDialog) this.panel.getController();
		Calendar date = propDialog.getNextRun();
		// if there is no next run, start from the last run
		if (date == null)
		{
			date = ((BackupPropertiesDialog) this.panel.getController()).getLastRun();
		}
		interval.increase(date);
		// A date that is still not later than the server time after adding the interval is
		// replaced by the current time, so the dialog is not set to a past run.
		if (date.getTimeInMillis() > now)
		{
			this.panel.setDateTime(date);
		}
		else
		{
			this.panel.setDateTime(Calendar.getInstance());
		}
	}
}
