/*
 * Four decisions: FAIL, REPLACE, RENAME and SKIP, in that ordinal order.
 */
package com.lanladex.domain.meta.transactions.targetfinder;

public enum EDecision
{
   FAIL, REPLACE, RENAME, SKIP

}
