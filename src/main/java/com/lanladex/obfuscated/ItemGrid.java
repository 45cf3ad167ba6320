/*
 * A grid of up to fifteen image labels, one per identity of a user. setItems reads the user's
 * identities and asks the handler for an image for each. It fills labels in order and skips
 * identities that have no image. Each label carries a mouse listener and a tooltip listener bound
 * to its slot index. openItem acts on one identity by type: it copies an email through the
 * handler, blocks on a profile dialog, or loads an address through the IconCache service. The grid
 * disposes the handler when it is disposed.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ItemGrid extends GridComposite
  implements DisposeListener
{
  private ContactEmailHelper itemHandler;
  Label[] labels;

  public ItemGrid(Composite parent, ContactEmailHelper handler, ColorScheme colorScheme)
  {
    super(parent, 16, false, 0);
    addDisposeListener(this);
    this.itemHandler = handler;
    // Fifteen fixed slots; showItems relies on this same count when it stops filling.
    this.labels = new Label[15];
    int i = 0;
    while (i < 15)
    {
      // Copies the loop index so each listener keeps its own slot number.
      int j = i;
      this.labels[i] = WidgetFactory.createPlainLabel(this, 0);
      this.labels[i].addMouseListener(new ItemMouseDownListener(this, j, parent));
      this.labels[i].addListener(6, new TooltipListener2(this, j));
      i++;
    }
    layout();
  }

  public void setItems(UserContainer user, Refreshable9 refreshable)
  {
    refreshItems(user, refreshable);
  }

  final void openItem(Identity identity)
    throws ItemEmptyException
  {
    IconCache iconCache;
    // Several identity types open a blocking profile dialog, and one builds a profile address from
    // the identifier. Any other type loads its own URL, and an empty URL does nothing.
    if ((identity instanceof EmailIdentity))
    {
      this.itemHandler.copyContactEmail(identity);
    }
    else if ((identity instanceof SkypeContact))
    {
      openDialog(identity);
    }
    else if ((identity instanceof FacebookAccount))
    {
      String profileUrl = "http://www.new.facebook.com/friends/#/profile.php?id=" + identity.getIdentifier();
      iconCache = FacadeApplication.getService(IconCache.class);
      iconCache.loadImage(getDisplay(), profileUrl, false);
    }
    else if ((identity instanceof MsnIdentity))
    {
      openDialog(identity);
    }
    else if ((identity instanceof GTalkIdentity))
    {
      openDialog(identity);
    }
    else if ((identity instanceof VoxIdentity))
    {
      openDialog(identity);
    }
    else if ((identity instanceof JabberAccount))
    {
      openDialog(identity);
    }
    else
    {
      String url = identity.getUrl();
      if (url.length() > 0)
      {
        iconCache = FacadeApplication.getService(IconCache.class);
        iconCache.loadImage(getDisplay(), url, false);
      }
    }
  }

  private void openDialog(Identity identity)
  {
    LinkProfilePage page = new LinkProfilePage();
    LinkProfileDialog dialog = new LinkProfileDialog(getShell(), page, identity);
    dialog.open();
    // Waits until the dialog closes, so openItem returns only after the user is done with it.
    dialog.waitForClose();
  }

  private void refreshItems(UserContainer user, Refreshable9 refreshable)
  {
    try
    {
      Identity[] identities = user.getElements();
      showItems(identities, refreshable);
    }
    catch (ItemEmptyException e)
    {
      // ItemEmptyException counts as no identities, so every label image is cleared.
      showItems(new Identity[0], refreshable);
    }
  }

  private void showItems(Identity[] identities, Refreshable9 refreshable)
  {
    int i = 0;
    Label[] labelArray = this.labels;
    int k = labelArray.length;
    for (int m = 0; m < k; m++)
    {
      Label label = labelArray[m];
      // Clears every image first, so slots from an earlier call don't keep stale pictures.
      label.setImage(null);
    }
    Identity[] identityArray = identities;
    int n = identityArray.length;
    for (int i1 = 0; i1 < n; i1++)
    {
      Identity identity = identityArray[i1];
      Image image = this.itemHandler.getImage(identity, refreshable);
      // Example: 20 identities that all have images fill slots 0 to 14. The other five still go
      // through getImage but are skipped.
      if ((image == null) || (i >= 15))
        continue;
      this.labels[i].setData(identity);
      this.labels[i].setImage(image);
      this.labels[i].setCursor(this.labels[i].getDisplay().getSystemCursor(21));
      i++;
    }
    layout();
  }

  public void widgetDisposed(DisposeEvent e)
  {
    // The grid owns the handler and releases it together with the widget.
    this.itemHandler.dispose();
  }
}
