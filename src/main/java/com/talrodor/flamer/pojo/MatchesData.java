package com.talrodor.flamer.pojo;

public class MatchesData {
}
