/*
 * Handles edits in the first contract-code field, which may receive a pasted block holding the
 * code and, optionally, a username and password. If the text reduces to 19 characters made of four
 * 4-character groups, it spreads the groups over the four fields, fills in the credentials, moves
 * focus, and submits when a password is present. Otherwise it only refreshes the OK state and then
 * moves focus or cuts the first field back.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CodeTextListener implements ModifyListener
{
    final LoginPanel form;
    CodeTextListener(LoginPanel panel)
    {
        this.form = panel;
    }

    public void modifyText(ModifyEvent e)
    {
        this.form.clearError();
        String code = this.form.contractPart1.getText();
        String username = null;
        String password = null;
        int i;

        // XXX 'Magic numbers' in indexOf and substring expressions: this is dangerous
        // if the contract codes or the username/password rules ever change.

        if ((code.length() > 19) && (code.indexOf(10) == 19))
        {
            // First form: character code 10 sits right after 19 characters. The username runs to
            // the next code 10, and the password runs from there to a further code 10 if there is
            // one. For example, 19 characters, 10, "bob", 10, "pw" gives username bob and password
            // pw.
            username = code.substring(20, code.length());
            if ((i = username.indexOf(10)) > -1)
            {
                if (username.length() > i)
                {
                    password = username.substring(i + 1);
                    if (password.indexOf(10) > -1)
                        password = password.substring(0, password.indexOf(10));
                }
                username = username.substring(0, i);
            }
            code = code.substring(0, 19);
        }
        else if ((code.length() > 20) && (code.indexOf(13) == 19) && (code.indexOf(10) == 20))
        {
            // Second form: code 13 then code 10 follow the 19 characters. The username ends at the
            // next code 13, and the password runs from after the next code 10 up to a code 13.
            username = code.substring(21, code.length());
            if ((username.indexOf(10) > -1) && ((i = username.indexOf(13)) > -1))
            {
                if (username.length() > username.indexOf(10))
                {
                    password = username.substring(username.indexOf(10) + 1);
                    if (password.indexOf(13) > -1)
                        password = password.substring(0, password.indexOf(13));
                }
                username = username.substring(0, i);
            }
            code = code.substring(0, 19);
        }

        if (code.length() == 19)
        {
            if (code.indexOf(45) > -1)
            {
                // The text counts as a full code only if it contains character 45 and splits on
                // "-" into exactly four parts of four characters.
                String[] parts = code.split("-");
                if (parts.length == 4)
                {
                    boolean wellFormed = true;
                    for (String part : parts)
                    {
                        if (part.length() != 4)
                        {
                            wellFormed = false;
                            break;
                        }

                    }

                    if (wellFormed)
                    {
                        this.form.contractPart1.setText(parts[0]);
                        this.form.contractPart2.setText(parts[1]);
                        this.form.contractPart3.setText(parts[2]);
                        this.form.contractPart4.setText(parts[3]);

                        if (username != null)
                        {
                            this.form.usernameText.setText(username);
                            if (password != null)
                                this.form.passwordText.setText(password);
                            this.form.passwordText.setFocus();
                        }
                        else
                        {
                            this.form.usernameText.setFocus();
                        }
                        // It submits only when the password field is non-empty, whether the
                        // password was just pasted or typed earlier. The return skips the
                        // single-field handling below.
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

        // Exactly four characters move focus to the second field; longer text is cut back to its
        // first four.
        if (code.length() == 4)
            this.form.contractPart2.setFocus();
        else if (code.length() > 4)
            this.form.contractPart1.setText(code.substring(0, 4));
    }
}
