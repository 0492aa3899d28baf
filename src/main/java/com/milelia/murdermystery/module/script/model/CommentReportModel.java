/*
 * Report response with no fields of its own; a code of 0 shows a success toast.
 */
package com.milelia.murdermystery.module.script.model;

import com.milelia.murdermystery.model.BaseModel;

public class CommentReportModel extends BaseModel {
}
