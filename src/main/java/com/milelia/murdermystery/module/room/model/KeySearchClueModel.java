/*
 * Response body for a keyword clue search, nesting the matched KeyClueModel and a list of
 * VariableBean entries.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class KeySearchClueModel extends BaseModel {

    /**
     * data : {"keyword_clue":{"id":25,"name":"http","desc":"","stage_id":0,"variable_num":0,"status":0,"created_at":"0001-01-01T00:00:00Z","updated_at":"0001-01-01T00:00:00Z"},"variable":[{"id":"3","number":1},{"id":"4","number":1}]}
     * status : success
     */

    public DataBean data;
    /**
     * status is declared here as a plain string next to data.
     */
    public String status;


    /**
     * keyword_clue maps onto KeyClueModel, so payload keys with no matching field, such as
     * variable_num and status, are ignored by Gson. created_at and updated_at land in string
     * fields.
     */
    public static class DataBean {
        /**
         * keyword_clue : {"id":25,"name":"http","desc":"","stage_id":0,"variable_num":0,"status":0,"created_at":"0001-01-01T00:00:00Z","updated_at":"0001-01-01T00:00:00Z"}
         * variable : [{"id":"3","number":1},{"id":"4","number":1}]
         */

        public KeyClueModel keyword_clue;
        public List<VariableBean> variable;

    }
}
