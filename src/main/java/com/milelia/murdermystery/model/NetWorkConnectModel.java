/*
 * Declares no fields and does not extend BaseModel, so instances carry no data.
 */
package com.milelia.murdermystery.model;

public class NetWorkConnectModel {
}
