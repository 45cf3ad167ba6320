/*
 * Creates an element in two stages. First the request handler gets a task, a fresh key of type 1
 * and the decoder, and the call blocks until the task yields the final key. Then a backup entry is
 * recorded and a CreateProtectedElementTransaction is scheduled and awaited. A
 * TransactionExecutionException becomes a localized FeedbackException, and a PromocodeException is
 * wrapped in one. An existing element makes the whole sequence run again with a new message key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.identity.internal.server.exceptions.UsernameHasBeenTakenException;
import com.lanladex.domain.identity.users.PromocodeException;
import com.lanladex.domain.meta.exception.ElementAlreadyExistingException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.io.IOException;

/**
 * Creates new elements through the request handler and submits the matching
 * creation transaction.
 */
public class ElementCreator
{

   private final ElementRegistry2 accounts;

   private final RequestHandler service;

   public ElementCreator(RequestHandler sc, ElementRegistry2 accounts)
   {
      service = sc;
      this.accounts = accounts;
   }

   public ElementKey createElement(CipherPair keys, Message301 message,
         UserName2 rules, String comment, String version, String hash)
         throws FeedbackException, UsernameHasBeenTakenException, IOException,
         InterruptedException
   {
      try
      {

         final ElementKey initialKey = AppContext.getSession().getKeyFactory()
               .createKey((byte) 1);

         final ElementCreationTask task = new ElementCreationTask(this);
         service.onElementEvent(task, message, initialKey, keys.getDecoder(),
               version, hash);
         final ElementKey properKey = task.awaitElementKey();

         // The backup entry pairs the message's name and key with the initial key, not with the
         // final key returned to the caller.
         accounts.addEntry(new BackupElement(message.getName(), message
               .getKey(), initialKey));

         // The task's listener is read only after awaitElementKey has returned.
         message.setCountry(task.listener);
         final CreateProtectedElementTransaction request = new CreateProtectedElementTransaction(
               message, rules, properKey, comment, initialKey, keys);

         AppContext.getSession().getSyncService().scheduleNow(request);
         // The key is returned only after the scheduled transaction has completed.
         request.awaitCompletion();
         return properKey;
      }
      catch (TransactionExecutionException e)
      {
         throw new FeedbackException(LocalizedMessages
               .getString("Error.Creator.1"), e);
      }
      catch (PromocodeException e1)
      {
         throw new FeedbackException(e1, false);
      }
      catch (ElementAlreadyExistingException e2)
      {
         // retry with a freshly created key
         message.setKey(AppContext.getSession().getKeyFactory().createKey(
               (byte) 11));
         // Each retry repeats every step, including a new initial key and another backup entry.
         return createElement(keys, message, rules, comment, version, hash);
      }

   }
}
