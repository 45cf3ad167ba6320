/*
 * Menu action registered under FILE_REMOVE_FROM_FAVORITES with a star icon. It is visible only
 * when hasItems(selection, true) holds for the current selection, and running it calls unsubscribe
 * on each item that filterItems(selection, true) returns.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class RemoveFromFavoritesAction extends SelectionFilter
{
  @Override
  public MenuAction initFacade(MainWindow window, ActionContext context)
  {
    return super.initWithName(window, ActionFactory2.FILE_REMOVE_FROM_FAVORITES, context);
  }

  @Override
  protected void performAction(Selection selection, int mode)
    throws ItemEmptyException
  {
    for (AbstractItem item : filterItems(selection, true))
      item.unsubscribe();
  }

  @Override
  protected boolean checkVisible()
  {
    return hasItems(getSelection(), true);
  }

  @Override
  public Sprite getIcon()
  {
    return new ImageLoader3("actions/star.gif");
  }
}
