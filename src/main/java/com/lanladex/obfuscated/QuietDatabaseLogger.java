/*
 * Database error logger whose log method discards each DatabaseException it is given without
 * recording it.
 */
package com.lanladex.obfuscated;

import quickbase.exception.DatabaseException;

class QuietDatabaseLogger extends DatabaseErrorLogger {
    final DataFileLoader owner;

    QuietDatabaseLogger(DataFileLoader loader) {
        owner = loader;
    }

    @Override
    protected void log(DatabaseException df) {
        //pretend there are no errors
    }
}
