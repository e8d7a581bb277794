package app.seldetec.archibo.models;

/**
 * One row of the team list: a team from the server, or a room of the database.
 */
public class TeamModel {
    private String teamName;
    private String teamKey;

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamKey() {
        return teamKey;
    }

    public void setTeamKey(String teamKey) {
        this.teamKey = teamKey;
    }
}
