package com.milelia.murdermystery.module.room.model;

public class NoMurderConfig {


    /**
     * Same four end-of-case fields as ResultDetailBean in GameResultModel.
     */
    public String suicide_desc;//凶手自杀
    public String suicide_detail;//自杀凶手 投递的结案信息

    public String murderer_desc;//结案信息
    public String murderer_avatar;//结案头像

}
