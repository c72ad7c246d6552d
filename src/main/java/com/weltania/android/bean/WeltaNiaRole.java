/*
 * A fluent value object for the player's role, passed to WeltaNiaApi.onUpRole. The channel stores
 * it and returns the same instance in onUpRoleFinished. It has no getters; BRJson.toJson can still
 * serialise its fields by reflection.
 */
package com.weltania.android.bean;

/**
 * The game role that the channel is told about.
 */
public class WeltaNiaRole {

    /**
     * levelUp is the only event. BRJson.toJson writes an enum by its toString, so it appears as
     * "levelUp".
     */
    public enum Event { levelUp }

    /**
     * unknown is the only value, so any role given a gender reports it as unknown.
     */
    public enum Gender { unknown }

    /**
     * Numeric-looking values such as level, balance and power are held as strings, and null means
     * not set. BRJson leaves null fields out of its JSON.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String balance;
    private String createTime;
    private String partyId;
    private String partyName;
    private String vipLevel;
    private String rolePower;
    private Event roleEvent;
    private String reincarnation;
    private String profession;
    private Gender gender;

    public WeltaNiaRole setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public WeltaNiaRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public WeltaNiaRole setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public WeltaNiaRole setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public WeltaNiaRole setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public WeltaNiaRole setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public WeltaNiaRole setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public WeltaNiaRole setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    public WeltaNiaRole setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public WeltaNiaRole setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public WeltaNiaRole setRolePower(String rolePower) {
        this.rolePower = rolePower;
        return this;
    }

    /**
     * Unlike most setters, this takes the Event enum rather than text.
     */
    public WeltaNiaRole setRoleEvent(Event roleEvent) {
        this.roleEvent = roleEvent;
        return this;
    }

    public WeltaNiaRole setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
        return this;
    }

    public WeltaNiaRole setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    /**
     * Takes the Gender enum, so only unknown can be set.
     */
    public WeltaNiaRole setGender(Gender gender) {
        this.gender = gender;
        return this;
    }
}
