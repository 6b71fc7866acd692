/*
 * Unchecked exception that carries only a message, so SDK code can fail without declaring it.
 */
package com.lanrelor.orion.hx.exception;

public class SdkRuntimeException extends RuntimeException {

    public SdkRuntimeException(String message) {
        super(message);
    }
}
