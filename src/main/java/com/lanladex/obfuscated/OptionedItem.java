package com.lanladex.obfuscated;

import java.util.List;

/**
 * A list option shown as a group of radio buttons instead of a combo.
 */
public abstract class OptionedItem extends SelectableListOption {

	public OptionedItem(String propertyName, int settingType, List availableValues) {
		super(propertyName, settingType, availableValues);
	}
}
