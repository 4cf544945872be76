/*
 * Plain data holder for one moment post: who posted it (id, first and last name, profile picture
 * URL), the moment's id and image URL, its timing fields, its message and its like state. Every
 * field is a public String with a matching getter and setter, so callers can use either route and
 * see the same value. No field is parsed or checked here; values are stored exactly as given, and
 * null until set.
 */
package com.android.slidingmenu;

public class Momentdata {

    public String fb_id;
    public String first_name;
    public String last_name;
    public String profile_pic_url;
    public String moment_id;
    public String moment_img_url;
    public String created_date;
    /**
     * The time-related fields (system_created_datetime, elapsed_time, moment_expiration_time,
     * expire_at) are kept as text; any date arithmetic happens in whatever code reads them.
     */
    public String system_created_datetime;
    public String elapsed_time;
    public String moment_expiration_time;
    public String expire_at;
    public String message;
    /**
     * Both isLike and totalLike are text rather than boolean or number, so callers compare or
     * convert the strings themselves.
     */
    public String isLike;
    public String totalLike;

    public String getFb_id() {
        return fb_id;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    public String getMoment_id() {
        return moment_id;
    }

    public void setMoment_id(String moment_id) {
        this.moment_id = moment_id;
    }

    public String getMoment_img_url() {
        return moment_img_url;
    }

    public void setMoment_img_url(String moment_img_url) {
        this.moment_img_url = moment_img_url;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getSystem_created_datetime() {
        return system_created_datetime;
    }

    public void setSystem_created_datetime(String system_created_datetime) {
        this.system_created_datetime = system_created_datetime;
    }

    public String getElapsed_time() {
        return elapsed_time;
    }

    public void setElapsed_time(String elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    public String getMoment_expiration_time() {
        return moment_expiration_time;
    }

    public void setMoment_expiration_time(String moment_expiration_time) {
        this.moment_expiration_time = moment_expiration_time;
    }

    public String getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(String expire_at) {
        this.expire_at = expire_at;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }
    public String getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(String totalLike) {
        this.totalLike = totalLike;
    }

}
