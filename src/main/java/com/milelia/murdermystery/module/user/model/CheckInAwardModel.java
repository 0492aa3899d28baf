/*
 * Plain pair of a text and a url, not derived from BaseModel.
 */
package com.milelia.murdermystery.module.user.model;

public class CheckInAwardModel {
    public String text;
    public String url;
}
