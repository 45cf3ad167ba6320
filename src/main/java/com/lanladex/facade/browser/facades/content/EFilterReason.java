/*
 * Three filter reasons, FAMILY2, UPLOAD2 and EXISTENCE, with no behavior.
 */
package com.lanladex.facade.browser.facades.content;

public enum EFilterReason
{
   FAMILY2, UPLOAD2, EXISTENCE
}
