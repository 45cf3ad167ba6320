/*
 * Image for a favicon that loads its bytes on request: scheduleLoad queues a jittered task while
 * the image is not loaded, loadData stores the downloaded bytes or the IOException, and
 * createImage decodes the bytes, falls back to the favicon's default image after an error, and
 * otherwise uses the base image.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

import org.eclipse.swt.graphics.Image;

public class LazyImage extends CountedImage {

   private byte[] data;
   private IOException loadError;

   LazyImage(FavIcon source) {
      super(source);
   }

   @Override
   public boolean isLoaded() {
      // Loaded if the base class says so or bytes are present; a failed download leaves data null,
      // so a later scheduleLoad queues another attempt.
      return !super.isLoaded()?this.data != null:true;
   }

   final void loadData() {
      try {
         this.data = ((FavIcon)this.getSource()).downloadFavicon();
      } catch (IOException e) {
         this.loadError = e;
      }

   }

   @Override
   protected Image createImage(Sprite source) {
      return this.data != null?((FavIcon)this.getSource()).decodeImage(this.data):(this.loadError != null?((FavIcon)this.getSource()).getDefaultImage():super.createImage(source));
   }

   public void scheduleLoad(Refreshable9 ref) {
      if(!this.isLoaded()) {
         // Each call made while unloaded queues its own task, so two calls before the download
         // ends queue two tasks.
         TaskScheduler.instance.scheduleJittered(0L, 2000, new LoadTask(this, ref));
      }

   }

   public void scheduleLoad(BaseView value) {
      if(!this.isLoaded()) {
         TaskScheduler.instance.scheduleJittered(0L, 2000, new LoadIfNeededTask(this, value));
      }

   }
}
