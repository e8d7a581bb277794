package app.seldetec.archibo.models.ScrumUserData;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the login endpoint. data is null when the JSON has no "data" object.
 */
public class ScrumUserModel{

	@SerializedName("data")
	private Data data;

	public Data getData(){
		return data;
	}
}
