// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the members this app calls, written from its callers.
package com.lidroid.xutils.exception;

/** Checked exception thrown by DbUtils when SQL or entity mapping fails. */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
