/*
 * Callback contract for dress events: a dress selected, the dress list loaded, or a dress's worn
 * state changed, each with a position.
 */
package com.milelia.murdermystery.module.user.award;

import com.milelia.murdermystery.module.user.model.PersonalDressModel;

public interface DressSelectListener {
    void onDressSelected(PersonalDressModel.DataBean.DressesBean dress , int position);
    void onDressListLoaded(PersonalDressModel personalDressModel, int position);
    void onDressWearChanged(PersonalDressModel.DataBean.DressesBean dress , int position);
}
