package com.lanladex.facade.browser.items.items;

/**
 * This enumeration is used to set the filter states for the filter item files
 */
public enum EFilterState
{
   // there are three states (and the files are filtered accordingly): //

   UNKNOWN, // the file might not be decrypted, yet //
   OK, // this file should be show //
   NOTOK // this file shows be hidden //
}
