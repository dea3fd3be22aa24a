// Stand-in for Umeng Share's ShareBoardConfig: the share board's title.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public String titleText;

    public ShareBoardConfig setTitleText(String title) {
        titleText = title;
        return this;
    }
}
