package com.lanladex.obfuscated;

/**
 * Dialog with retry and exit choices shown at first startup for proxy settings. Its header text
 * embeds an application name that depends on the verbose flag.
 */
public class FirstStartupProxySettingsPage extends AbstractDialog {

        public FirstStartupProxySettingsPage() {
            super(new
                FeedbackModel(
                    LocalizedMessages
                            .getString("FirstStartupProxySettingsFacade.retry"), 
                    LocalizedMessages
                            .getString("FirstStartupProxySettingsFacade.exit") 
                    )
                );
            }
        
        @Override
        public DialogDescription getHeader() {
                String appName;
                // With the verbose flag, the application name comes from localized messages.
                // Otherwise a fixed name is used.
                if (AppFlags.verbose) {
                        appName = LocalizedMessages.getString("CloudBox.About.AppName"); 
                } else {
                        appName = "Lanladex"; 
                }
                return new DialogDescription(LocalizedMessages
                                .getString("FirstStartupProxySettingsFacade.header", appName)); 
        }
        
        @Override
        public String getTitle() {
                return LocalizedMessages.getString("FirstStartupProxySettingsFacade.title"); 
        }

        
}
