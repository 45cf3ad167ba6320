/*
 * Property whose value is limited to a list of options. Values outside the list are replaced by
 * the first option, and callers read the option strings and get or set the selection by index.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.List;

/**
 * Property that behaves like a list option where only some selections are possible
 */
public abstract class SelectableListOption extends Property {
    private List options;

    /**
     * The passed list is used directly and the current value is appended to it if missing, so the
     * list must be modifiable and the current value is always one of the options afterwards.
     */
    public SelectableListOption(String propertyName, int settingType, List availableValues) {
        super(propertyName, settingType);
        this.options = availableValues;
        Object currentValue = getValue();
        if (!availableValues.contains(currentValue)) {
            availableValues.add(currentValue);
        }
    }

    public String[] getOptionStrings() {
        String[] optionStrings = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            optionStrings[i] = options.get(i).toString();
        }
        return optionStrings;
    }

    /**
     * Returns -1 when the current value is not in the list.
     */
    public int getSelectedIndex() {
        return options.indexOf(getValue());
    }

    /**
     * An index outside the list makes List.get throw before setValue is reached.
     */
    public void setSelectedIndex(int index) throws FeedbackException {
        setValue(options.get(index));
    }

    @Override
    protected Object prepareValue(Object newValue) {
        // With an empty list, get(0) throws IndexOutOfBoundsException.
        if (!options.contains(newValue)) {
            // fall back to the first available value
            newValue = options.get(0);
        }
        return newValue;
    }
}
