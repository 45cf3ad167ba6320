package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Row of 15 image labels, each showing one identity and opening it when clicked.
 */
public class ItemGrid extends GridComposite
  implements DisposeListener
{
  private ContactEmailHelper itemHandler;
  Label[] labels;

  public ItemGrid(Composite paramComposite, ContactEmailHelper paramEntityHandler, ColorScheme paramColorScheme)
  {
    super(paramComposite, 16, false, 0);
    addDisposeListener(this);
    this.itemHandler = paramEntityHandler;
    // The count of 15 must match the limit checked in showItems; identities past the 15th are not
    // shown.
    this.labels = new Label[15];
    int i = 0;
    while (i < 15)
    {
      // Copy of the loop index captured by the listeners, so each label knows its own slot.
      int j = i;
      this.labels[i] = WidgetFactory.createPlainLabel(this, 0);
      this.labels[i].addMouseListener(new ItemMouseDownListener(this, j, paramComposite));
      this.labels[i].addListener(6, new TooltipListener2(this, j));
      i++;
    }
    layout();
  }

  public void setItems(UserContainer paramEntityList, Refreshable9 paramDialogWindow)
  {
    refreshItems(paramEntityList, paramDialogWindow);
  }

  /**
   * Acts by identity type: email identities copy the contact email, chat-style identities open the
   * link dialog, and Facebook or other identities with a profile URL hand that URL to the icon
   * cache.
   */
  final void openItem(Identity paramIdentity)
    throws ItemEmptyException
  {
    IconCache localImageCache;
    if ((paramIdentity instanceof EmailIdentity))
    {
      this.itemHandler.copyContactEmail(paramIdentity);
    }
    else if ((paramIdentity instanceof SkypeContact))
    {
      openDialog(paramIdentity);
    }
    else if ((paramIdentity instanceof FacebookAccount))
    {
      String str1 = "http://www.new.facebook.com/friends/#/profile.php?id=" + paramIdentity.getIdentifier();
      localImageCache = FacadeApplication.getService(IconCache.class);
      localImageCache.loadImage(getDisplay(), str1, false);
    }
    else if ((paramIdentity instanceof MsnIdentity))
    {
      openDialog(paramIdentity);
    }
    else if ((paramIdentity instanceof GTalkIdentity))
    {
      openDialog(paramIdentity);
    }
    else if ((paramIdentity instanceof VoxIdentity))
    {
      openDialog(paramIdentity);
    }
    else if ((paramIdentity instanceof JabberAccount))
    {
      openDialog(paramIdentity);
    }
    else
    {
      String str2 = paramIdentity.getUrl();
      // Identities with an empty profile URL are ignored.
      if (str2.length() > 0)
      {
        localImageCache = FacadeApplication.getService(IconCache.class);
        localImageCache.loadImage(getDisplay(), str2, false);
      }
    }
  }

  private void openDialog(Identity paramIdentity)
  {
    LinkProfilePage localLinkProfilePage = new LinkProfilePage();
    LinkProfileDialog localLinkProfileDialog = new LinkProfileDialog(getShell(), localLinkProfilePage, paramIdentity);
    localLinkProfileDialog.open();
    // Blocks until the dialog is closed.
    localLinkProfileDialog.waitForClose();
  }

  /**
   * An empty container throws ItemEmptyException; that case clears the grid instead of leaving old
   * images.
   */
  private void refreshItems(UserContainer paramEntityList, Refreshable9 paramDialogWindow)
  {
    try
    {
      Identity[] arrayOfIdentity = paramEntityList.getElements();
      showItems(arrayOfIdentity, paramDialogWindow);
    }
    catch (ItemEmptyException localItemEmptyException)
    {
      showItems(new Identity[0], paramDialogWindow);
    }
  }

  /**
   * Clears every label image first, then fills slots in order. Identities with no image take no
   * slot, so labels stay packed to the left.
   */
  private void showItems(Identity[] paramArrayOfIdentity, Refreshable9 paramDialogWindow)
  {
    int i = 0;
    Label[] arrayOfLabel = this.labels;
    int k = arrayOfLabel.length;
    for (int m = 0; m < k; m++)
    {
      Label localLabel = arrayOfLabel[m];
      localLabel.setImage(null);
    }
    Identity[] arrayOfIdentity = paramArrayOfIdentity;
    int n = arrayOfIdentity.length;
    for (int i1 = 0; i1 < n; i1++)
    {
      Identity localIdentity = arrayOfIdentity[i1];
      Image localImage = this.itemHandler.getImage(localIdentity, paramDialogWindow);
      // Iteration goes on past 15 without filling; getImage is still called for every identity.
      if ((localImage == null) || (i >= 15))
        continue;
      this.labels[i].setData(localIdentity);
      this.labels[i].setImage(localImage);
      this.labels[i].setCursor(this.labels[i].getDisplay().getSystemCursor(21));
      i++;
    }
    layout();
  }

  /**
   * The grid owns the item handler and disposes it with the widget.
   */
  public void widgetDisposed(DisposeEvent paramDisposeEvent)
  {
    this.itemHandler.dispose();
  }
}
