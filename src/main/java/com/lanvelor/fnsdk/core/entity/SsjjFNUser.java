package com.lanvelor.fnsdk.core.entity;

/** The signed-in account as the game sees it. */
public class SsjjFNUser {
    public String uid = "";
    public String name = "";
    public String ext = "";
}
