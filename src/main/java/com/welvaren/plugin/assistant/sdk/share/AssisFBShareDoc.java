package com.welvaren.plugin.assistant.sdk.share;

/**
 * 小助手Facebook分享内容。描述与邀请码为全局共享：描述中的"{}"由邀请码替换后写回description。
 */
public class AssisFBShareDoc {

	public String name = "";
	public static String description = "";
	public static String inviteCode = "";
	public String picture = "";
	public String link = "";

	public String getDescription() {
		return description == null ? "" : description;
	}

	public static String getInviteCode() {
		return inviteCode == null ? "" : inviteCode;
	}
}
