package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * One title/value row of a two-column grid: a title label and the control that shows the value,
 * either a plain label or a clickable label.
 */
class LabelValuePair {
    private final Label titleLabel;
    private final Label valueLabel;
    private final ClickableLabel clickableValue;

    LabelValuePair(Label titleLabel, Label valueLabel) {
        this.titleLabel = titleLabel;
        this.valueLabel = valueLabel;
        this.clickableValue = null;
    }

    LabelValuePair(Label titleLabel, ClickableLabel clickableValue) {
        this.titleLabel = titleLabel;
        this.valueLabel = clickableValue.getLabel();
        this.clickableValue = clickableValue;
    }

    public Label getTitleLabel() {
        return this.titleLabel;
    }

    public Control getValueControl() {
        return this.valueLabel;
    }

    public void setTitle(String title) {
        this.titleLabel.setText(title == null ? "" : WidgetFactory.escapeMnemonic(title));
    }

    /**
     * A null value clears the text.
     */
    public void setValue(String value) {
        String text = value == null ? "" : value;
        if (this.clickableValue != null) {
            this.clickableValue.setText(text);
        } else {
            this.valueLabel.setText(WidgetFactory.escapeMnemonic(text));
        }
    }
}
