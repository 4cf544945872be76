package com.talrodor.flamer.pojo;

import com.google.gson.annotations.SerializedName;

public class Likes {
    @SerializedName("fName")
    private String fName;

    @SerializedName("fbId")
    private String fbId;

    @SerializedName("pPic")
    private String pPic;

    @SerializedName("flag")
    private int flag;

    @SerializedName("ladt")
    private String ladt;

    public String getfName() {
        return fName;
    }

    public String getFbId() {
        return fbId;
    }

    public String getpPic() {
        return pPic;
    }

    public int getFlag() {
        return flag;
    }

    public String getLadt() {
        return ladt;
    }
}
