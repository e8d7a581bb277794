/*
 * Gson reads the reply's scrumTeamList array into a list of nested ScrumTeamList records, each
 * holding a team key and a team name as strings. When the key is absent, getScrumTeamList returns
 * null, not an empty list.
 */
package app.seldetec.archibo.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping for the reply of TeamListByEmailAddress: the teams the user is a member of.
 */
public class TeamResModel {
    @SerializedName("scrumTeamList")
    @Expose
    private List<ScrumTeamList> scrumTeamList;

    public List<ScrumTeamList> getScrumTeamList() {
        return scrumTeamList;
    }

    public static class ScrumTeamList {
        @SerializedName("teamKey")
        @Expose
        private String teamKey;
        @SerializedName("teamName")
        @Expose
        private String teamName;

        public String getTeamKey() {
            return teamKey;
        }

        public String getTeamName() {
            return teamName;
        }
    }
}
