package com.android.slidingmenu;

public class ActivitiesData {

    public String profile_pic_url;
    public String first_name;
    public String moment_img_url;

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getMoment_img_url() {
        return moment_img_url;
    }
}
