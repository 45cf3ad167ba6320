/*
 * View supplying localized title, subtitle, explanation and hint text, plus a chart panel built on
 * the current frontend's online-time log.
 */
package com.lanladex.obfuscated;

public class TradePropertiesCheck extends BaseView
{

    /**
     * Captured once when the view is constructed; a later change of frontend does not update it.
     */
    private OnlineTimeLog trades = DataApplication.getCurrentFrontend().getOnlineTimeLog();
    
    public String getTitle()
    {
        return LocalizedMessages.getString("TradeProperties.Trade");
    }
    public String getExplanation()
    {
        return LocalizedMessages.getString("CheckPropertiesFacade.0");
    }
    
    public String getSubtitle()
    {
        return LocalizedMessages.getString("CheckPropertiesFacade.1");
    }
    
    public boolean hasTrades()
    {
        // True only when the latest sample strictly exceeds the default rate; an equal value
        // counts as no trades.
        return trades.getLastSampleValue() > ConfigConstants.defaultRate;
    }
    
    public TableHeaderModel createPropertiesPanel()
    {
        return new QuotaChartPanel(trades);
    }
    
    public String getHint()
    {
        return LocalizedMessages.getString("CheckPropertiesFacade.6");
    }

}
