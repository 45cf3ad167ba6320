/*
 * Image scaler that encodes its output as JPEG through the com.sun JPEG codec. It falls back to
 * the inherited encoder when that codec throws any Exception or Error, such as a
 * NoClassDefFoundError when the codec classes are absent at run time.
 */
package com.lanladex.obfuscated;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.lanladex.common.exception.CannotReadImageException;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;

public class JpegFallbackEncoder extends ImageScaler {
   JpegFallbackEncoder(BufferedImage image, boolean lowQuality) {
      super(image, lowQuality);
   }

   JpegFallbackEncoder(ContentSource source, boolean lowQuality) throws CannotReadImageException {
      super(source, lowQuality);
   }

   protected void encodeImage(ByteArrayOutputStream stream, BufferedImage image, boolean lowQuality) {
      try {
         JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(stream);
         JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);
         BufferedImage converted;
         int width;
         int height;
         // drop the alpha band, JPEG has none
         if(image.getType() == 6) {
            width = image.getWidth();
            height = image.getHeight();
            converted = new BufferedImage(width, height, 5);
            WritableRaster raster = image.getRaster();
            int[] bands = new int[]{0, 1, 2};
            converted.setData(raster.createChild(0, 0, width, height, 0, 0, bands));
            image = converted;
         }

         // Quality is 0.70 for low quality and 0.85 otherwise. Passing false means
         // baseline-compatible tables are not forced.
         if(lowQuality) {
            param.setQuality(0.70F, false);
         } else {
            param.setQuality(0.85F, false);
         }

         encoder.setJPEGEncodeParam(param);
         encoder.encode(image);
      } catch (Exception e) {
         super.encodeImage(stream, image, lowQuality);
      } catch (Error e) {
         super.encodeImage(stream, image, lowQuality);
      }

   }
}
