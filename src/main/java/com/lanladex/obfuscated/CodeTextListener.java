package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CodeTextListener implements ModifyListener
{
    final LoginPanel form;
    CodeTextListener(LoginPanel paramLoginForm)
    {
        this.form = paramLoginForm;
    }

    /**
     * Handles pasting a whole contract code into the first field: nineteen characters as four
     * dash-separated groups of four, optionally followed by username and password lines.
     */
    public void modifyText(ModifyEvent paramModifyEvent)
    {
        this.form.clearError();
        String str1 = this.form.contractPart1.getText();
        String str2 = null;
        String str3 = null;
        int i;

        // XXX 'Magic numbers' in indexOf and substring expressions: this is dangerous
        // if the contract codes or the username/password rules ever change.

        if ((str1.length() > 19) && (str1.indexOf(10) == 19))
        {
            str2 = str1.substring(20, str1.length());
            if ((i = str2.indexOf(10)) > -1)
            {
                if (str2.length() > i)
                {
                    str3 = str2.substring(i + 1);
                    if (str3.indexOf(10) > -1)
                        str3 = str3.substring(0, str3.indexOf(10));
                }
                str2 = str2.substring(0, i);
            }
            str1 = str1.substring(0, 19);
        }
        else if ((str1.length() > 20) && (str1.indexOf(13) == 19) && (str1.indexOf(10) == 20))
        {
            str2 = str1.substring(21, str1.length());
            // The username ends at the first CR, and the password runs from after the first LF up
            // to the next CR.
            if ((str2.indexOf(10) > -1) && ((i = str2.indexOf(13)) > -1))
            {
                if (str2.length() > str2.indexOf(10))
                {
                    str3 = str2.substring(str2.indexOf(10) + 1);
                    if (str3.indexOf(13) > -1)
                        str3 = str3.substring(0, str3.indexOf(13));
                }
                str2 = str2.substring(0, i);
            }
            str1 = str1.substring(0, 19);
        }

        // Example: "ABCD-EFGH-IJKL-MNOP" splits into four groups of four, and each group goes into
        // its own contract field.
        if (str1.length() == 19)
        {
            if (str1.indexOf(45) > -1)
            {
                String[] arrayOfString = str1.split("-");
                if (arrayOfString.length == 4)
                {
                    boolean bool = true;
                    for (String str4 : arrayOfString)
                    {
                        if (str4.length() != 4)
                        {
                            bool = false;
                            break;
                        }

                    }

                    if (bool)
                    {
                        this.form.contractPart1.setText(arrayOfString[0]);
                        this.form.contractPart2.setText(arrayOfString[1]);
                        this.form.contractPart3.setText(arrayOfString[2]);
                        this.form.contractPart4.setText(arrayOfString[3]);

                        if (str2 != null)
                        {
                            this.form.usernameText.setText(str2);
                            if (str3 != null)
                                this.form.passwordText.setText(str3);
                            this.form.passwordText.setFocus();
                        }
                        else
                        {
                            this.form.usernameText.setFocus();
                        }
                        // Submits at once only when a password is present, whether pasted now or
                        // typed before.
                        if (this.form.passwordText.getText().length() > 0)
                        {
                            this.form.updateOkEnabled();
                            this.form.submitLogin();
                        }

                        return;
                    }
                }
            }
        }

        this.form.updateOkEnabled();

        // Typing a fourth character moves focus to the next part; longer input that is not a full
        // code is cut to four characters.
        if (str1.length() == 4)
            this.form.contractPart2.setFocus();
        else if (str1.length() > 4)
            this.form.contractPart1.setText(str1.substring(0, 4));
    }
}
