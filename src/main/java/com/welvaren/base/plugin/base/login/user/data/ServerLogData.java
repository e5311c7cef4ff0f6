package com.welvaren.base.plugin.base.login.user.data;

/**
 * The last game server a user entered for one client id, as stored by GameDataDao (table ug).
 */
public class ServerLogData {
    public String suid;
    public String username;
    public String clientId;
    public String serverId;
    public long rowId;
}
