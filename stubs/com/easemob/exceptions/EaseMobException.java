/* Stand-in for the Easemob 2.x chat SDK (no registry serves it): a refused SDK call. */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    private int errorCode;

    public EaseMobException(String message) {
        super(message);
    }

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
