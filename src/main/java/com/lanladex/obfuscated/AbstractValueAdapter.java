package com.lanladex.obfuscated;

import java.util.Calendar;

/**
 * Date property of the user info editor: the date starts from a timestamp of the edited item, and
 * the editor writes it back when it saves.
 */
public abstract class AbstractValueAdapter extends CalendarDateValue {
	final UserInfoEditorDialog holder;

	public AbstractValueAdapter(UserInfoEditorDialog holder, String title, int flags) {
		super(title, flags);
		this.holder = holder;
		// Property's constructor computed the default before holder was set.
		init();
	}

	protected abstract long toTimeValue(UserContainer userContainer);

	protected abstract Object convert(Object value);

	@Override
	protected Object createDefaultValue() {
		Calendar date = Calendar.getInstance();
		if (holder != null) {
			date.setTimeInMillis(toTimeValue(holder.getItem()));
		}
		return date;
	}

	@Override
	protected Object prepareValue(Object value) {
		return convert(value);
	}

	/**
	 * Nothing to store here: UserInfoEditorDialog.save writes the date with the other fields.
	 */
	@Override
	protected void persistValue(Object value) {
	}
}
