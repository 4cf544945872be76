package com.talrodor.flamer.utility;

public class Constant {

    public static final String HOST_URL = "http://127.0.0.1:8089/api/";

    public static final String checkPaid = HOST_URL + "checkPaid";
    public static final String getLikesCount = HOST_URL + "getLikesCount";
    public static final String getMatchedUser_url = HOST_URL + "getMatchedUser";
    public static final String getFriendMoment_url = HOST_URL + "getFriendMoment";
    public static final String like_moment_url = HOST_URL + "likeMoment";
    public static final String PUSH_MESSAGE = HOST_URL + "pushMessage";
    public static final String blockUser_url = HOST_URL + "blockUser";
    public static final String unmatchUser_url = HOST_URL + "unmatchUser";
}
