/*
 * Unchecked exception that carries only a message, so callers need no throws clause.
 */
package com.mitezo.mojiezhanji.channelAPI.exception;

public class GalraTroRuntimeException extends RuntimeException {
    public GalraTroRuntimeException(String message) {
        super(message);
    }
}
