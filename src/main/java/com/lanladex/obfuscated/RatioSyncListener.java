/*
 * Keeps a resize dialog's width and height in its aspect ratio while the user types a width, and
 * records the larger side as the dialog's result.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class RatioSyncListener implements ModifyListener {
    final ResizeDialog binding;

    RatioSyncListener(ResizeDialog context) {
        this.binding = context;
    }

    public void modifyText(ModifyEvent e) {
        // Reacts only when the width field has focus and is non-empty, so text changes made while
        // focus is elsewhere are ignored.
        if (binding.widthText.isFocusControl() && !binding.widthText.getText().equals("")) {
            if (binding.isNumeric(binding.widthText.getText())) {
                double newvalue = Double.parseDouble(binding.widthText.getText());
                // Example: width 800 with ratio 1.6 gives height 500, and the result becomes 800,
                // the larger side.
                long autoheight = Math.round(newvalue / ((ResizeDialogFacade) binding.getController()).getAspectRatio());
                binding.heightText.setText(Long.toString(autoheight));
                int res = Math.max(
                        Integer.parseInt(binding.widthText.getText()),
                        Integer.parseInt(binding.heightText.getText()));
                ((ResizeDialogFacade) binding.getController()).setResult(res);
            } else {
                // If the width text is not numeric, it is overwritten with height times ratio,
                // rounded: height 500 at ratio 1.6 restores 800.
                double multiplication = ((ResizeDialogFacade) binding.getController()).getAspectRatio()
                        * Double.parseDouble(binding.heightText.getText());
                long autowidth = Math.round(multiplication);
                binding.widthText.setText(Long.toString(autowidth));
            }
        }
    }
}
