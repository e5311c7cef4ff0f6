/*
 * Holds a VK group's numeric id and link, fixed at construction. The constructor takes the id
 * first, then the link.
 */
package com.welvaren.social;

public class VkJoinDoc {

    private String mGroupLink;
    private int mGroupId;

    public VkJoinDoc(int groupId, String groupLink) {
        this.mGroupLink = groupLink;
        this.mGroupId = groupId;
    }

    public String getGroupLink() {
        return mGroupLink;
    }

    public int getGroupId() {
        return mGroupId;
    }

}
