/*
 * Holds one saved account as plain public strings plus its table row id; both account helpers read
 * into it, and the overseas one also writes from it.
 */
package com.welvaren.base.plugin.base.login.user.data;

public class AccountRecord {
    /**
     * Stored in column "tt"; isTempAccount counts only the exact value "yes" as temporary.
     */
    public String tempAccountFlag;
    public String remark;
    public String uid;
    public String username;
    public String gameId;
    public String accountType;
    public String password;
    public String timestamp;
    public String accessToken;
    public long rowId;

    /**
     * Sets every string field to "" except password, which stays null, and sets rowId to 0.
     */
    public AccountRecord(){
        tempAccountFlag = "";
        remark = "";
        uid = "";
        username = "";
        accessToken = "";
        accountType = "";
        gameId = "";
        timestamp = "";
        rowId = 0;
    }

    /**
     * Copies each field reference, password and rowId included; record must not be null.
     */
    public AccountRecord(AccountRecord record){
        tempAccountFlag = record.tempAccountFlag;
        remark = record.remark;
        uid = record.uid;
        username = record.username;
        accessToken = record.accessToken;
        accountType = record.accountType;
        gameId = record.gameId;
        password = record.password;
        timestamp = record.timestamp;
        rowId = record.rowId;
    }

    public boolean isTempAccount() {
        return "yes".equals(tempAccountFlag);
    }


    /**
     * Joins uid, username, accessToken, accountType, tempAccountFlag and remark with "-".
     * Password, gameId, timestamp and rowId are left out.
     */
    @Override
    public String toString() {
        return uid + "-"
                + username + "-"
                + accessToken  + "-"
                + accountType + "-"
                + tempAccountFlag + "-"
                + remark;
    }
}
