/*
 * Holds one configuration group and its options, and copies another group into this one. copy
 * overwrites id, name, desc and is_show. When the source has at least one option, it builds a new
 * list of new OptionsBean copies, so changing isChecked on the copy leaves the source untouched.
 */
package com.milelia.murdermystery.module.script.model;

import java.util.ArrayList;
import java.util.List;

public class ScriptConfigData {

    public int id;
    public int is_show;
    public String name;
    public String desc;
    public List<OptionsBean> options;

    public void copy(ScriptConfigData data, boolean isSinglePlayer) {
        this.id = data.id;
        this.name = data.name;
        this.desc = data.desc;
        this.is_show = data.is_show;
        // A null or empty source list leaves options at its previous value instead of clearing it.
        if (data.options != null && data.options.size() > 0) {
            List<OptionsBean> beans = new ArrayList<>();
            for (int i = 0; i < data.options.size(); i++) {
                OptionsBean bean = new OptionsBean();
                OptionsBean itemBean = data.options.get(i);
                // Only for isSinglePlayer with name "play_way" are options with one_player_show other
                // than 1 dropped. For example, source values 1, 0, 1 copy 2 options.
                if (isSinglePlayer && data.name.equals("play_way")) {
                    if (data.options.get(i).one_player_show == 1) {
                        bean.copy(itemBean);
                    } else {
                        continue;
                    }
                } else {
                    bean.copy(itemBean);
                }
                beans.add(bean);
            }
            this.options = beans;
        }
    }

    public static class OptionsBean {

        public String text;
        public String id;
        public boolean isChecked = false;
        public int one_player_show;

        public void copy(OptionsBean data) {
            this.isChecked = data.isChecked;
            this.id = data.id;
            this.text = data.text;
            this.one_player_show = data.one_player_show;
        }
    }
}
