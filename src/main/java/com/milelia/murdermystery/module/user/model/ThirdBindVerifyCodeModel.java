/*
 * Adds no fields; it carries only what BaseModel declares.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class ThirdBindVerifyCodeModel extends BaseModel {
}
