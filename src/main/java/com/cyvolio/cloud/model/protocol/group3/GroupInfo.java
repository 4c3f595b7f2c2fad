/*
 * Serializable group description filled by GroupUtils.parseGroupInfo, with helpers for count
 * display and ContentValues conversion.
 */
package com.cyvolio.cloud.model.protocol.group3;

import android.content.ContentValues;

import java.io.Serializable;

public final class GroupInfo implements Serializable {

    public long groupId;

    public String iconUrl;

    public String posterUrl;

    public String groupName;

    public String groupHostName;

    public long groupHostId;

    public int memberNum;

    public int resourceNum;

    public int maxMemberNum;

    public String groupSlogan;

    public String groupIntroduction;

    public static String formatCount(int c) {
        // Only values above 10000 are shortened, by integer division: 25000 gives "2万", 19999
        // gives "1万", and exactly 10000 stays "10000".
        if (c > 10000) {
            c = c / 10000;
            return c + "万";
        } else {
            return c + "";
        }

    }

    /**
     * The group id is stored as a string while counts are Integers; groupHostName and groupHostId
     * are not written.
     */
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("group_id", String.valueOf(groupId));
        cv.put("icon_url", iconUrl);
        cv.put("poster_url", posterUrl);
        cv.put("group_name", groupName);
        cv.put("resource_num", Integer.valueOf(resourceNum));
        cv.put("member_num", Integer.valueOf(memberNum));
        cv.put("max_member_num", Integer.valueOf(maxMemberNum));
        cv.put("group_slogan", groupSlogan);
        cv.put("group_introduction", groupIntroduction);
        return cv;
    }

}
