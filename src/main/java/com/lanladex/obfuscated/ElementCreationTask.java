/*
 * Turns an element-creation callback into a blocking call: onElementEvent stores the CountryCode
 * and completes the inherited FutureResult with the element key, while awaitElementKey waits in
 * awaitResult and hands that key back. The listener field is assigned before complete is called,
 * so it is set by the time the result is delivered to a waiting caller.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.identity.internal.server.exceptions.UsernameHasBeenTakenException;
import com.lanladex.domain.identity.users.PromocodeException;
import com.lanladex.domain.meta.exception.ElementAlreadyExistingException;
import com.lanladex.rmi.exception.SerializableException;

import java.io.IOException;

class ElementCreationTask extends FutureResult implements ElementListener2 {

  final ElementCreator owner;

  ElementCreationTask(ElementCreator owner) {
    this.owner = owner;
  }

  public void onElementEvent(ElementKey elementKey, CountryCode ownKey) {
    // Stored ahead of complete so the value is in place before any waiting caller is released.
    this.listener = ownKey;
    super.complete(elementKey);
  }

  /**
   * Listed checked exceptions are rethrown unchanged; other SerializableExceptions become
   * RuntimeException.
   */
  public ElementKey awaitElementKey() throws UsernameHasBeenTakenException, PromocodeException, ElementAlreadyExistingException, IOException,
      InterruptedException {
    try {
      // awaitResult throws PromocodeException, UsernameHasBeenTakenException, ElementAlreadyExistingException, SerializableException, IOException and InterruptedException undeclared; this lets them be caught
      if (false) {
          throw (PromocodeException) null;
      }
      if (false) {
          throw (UsernameHasBeenTakenException) null;
      }
      if (false) {
          throw (ElementAlreadyExistingException) null;
      }
      if (false) {
          throw (SerializableException) null;
      }
      if (false) {
          throw (IOException) null;
      }
      if (false) {
          throw (InterruptedException) null;
      }
      // The cast relies on the result being an ElementKey, which is what onElementEvent passes to
      // complete.
      return (ElementKey) super.awaitResult();
    } catch (PromocodeException e) {
      throw e;
    } catch (UsernameHasBeenTakenException e) {
      throw e;
    } catch (ElementAlreadyExistingException e) {
      throw e;
    } catch (InterruptedException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    } catch (SerializableException e) {
      // Any SerializableException not matched by an earlier catch is wrapped, because this method
      // does not declare it.
      throw new RuntimeException(e);
    }
  }

  CountryCode listener;
}
