/*
 * Read-only join record that Gson fills from snake_case keys and that UsersItem nests under its
 * pivot key.
 */
package app.seldetec.archibo.models.ScrumUserData;

import com.google.gson.annotations.SerializedName;

public class Pivot{

	@SerializedName("model_type")
	private String modelType;

	@SerializedName("team_id")
	private int teamId;

	@SerializedName("model_id")
	private int modelId;

	public String getModelType(){
		return modelType;
	}

	public int getTeamId(){
		return teamId;
	}

	public int getModelId(){
		return modelId;
	}
}
