/*
 * Enumerates the columns of a sync overview table, pairing each with a fixed position and a
 * display label that LocalizedMessages looks up once, when the enum is initialised. Several labels
 * reuse message keys from other screens.
 */
package com.lanladex.facade.dialog.sync;

import com.lanladex.obfuscated.LocalizedMessages;

public enum ESyncOverviewColumn {
	STATUS(0, LocalizedMessages.getString("ESyncOverviewColumn.status")),
	NAME(1, LocalizedMessages.getString("ViewSortByNameAction.0")),
	LOCAL_FOLDER(2, LocalizedMessages.getString("ESyncOverviewColumn.localfolder")),
	SIZE(3, LocalizedMessages.getString("ViewSortBySizeAction.0")),
	LAST_COMPLETION(4, LocalizedMessages.getString("ESyncOverviewColumn.lastcompletion")),
	UPLOAD_PROGRESS(5, LocalizedMessages.getString("AbstractTransferItemFacade.4")),
	COMPUTER(6, LocalizedMessages.getString("ESyncOverviewColumn.computer")),
	INTERVAL(7, LocalizedMessages.getString("BackupPropertiesWindow.Interval")),
	NEXT_SYNC(8, LocalizedMessages.getString("BackupPropertiesWindow.NextSync"));

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	/**
	 * Supplied by the constant; as declared, it runs from 0 to 8 and matches ordinal() for every
	 * constant.
	 */
	private int index;
	private String name;
	ESyncOverviewColumn(int index, String name) {
		this.index = index;
		this.name = name;
	}
}
