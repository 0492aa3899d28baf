/*
 * One cell in a role picker, starting neither selected nor marked as a task.
 */
package com.milelia.murdermystery.module.room.model;

public class RoleSelectGridModel {

    public String headurl;
    public String name;
    public boolean isTask = false;
    public boolean isSelect = false;
    public int roleid;
}
