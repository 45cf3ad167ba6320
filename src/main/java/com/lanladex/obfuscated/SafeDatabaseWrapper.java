/*
 * Guards a key-value store: contains, get, put, remove and visit catch database exceptions and
 * pass them to handleException, returning false or null where a value is expected. clear,
 * getTable, closeDB and setAutoCompact call the store directly without this handling. The second
 * constructor opens a cursor on a table of the facade and wraps it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.DatabaseClosedDatabaseException;
import quickbase.exception.DatabaseException;

/**
 * Wraps a database connection. Database exceptions are logged, except for a closed database. In strict mode
 * file operation exceptions are rethrown as ApplicationRuntimeException.
 */
public class SafeDatabaseWrapper {
	private static final Logger log = LoggerFactory.getLogger(SafeDatabaseWrapper.class);
	private KeyValueStore database;

	public SafeDatabaseWrapper(KeyValueStore database) {
		super();
		this.database = database;
	}

	public SafeDatabaseWrapper(DatabaseFacade db, byte tableType, ByteSerializer keySerializer, ByteSerializer valueSerializer) {
		this(db.createCursor(tableType, keySerializer, valueSerializer));
	}
	
	/**
	 * A closed database is ignored silently; in strict mode a file-operation failure escapes as an
	 * unchecked ApplicationRuntimeException from whichever wrapper method caught it; everything
	 * else is logged at error level and the caller carries on.
	 */
	public void handleException(final DatabaseException e) {
		if (!(e instanceof DatabaseClosedDatabaseException)) {
			if (AppFlags.strictMode && e instanceof BasicFileOperationDatabaseException) {
				throw new ApplicationRuntimeException(e);
			}
			log.error("", e);
		}
	}

	public boolean contains(Object key) {
		try {
			return database.contains(key);
		} catch (DatabaseException e) {
			handleException(e);
			// A failed lookup therefore reads the same as an absent key.
			return false;
		}
	}
	
	public Object get(Object key) {
		try {
			return database.get(key);
		} catch (DatabaseException e) {
			handleException(e);
			// Callers can't tell this null apart from a missing key.
			return null;
		}
	}
	
	public void put(Object key, Object value) {
		try {
			database.put(key, value);
		} catch (DatabaseException e) {
			handleException(e);
		}
	}

	public void remove(Object key) {
		try {
			database.remove(key);
		} catch (DatabaseException e) {
			handleException(e);
		}
	}

	public void visit(Visitor visitor) {
		try {
			database.visit(visitor);
		} catch (DatabaseException e) {
			handleException(e);
		}
	}

	public void clear() {
		database.clear();
	}

	public IndexHeader getTable() {
		return database.getIndexHeader();
	}

	public void closeDB() {
		database.closeDB();
	}

	public void setAutoCompact(boolean b) {
		database.setAutoCompact(b);
	}
}
