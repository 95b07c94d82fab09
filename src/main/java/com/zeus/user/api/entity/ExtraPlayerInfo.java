/*
 * Collects the player's role fields under fixed keys in an insertion-ordered map, which getFields
 * hands on as one report. Only keys whose setter was called appear. Calling a setter again
 * replaces the value but keeps the key in its first position.
 */
package com.zeus.user.api.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The player's role as the game reports it; each setter fills one field of the report.
 */
public class ExtraPlayerInfo {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setType(int type) {
        fields.put("type", type);
    }

    public void setCoinNum(long coinNum) {
        fields.put("coinNum", coinNum);
    }

    /**
     * In seconds.
     */
    public void setRoleCreateTime(long roleCreateTime) {
        fields.put("roleCreateTime", roleCreateTime);
    }

    public void setRoleId(String roleId) {
        fields.put("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        fields.put("roleName", roleName);
    }

    public void setRoleLevel(String roleLevel) {
        fields.put("roleLevel", roleLevel);
    }

    public void setServerId(String serverId) {
        fields.put("serverId", serverId);
    }

    public void setServerName(String serverName) {
        fields.put("serverName", serverName);
    }

    public void setVip(String vip) {
        fields.put("vip", vip);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show up in every later
     * use of the report.
     */
    public Map<String, Object> getFields() {
        return fields;
    }
}
