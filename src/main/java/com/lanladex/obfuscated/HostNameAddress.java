/*
 * A global address that also carries a SimpleAddress element, written after the superclass data
 * and into headers; both constructors require a length of 2, 3 or 5. writeHeader has a mediated
 * form, which asks the online connection for a sub-code to OR into the lead byte and lets the
 * connection write more after the element. Its direct form uses a fixed lead byte.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

import java.nio.ByteBuffer;

public class HostNameAddress extends GlobalAddress {
   private SimpleAddress element;

   public HostNameAddress(ByteBuffer data, byte length) {
      super(data, length);
      assert length == 3 || length == 2 || length == 5;
      // The element follows the superclass data, the same order toBytes writes.
      element = SimpleAddress.read(data);
   }

   public HostNameAddress(SimpleAddress predecessor, SimpleAddress target, byte length) {
      super(target, length);
      assert predecessor != null;
      assert length == 3 || length == 2 || length == 5;
      element = predecessor;
   }

   @Override
   public void writeHeader(ByteBuffer target, Network network, boolean mediated) throws NotConnectedToNetworkException {
      if (mediated) {
         Connection online = (Connection) network.getOnlineNode();
         byte sub = online.getCode(element);
         target.put((byte) (0x90 | sub));
         element.toBytes(target);
         online.write(target, element, sub);
      } else {
         target.put((byte) 16);
         element.toBytes(target);
      }
   }

   public SimpleAddress getElement() {
      return element;
   }

   protected void setElement(SimpleAddress element) {
      this.element = element;
   }

   @Override
   public SimpleAddress getAddress() {
      return getElement();
   }

   @Override
   public String toString() {
      return getElement().toString() + " (" + getTypeString() + ", mediated over " + getRemoteAddress() + ")";
   }

   @Override
   public void toBytes(ByteBuffer bb) {
      super.toBytes(bb);
      getElement().toBytes(bb);
   }

}
