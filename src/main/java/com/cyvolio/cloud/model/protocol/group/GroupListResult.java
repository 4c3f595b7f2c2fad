/*
 * Parsed group-list reply: on code 0, isEnd and recommendCount default to 0 and groupList is null
 * without an array; errorReason is set only on failure.
 */
package com.cyvolio.cloud.model.protocol.group;

import com.cyvolio.cloud.model.protocol.group3.GroupInfo;

import java.util.List;

public final class GroupListResult {
    
    /** 错误码。 */
    public int returnCode;
    
    /** 错误信息。 */
    public String errorReason;
    
    /** 是否最后一个。 */
    public int isEnd;
    
    /** 推荐群组数目。 */
    public int recommendCount;
    
    /** 群组列表。 */
    public List<GroupInfo> groupList;

}
