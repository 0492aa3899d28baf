/*
 * Response type that adds no fields of its own to BaseModel.
 */
package com.milelia.murdermystery.module.shop.model;

import com.milelia.murdermystery.model.BaseModel;

public class ExchangeCoinModel extends BaseModel {
}
