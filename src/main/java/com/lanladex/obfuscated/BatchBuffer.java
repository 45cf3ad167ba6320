/*
 * Holds a list of wrapped selections capped at 20 entries. Each addItem appends, the default index
 * is the next free position, and the list reports itself as root once full. Its parent is a
 * friends-home context on the root folder for the stored slot.
 */
package com.lanladex.obfuscated;

class BatchBuffer extends ItemList3
{
    private int slot;
    final FriendsHomeContainer container;
    
    public BatchBuffer(final FriendsHomeContainer container, final String s, final int slot) {
        super(s);
        this.container = container;
        this.slot = slot;
    }
    
    public void addItem(final ElementSource context, final ElementSelection elementSelection) {
        this.getItems().add(new WrappedItem(context, elementSelection.getElementKey(), new ConfirmedColumn(elementSelection)));
    }
    
    @Override
    public int getDefaultIndex() {
        return this.getItems().size();
    }
    
    @Override
    public boolean isRoot() {
        return this.getItems().size() >= 20;
    }
    
    @Override
    public int getMaxIndex() {
        return 20;
    }
    
    @Override
    public FileContext getParent() {
        return new FriendsHomeContext(ElementFacade.getRootFolder(), this.slot);
    }
}
