package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

/***
 * 验证码model
 *
 *
 */

public class VerifyCodeModel extends BaseModel {
}
