/*
 * Static accessors for localized dialog labels; each getter looks up its key through
 * LocalizedMessages on every call rather than keeping the result.
 */
package com.lanladex.obfuscated;

public class DialogMessages
{
   public static String getOk()
   {
      return LocalizedMessages.getString("IDialogMessages.Ok");
   }

   public static String getMessage0()
   {
      return LocalizedMessages.getString("IDialogMessages.0");
   }

   public static String getCancel()
   {
      // Cancel is stored under the numbered key IDialogMessages.1, not under a named key like Ok.
      return LocalizedMessages.getString("IDialogMessages.1");
   }

   public static String getMessage2()
   {
      return LocalizedMessages.getString("IDialogMessages.2");
   }

   public static String getMessage3()
   {
      return LocalizedMessages.getString("IDialogMessages.3");
   }

   public static String getMessage4()
   {
      return LocalizedMessages.getString("IDialogMessages.4");
   }

   /**
    * Shared zero-length array, usable wherever an empty String[] is needed without allocating a
    * new one.
    */
   public static final String[] EMPTY_STRINGS = new String[0];

   public static String getSend()
   {
      // Send reads key number 6; number 5 is held by MESSAGE_5 below.
      return LocalizedMessages.getString("IDialogMessages.6");
   }

   public static String getClose()
   {
      return LocalizedMessages.getString("IDialogMessages.Close");
   }

   /**
    * Unlike the getters, this value is looked up only once, when the class is initialized, and is
    * then kept.
    */
   public static final String MESSAGE_5 = LocalizedMessages
         .getString("IDialogMessages.5");

   /**
    * Three tokens in index order, so PLACEHOLDERS[i] is "$" followed by i.
    */
   public static final String[] PLACEHOLDERS = new String[] {"$0", "$1", "$2"};

   public static String getYes()
   {
      return LocalizedMessages.getString("IDialogMessages.Yes");
   }

   public static String getNo()
   {
      return LocalizedMessages.getString("IDialogMessages.No");
   }

   public static String getCopyLink()
   {
      return LocalizedMessages.getString("IDialogMessages.CopyLink");

   }

   public static String getAdd()
   {
      return LocalizedMessages.getString("IDialogMessage.Add");

   }
   public static String getSetup()
   {
      return LocalizedMessages.getString("IDialogMessages.Setup");

   }

   public static String getBackLabel()
   {
      return LocalizedMessages.getString("IDialogMessages.Back");
   }

   public static String getNextLabel()
   {
      return LocalizedMessages.getString("IDialogMessages.Next");
   }

   public static String getFinishLabel()
   {
      return LocalizedMessages.getString("IDialogMessages.Finish");
   }
}
