/*
 * Contact backed by an e-mail identity that sends invitations and messages through the current
 * identity's dispatcher. Each send submits a fresh ClearRegistryTask as the result target and then
 * calls awaitResult on it. An IOException becomes a FeedbackException with a localized message,
 * and a SerializableException is rethrown wrapped in a RuntimeException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.util.Locale;

public class ContactItem extends Contact
{

	public ContactItem(final EmailIdentity emailIdent)
	{
		super(emailIdent);
	}

	@Override
	public void sendInvite(final ItemBatch files, final Locale locale, final String invitationText) throws FeedbackException
	{
		try
		{
			// submit throws SerializableException undeclared; this lets it be caught
			if (false) {
				throw (SerializableException) null;
			}
			// awaitResult throws IOException undeclared; this lets it be caught
			if (false) {
				throw (IOException) null;
			}
			final ClearRegistryTask lst = new ClearRegistryTask();
			// Passes the sender's user key, the locale's language code and this contact's
			// identifier along with the invitation text.
			AppContext.getIdentity().getDispatcher().submit(lst, AppContext.getIdentity().getUserKey(), locale.getLanguage(), getIdentity().getIdentifier(),
					invitationText, "");
			// Errors from the dispatched request surface here, which is why the call sits inside
			// the try.
			lst.awaitResult();
		}
		catch (final IOException ex)
		{
			throw new FeedbackException(LocalizedMessages.getString("Error.EmailContactInvitable.SendInvitation"), ex);
		}
		catch (final SerializableException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void sendMessage(final Locale locale, final AbstractElementItem elementItem, final String recipientMessage) throws FeedbackException
	{
		// An ItemEmptyException makes the method return without sending anything and without
		// reporting an error.
		try
		{
			// awaitResult throws IOException undeclared; this lets it be caught
			if (false) {
				throw (IOException) null;
			}
			// awaitResult throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			// awaitResult throws SerializableException undeclared; this lets it be caught
			if (false) {
				throw (SerializableException) null;
			}
			final ClearRegistryTask lst = new ClearRegistryTask();
			// The message has one recipient, this contact's identifier in a one-element array,
			// plus the item's name or default, its title and the root folder's context.
			AppContext.getIdentity()
					.getDispatcher()
					.submit(lst, locale.getLanguage(), new String[] { getIdentity().getIdentifier() }, elementItem.getNameOrDefault(), recipientMessage,
							elementItem.getTitle(), ElementFacade.getRootFolder().getContext());
			lst.awaitResult();
		}
		catch (final IOException ex)
		{
			throw new FeedbackException(LocalizedMessages.getString("Error.EmailContactInvitable.SendInvitation"), ex);
		}
		catch (final ItemEmptyException ex)
		{
		}
		catch (final InterruptedException ex)
		{
			// An interrupt ends the send quietly, and the flag is restored so callers further up
			// still see it.
			Thread.currentThread().interrupt();
		}
		catch (final SerializableException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	@Override
	public String getName()
	{
		// The display name is the contact's identifier.
		return getIdentifier();
	}
}
