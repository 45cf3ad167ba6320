/*
 * Yes/no answer with an always flag; get(yes, always) builds it and isYes and isAlways split it
 * back, so get(false, true) gives ALWAYS_NO.
 */
package com.lanladex.facade.common;

public enum EAgainQuestionAnswer
{
   YES, NO, ALWAYS_YES, ALWAYS_NO;


   public boolean isYes()
   {
      return this==YES||this==ALWAYS_YES;
   }


   public boolean isAlways()
   {
      return this==ALWAYS_YES||this==ALWAYS_NO;
   }


   public static EAgainQuestionAnswer get(boolean yes, boolean always)
   {
      return yes?(always?ALWAYS_YES:YES):(always?ALWAYS_NO:NO);
   }
}
