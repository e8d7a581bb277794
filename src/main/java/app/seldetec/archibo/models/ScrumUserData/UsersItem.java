/*
 * Read-only member record that Gson fills by reflection from snake_case keys. It carries team_id
 * and model_type at the top level and also nests a Pivot with its own copies. The two copies come
 * from separate JSON keys and are never checked against each other.
 */
package app.seldetec.archibo.models.ScrumUserData;

import com.google.gson.annotations.SerializedName;

public class UsersItem{

	@SerializedName("country")
	private Object country;

	@SerializedName("job_title")
	private Object jobTitle;

	/**
	 * user_id and team_id are primitive ints, so a missing key reads as 0, which cannot be told
	 * apart from a real id of 0.
	 */
	@SerializedName("user_id")
	private int userId;

	/**
	 * Object-typed fields such as this one and country hold whatever Gson builds: a Double for
	 * numbers, a String, a map or null.
	 */
	@SerializedName("scrum_developer_role_id")
	private Object scrumDeveloperRoleId;

	@SerializedName("date_of_birth")
	private String dateOfBirth;

	@SerializedName("model_type")
	private String modelType;

	/**
	 * name, first_name and last_name are separate keys; nothing here joins them or derives one
	 * from the others.
	 */
	@SerializedName("name")
	private String name;

	@SerializedName("last_name")
	private String lastName;

	@SerializedName("team_id")
	private int teamId;

	@SerializedName("alias")
	private Object alias;

	@SerializedName("pivot")
	private Pivot pivot;

	@SerializedName("email")
	private String email;

	@SerializedName("skype")
	private Object skype;

	@SerializedName("first_name")
	private String firstName;

	@SerializedName("status")
	private String status;

	@SerializedName("phone")
	private Object phone;

	/**
	 * This role id is a String while scrum_developer_role_id is an Object, so a numeric 3 reads as
	 * the text 3 here but as 3.0 there.
	 */
	@SerializedName("scrum_role_id")
	private String scrumRoleId;

	public Object getCountry(){
		return country;
	}

	public String getScrumRoleId(){
		return scrumRoleId;
	}

	public String getDateOfBirth(){
		return dateOfBirth;
	}

	public String getModelType(){
		return modelType;
	}

	public String getLastName(){
		return lastName;
	}

	public int getTeamId(){
		return teamId;
	}

	public Object getSkype(){
		return skype;
	}

	public Object getPhone(){
		return phone;
	}

	public int getUserId(){
		return userId;
	}

	public Object getScrumDeveloperRoleId(){
		return scrumDeveloperRoleId;
	}

	public String getName(){
		return name;
	}

	public Object getAlias(){
		return alias;
	}

	public Pivot getPivot(){
		return pivot;
	}

	public String getFirstName(){
		return firstName;
	}

	public Object getJobTitle(){
		return jobTitle;
	}

	public String getEmail(){
		return email;
	}

	public String getStatus(){
		return status;
	}
}
