/*
 * Adapts a keyed value of a UserInfoEditorDialog that holds a Calendar: its time value comes from
 * the container's timestamp, and convert casts the value and passes it through an overridable
 * normalize step.
 */
package com.lanladex.obfuscated;

import java.util.Calendar;

class CalendarValueAdapter extends AbstractValueAdapter {

    final UserInfoEditorDialog outer;

    CalendarValueAdapter(UserInfoEditorDialog outer, String key, int inflation) {
        super(outer, key, inflation);
        this.outer = outer;
    }

    @Override
    protected long toTimeValue(UserContainer value) {
        return value.getTimestamp();
    }

    protected Calendar normalize(Calendar in) {
        return in;
    }

    @Override
    protected Object convert(Object value) {
        return normalize((Calendar) value);
    }

}
