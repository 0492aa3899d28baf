/*
 * One row of the log_add table, with one public field per column. toString shows only type and
 * fail_reason.
 */
package com.milelia.murdermystery.db.model;

public class LogAddDbModel {

    /**
     * Left at 0 for a new row, so the insert binds NULL and the database assigns the key.
     */
    public long _id;

    public String type;

    public int room_id;

    public String user_id;

    public int stage;

    public String timestamp;

    public String device_id;

    public String phone_model;

    public String network;

    public String app_version;

    public String app_system;

    public String fail_reason;


    @Override
    public String toString() {
        return "type = " + type + ",fail_reason = " + fail_reason;
    }
}
