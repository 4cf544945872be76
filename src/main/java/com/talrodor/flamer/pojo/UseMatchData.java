/*
 * Gson fills these fields from the JSON keys errFlag, errNum and errMsg. No accessors are
 * declared.
 */
package com.talrodor.flamer.pojo;

import com.google.gson.annotations.SerializedName;

public class UseMatchData {
    @SerializedName("errFlag")
    private int errFlag;

    @SerializedName("errNum")
    private int errNum;

    @SerializedName("errMsg")
    private String errormessage;
}
