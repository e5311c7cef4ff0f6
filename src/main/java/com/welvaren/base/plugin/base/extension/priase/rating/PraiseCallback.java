package com.welvaren.base.plugin.base.extension.priase.rating;

/**
 * Answer of the in-game rating dialog: the stars the player gave, or that the player closed it.
 */
public interface PraiseCallback {

    void onScore(String score);

    void onCancel();
}
