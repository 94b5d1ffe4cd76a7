/*
 * Models a group chat (id, name, avatar, number) as a LitePal entity: extending LitePalSupport
 * lets instances be saved and queried as database rows, and Serializable lets them travel whole
 * inside an Intent or Bundle.
 */
package com.obvolio.company.project.db;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * 群聊实体
 */
public class DBV2ChatTeam extends LitePalSupport implements Serializable {

    private int teamId;
    private String teamName;
    private String teamAvatar;
    private int teamNo;

    /**
     * LitePal builds rows it reads back through this no-argument constructor, so it has to stay.
     */
    public DBV2ChatTeam() {
    }

    public DBV2ChatTeam(int teamId, String teamName, String teamAvatar, int teamNo) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.teamAvatar = teamAvatar;
        this.teamNo = teamNo;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamAvatar(String teamAvatar) {
        this.teamAvatar = teamAvatar;
    }

    public String getTeamAvatar() {
        return teamAvatar;
    }

    public int getTeamNo() {
        return teamNo;
    }

    public void setTeamNo(int teamNo) {
        this.teamNo = teamNo;
    }
}
