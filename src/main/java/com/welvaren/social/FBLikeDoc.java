/*
 * Holds a Facebook page id and app link. Both are set once in the constructor and read back
 * through getters.
 */
package com.welvaren.social;

public class FBLikeDoc {
    private String mFacebookPageId;
    private String mFacebookAppLink;

    public FBLikeDoc(String facebookPageId, String facebookAppLink) {
        this.mFacebookAppLink = facebookAppLink;
        this.mFacebookPageId = facebookPageId;
    }

    public String getFacebookPageId() {
        return mFacebookPageId;
    }

    public String getFacebookAppLink() {
        return mFacebookAppLink;
    }

}
