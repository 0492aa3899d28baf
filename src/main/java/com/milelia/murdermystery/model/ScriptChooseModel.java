/*
 * Stands alone rather than extending BaseModel and holds an id, desc, name and a list of options,
 * each with an int id and text.
 */
package com.milelia.murdermystery.model;

import java.util.List;

public class ScriptChooseModel {
    public int id;
    public String desc;
    public String name;
    public List<OptionsBean> options;

    public static class OptionsBean {
        public int id;
        public String text;
    }
}
