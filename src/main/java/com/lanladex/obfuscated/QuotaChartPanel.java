/*
 * Builds a chart header with a localized title and four labels (100%, 0%, a localized caption and
 * the formatted first sample time), then two columns: the sampled series and a flat target line.
 * Sample times are divided by one million and values multiplied by 1000 into ints, so 0.25 becomes
 * 250 on the series' scale of 1000. The target is defaultRate times 100 on a scale of 100, so 0.5
 * becomes 50.
 */
package com.lanladex.obfuscated;

public class QuotaChartPanel extends TableHeaderModel {

        public QuotaChartPanel(OnlineTimeLog timeLog) {   
            super(LocalizedMessages.getString("QuotaPrefsBodyFacade.3"),    
                new String[] {"100%", "0%", LocalizedMessages.getString("QuotaPrefsBodyFacade.23"), 
                        ByteFormat.formatDateOrTimeDefault(timeLog.getFirstSampleTime())}, null);
            
            // Both arrays are sized from the values, so getSampleTimes() must have at least as
            // many entries or the loop throws.
            int times[] = new int[timeLog.getSampleValues().length];
            int values[] = new int[timeLog.getSampleValues().length];
            for (int i = 0; i < values.length; i++) {
                times[i] = (int)(timeLog.getSampleTimes()[i] / 1000L / 1000L);
                values[i] = (int)(timeLog.getSampleValues()[i] * 1000.0);
            }
            ShareLayout chart = new ShareLayout(times, values, 1000, true);
            int targetRate = (int)(ConfigConstants.defaultRate * 100.0);
            ShareLayout aim = new ShareLayout(new int[] {targetRate}, 100, false);
            setColumns(chart, aim);
            
        }
   
   
}
