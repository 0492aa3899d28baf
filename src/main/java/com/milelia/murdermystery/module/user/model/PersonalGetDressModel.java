/*
 * Wraps a single dress item, reusing PersonalDressModel's DressesBean including its sku list.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class PersonalGetDressModel extends BaseModel {

    public PersonalDressModel.DataBean.DressesBean data;

}
