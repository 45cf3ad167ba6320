/*
 * Footer for an error message. Its help text is a report link, preceded by a proxy-settings link
 * when the error is a connection problem. The checkbox's clickability and the busy state come from
 * the error's feedback flags.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;

class ReportErrorMessage extends AgainFooter {
  final ExceptionBase info;
  
  ReportErrorMessage(ExceptionBase globalErrorInfo, String message, String actionLabel, String checkboxLabel) {
  super(message, actionLabel, checkboxLabel);

  info = globalErrorInfo;
  } 

  @Override
  public String getHelpUrl() {
    // For example, a connection problem yields the proxy link, " / ", then the report text; any
    // other error yields the report text alone.
    String reportError = LocalizedMessages.getString("InfoErrorFacade.ShowReport", LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "report"));

    if (this.info.isConnectionProblem()) {
      String internetProxySettings = "<a " + LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "proxy") + ">" + 
        LocalizedMessages.getString("InternetProxyPropertiesFacade.settings") + "</a>";

      return internetProxySettings + " / " + reportError;
    }

    return reportError;
  }

  @Override
  public boolean isClickable()
  {
    return this.info.feedback.isIgnorable();
  }

  @Override
  public boolean isBusy()
  {
    return this.info.feedback.isReportable();
  }
}
