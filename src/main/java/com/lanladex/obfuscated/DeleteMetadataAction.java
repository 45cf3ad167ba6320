/*
 * Named entry "deleteMetadata" bound to an ItemActionList, whose own owner goes to the superclass.
 */
package com.lanladex.obfuscated;

final class DeleteMetadataAction extends AbstractNamedEntry
{
   DeleteMetadataAction(ItemActionList g) {
      super("deleteMetadata", g.owner);
      owner = g;
   }

   final ItemActionList owner;
}
