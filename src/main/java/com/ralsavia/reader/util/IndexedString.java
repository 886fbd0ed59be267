/*
 * Immutable pair of an integer index and a string, both public and final.
 */
package com.ralsavia.reader.util;

public class IndexedString {

    public final String value;
    public final int index;

    /**
     * Constructor for IndexedString
     */
    public IndexedString(int index, String value) {

        this.index = index;
        this.value = value;
    }
    
}
