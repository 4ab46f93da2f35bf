/*
 * Holds one role report from the game: the report kind in dataType, plus server, role, party,
 * balance, gender and power fields and a spare map for extra string pairs. All members are plain
 * stores with no checks. toString prints only dataType, the server and role fields and spare, so
 * balance, vip, party, gender, power and creation time never appear in text built from it.
 */
package fusion.mj.means.proxy;

import java.util.Map;

/**
 * A role record the game reports (dataType 1 server chosen, 2 role created, 3 entered, 4 level up, 5 left, 9 event).
 */
public class FusionUserExtraData {
    /**
     * Defaults to 0 when never set, which is none of the kinds named in the class comment.
     */
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private long roleCreateTime;
    private String banlance;
    private int vip;
    private String partyName;
    private int partyId;
    private String roleGender;
    private long power;
    /**
     * Stored by reference: getSpare hands back the same map setSpare got, so a change made through
     * either is seen by both. Null until set.
     */
    private Map<String, String> spare;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getBanlance() {
        return banlance;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getPartyId() {
        return partyId;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public Map<String, String> getSpare() {
        return spare;
    }

    public void setSpare(Map<String, String> spare) {
        this.spare = spare;
    }

    @Override
    public String toString() {
        // With only dataType 3 and roleLevel 10 set, this gives "dataType=3, serverId=null,
        // serverName=null, roleId=null, roleName=null, roleLevel=10, spare=null".
        return "dataType=" + dataType + ", serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", spare=" + spare;
    }
}
