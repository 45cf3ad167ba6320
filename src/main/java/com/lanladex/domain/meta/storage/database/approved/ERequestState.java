/*
 * Four request states, declared as CREATED, SENT_TO_SERVER, DECRYPTING, COMPLETED.
 */
package com.lanladex.domain.meta.storage.database.approved;

public enum ERequestState
{
   CREATED, SENT_TO_SERVER, DECRYPTING, COMPLETED

}
