/*
 * Role text for one phase, with a default version and a detailed version.
 */
package com.milelia.murdermystery.module.room.model;

public class RoleDetailModel {

    public int phase;

    public String tx_default;

    public String tx_detail;
}
