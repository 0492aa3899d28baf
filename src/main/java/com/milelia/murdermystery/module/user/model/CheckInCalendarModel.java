/*
 * Holds one isSignDay flag, which stays false unless it is set, and no base response fields.
 */
package com.milelia.murdermystery.module.user.model;

public class CheckInCalendarModel {
    public boolean isSignDay = false;
}
