/*
 * One page of group results: a total count plus a non-null, initially empty group list.
 */
package com.cyvolio.cloud.model.protocol.group3;

import java.util.ArrayList;
import java.util.List;

public final class GroupPage {

    public long totalCount;

    public List<GroupInfo> groups = new ArrayList<GroupInfo>();

}
