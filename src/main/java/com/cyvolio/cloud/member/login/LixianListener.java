/*
 * Callback contract that receives an error code and a SpaceInfo, as delivered by LixianNotifier.
 */
package com.cyvolio.cloud.member.login;

import com.cyvolio.cloud.space.model.SpaceInfo;

public interface LixianListener {
    void onLixianInfo(int errorCode, SpaceInfo spaceInfo);
}
