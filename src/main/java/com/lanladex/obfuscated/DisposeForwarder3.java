/*
 * Ties a CountedImage's lifetime to an SWT widget: when the widget is disposed, this listener
 * disposes the image it was given.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeForwarder3 implements DisposeListener {
  final DetailsView outer;
  private final CountedImage disposable;
  DisposeForwarder3( DetailsView outer, CountedImage image ) {
    this.outer = outer;
    this.disposable = image;
  }

  @Override
  public void widgetDisposed( final DisposeEvent event ) {
    this.disposable.dispose();
  }
}
