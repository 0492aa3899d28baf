/*
 * Declares an empty generic class with one type parameter and no members.
 */
package com.milelia.murdermystery.module.room.util;

public class ProtoUtils<T> {
}
