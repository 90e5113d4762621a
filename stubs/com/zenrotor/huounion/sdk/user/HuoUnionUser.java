package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.HuoUnionHelper;

/**
 * Stand-in for the channel SDK's role reports, which no registry serves: a report is accepted and
 * its result reported to the callback handed to init.
 */
public class HuoUnionUser {
    private static final HuoUnionUser instance = new HuoUnionUser();

    public static HuoUnionUser getInstance() {
        return instance;
    }

    public void submitRoleEvent(HuoUnionUserInfo userInfo) {
        HuoUnionHelper.getInstance().getCallback().submitRoleEventResult(1, "accepted " + userInfo);
    }
}
