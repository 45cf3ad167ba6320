/*
 * Titled HTML status section saying whether the DirectAccessManager is ready, adding its debug
 * text when it is not.
 */
package com.lanladex.obfuscated;

public class FilesystemIntegrationStatus extends HtmlSection {
   final private DirectAccessManager integration;

   public FilesystemIntegrationStatus(DirectAccessManager integration) {
      super("Filesystem Integration");
      this.integration = integration;
   }

   @Override
   public String getContent() {
      if (integration.isReady())
         return "Integration is ready.";
      return "Integration is not ready: " + integration.getDebugText();
   }
}
