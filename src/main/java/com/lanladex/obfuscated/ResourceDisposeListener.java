/*
 * On a dispose event, disposes every CountedImage in the owner's perspectiveModels collection and
 * empties it.
 */
package com.lanladex.obfuscated;

import java.util.Iterator;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ResourceDisposeListener implements DisposeListener {

  final PerspectiveComposite owner;

    ResourceDisposeListener(PerspectiveComposite perspectiveComposite) {
      this.owner = perspectiveComposite;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
      Iterator<CountedImage> imagesIt = owner.perspectiveModels.iterator();
      while (imagesIt.hasNext()) {
        CountedImage currentRes = imagesIt.next();
        currentRes.dispose();
        // Removing through the iterator avoids ConcurrentModificationException while the loop is
        // still walking the collection.
        imagesIt.remove();
      }
    }
  }
