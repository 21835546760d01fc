/*
 * Abstract content provider base holding a per-thread transaction flag, null on each thread until
 * set.
 */
package com.free.woodworking3;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();
}
