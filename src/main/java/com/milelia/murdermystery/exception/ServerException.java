/*
 * Marker throwable with no fields of its own; callers tell failures apart by type.
 */
package com.milelia.murdermystery.exception;

public class ServerException extends Throwable {
}
