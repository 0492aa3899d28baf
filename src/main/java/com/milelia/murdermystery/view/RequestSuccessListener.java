/*
 * Single callback that hands a successful request's result over as a BaseModel.
 */
package com.milelia.murdermystery.view;

import com.milelia.murdermystery.model.BaseModel;

public interface RequestSuccessListener {
    void RequestSuccess(BaseModel baseModel);
}
