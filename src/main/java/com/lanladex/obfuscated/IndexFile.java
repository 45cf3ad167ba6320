package com.lanladex.obfuscated;

import gnu.trove.TIntProcedure;

import quickbase.exception.BasicFileOperationDatabaseException;

/**
 * An index file that maps entry indexes to stored positions.
 */
public interface IndexFile
{

    /**
     * @return the header providing access to additional information
     */
    IndexHeader getHeader();

    /**
     * @param index
     *            of the entry
     * @return the stored position of the entry
     */
    long getPosition(int index);

    /**
     * @param index
     *            of the entry
     * @param storedPosition
     *            the position to be stored for the entry
     */
    void setPosition(int index, long storedPosition);

    /**
     * Sets the flag of the entry to true or false.
     * 
     * @param position
     *            of the entry
     * @param flag
     *            true or false
     */
    void setEntryFlag(long position, boolean flag);

    /**
     * Renames the index file.
     * 
     * @param suffix
     *            the suffix for the new name
     */
    void rename(String suffix) throws BasicFileOperationDatabaseException;

    /**
     * Deletes the index file
     */
    void deleteFile();

    /**
     * Loops through all entries and passes them to the visitor procedure.
     * 
     * @param procedure
     *            the procedure to call for each entry
     */
    void visitIndex(TIntProcedure procedure) throws BasicFileOperationDatabaseException;

    /**
     * Clears all references and resets the entire list.
     */
    void clear();

}
