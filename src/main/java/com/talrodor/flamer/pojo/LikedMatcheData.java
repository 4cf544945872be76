package com.talrodor.flamer.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LikedMatcheData {
    @SerializedName("errFlag")
    private int errFlag;

    @SerializedName("likes")
    private ArrayList<Likes> likes;

    public int getErrFlag() {
        return errFlag;
    }

    public ArrayList<Likes> getLikes() {
        return likes;
    }
}
