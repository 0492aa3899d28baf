/*
 * A Throwable subtype with no members of its own, so callers tell it apart only by its type.
 */
package com.milelia.murdermystery.module.user.exception;

public class AccountException extends Throwable {
}
