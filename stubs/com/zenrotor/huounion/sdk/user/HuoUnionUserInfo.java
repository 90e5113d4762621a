package com.zenrotor.huounion.sdk.user;

/**
 * Stand-in for the channel SDK's role report, which no registry serves: keeps what the game sets.
 */
public class HuoUnionUserInfo {
    private String event;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int roleVip;
    private String combatNum;

    public void setEvent(String event) {
        this.event = event;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVip(int roleVip) {
        this.roleVip = roleVip;
    }

    public void setCombatNum(String combatNum) {
        this.combatNum = combatNum;
    }

    @Override
    public String toString() {
        return "HuoUnionUserInfo{event=" + event + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", roleVip=" + roleVip + ", combatNum=" + combatNum + "}";
    }
}
