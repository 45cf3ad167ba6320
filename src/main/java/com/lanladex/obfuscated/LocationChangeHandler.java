/*
 * Watches the login browser for the authorization redirect and, once it appears, hands the full
 * redirect URL to the grant panel, completes the grant and runs the dialog's main action. OAuth,
 * access and argument errors are shown on the page, while a feedback failure disposes the page's
 * control.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.widgets.Control;
import org.scribe.exceptions.OAuthException;

class LocationChangeHandler extends LocationAdapter {

    final LoginPage owner;

    LocationChangeHandler(LoginPage loginPage) {
        owner = loginPage;
    }

    @Override
    public void changed(LocationEvent event) {
        // Other locations are ignored, so only the redirect starts the grant.
        if (event.location.startsWith(ButtonImages.getAuthorizationRedirectUrl())) {
            try {
                // runAction throws FeedbackException and InterruptedException undeclared; this lets them be caught
                if (false) {
                    throw (FeedbackException) null;
                }
                if (false) {
                    throw (InterruptedException) null;
                }

                ((GrantAccessPanel) owner.getController()).setMessage(event.location);
                ((GrantAccessPanel) owner.getController()).grant();

                // Runs only after grant returns without throwing, so a failed grant never triggers
                // the action.
                owner.getMainPanel().runAction();
            } catch (OAuthException e) {

                owner.showError(e);
            } catch (AccessException wc) {

                owner.showError(wc);
            } catch (IllegalArgumentException e) {

                owner.showError(e);
            } catch (final FeedbackException e) {
                // The control is disposed only if it exists and has not been disposed already.
                final Control control = owner.getControl();
                if (control != null && !control.isDisposed()) {
                    control.dispose();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers further up can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }
}
