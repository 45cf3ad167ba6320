/*
 * Keeps the two size fields of a ResizeDialog tied by the controller's aspect ratio while the
 * height field is edited, and records the larger of the two values as the controller's result.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class RatioTextListener
    implements ModifyListener
{

    final ResizeDialog owner;

    RatioTextListener (ResizeDialog dialog)
    {
        owner = dialog;
    }

    public void modifyText (ModifyEvent e)
    {
        try
        {
            // Edits are handled only while the height field has focus and holds text.
            if (owner.heightText.isFocusControl ()
                && !owner.heightText.getText ().equals (""))
            {
                if (owner.isNumeric (owner.heightText.getText ()))
                {
                    // Width is height times the ratio, rounded: height 100 with ratio 1.5 gives
                    // width 150, and the result is max(150, 100) = 150.
                    long height = Math.round ((Double.parseDouble (
                        owner.heightText.getText ())
                        * ((ResizeDialogFacade) owner.getController ())
                            .getAspectRatio ()));
                    owner.widthText.setText (Long.toString (height));
                    int result = Math.max (Integer.parseInt (owner.widthText
                        .getText ()), Integer.parseInt (owner.heightText
                        .getText ()));
                    ((ResizeDialogFacade) owner.getController ()).setResult (result);
                }
                else
                {
                    // Here the height text is set from the width text divided by the ratio.
                    long width = Math.round ((Double.parseDouble (
                        owner.widthText.getText ())
                        / ((ResizeDialogFacade) owner.getController ())
                            .getAspectRatio ()));
                    owner.heightText.setText (Long.toString (width));
                }
            }
        }
        catch (NumberFormatException ex)
        {
        }
    }
}
