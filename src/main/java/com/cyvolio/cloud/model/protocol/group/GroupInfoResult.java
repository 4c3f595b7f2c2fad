/*
 * Parsed group-info reply: groupInfo is set only for code 0, errorReason only otherwise.
 */
package com.cyvolio.cloud.model.protocol.group;

import com.cyvolio.cloud.model.protocol.group3.GroupInfo;

public final class GroupInfoResult {
    
    /** 错误码。 */
    public int returnCode;
    
    /** 错误信息。 */
    public String errorReason;
    
    /** 群组信息。 */
    public GroupInfo groupInfo;

}
