/*
 * Turns each visit callback into a message built from the same id, name, queued byte, flags, aux
 * slot, push array and claimed flag, and passes it with the visited element to the inherited
 * target's send method. The three overloads differ only in which message class they build for each
 * element type.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public class ElementEnqueuer extends BaseWrapper implements ItemVisitor2 {

  public ElementEnqueuer(ErrorDialogModel invoker) {
    super(invoker);
  }

  public void visit(SearchProcessor element, ElementKey id, String name, byte queued, int flags, int auxSlot, boolean[] push, boolean claimed) {
    this.target.send(new ElementDataRecord(id, name, queued, flags, auxSlot, push, claimed), element);
  }

  public void visit(ChangeListener element, ElementKey id, String name, byte queued, int flags, int auxSlot, boolean[] push, boolean claimed) {
    this.target.send(new ElementMessage(id, name, queued, flags, auxSlot, push, claimed), element);
  }

  public void visit(ResultHandler3 element, ElementKey id, String name, byte queued, int flags, int auxSlot, boolean[] push, boolean claimed) {
    this.target.send(new ElementDescriptorPacket(id, name, queued, flags, auxSlot, push, claimed), element);
  }

}
