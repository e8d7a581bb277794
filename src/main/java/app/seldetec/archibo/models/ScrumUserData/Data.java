/*
 * Read-only holder that Gson fills by reflection from camelCase JSON keys. It bundles string
 * values for user, company, unit, team and sprint keys with a nested list of CompaniesItem, each
 * of which holds its own UnitsItem list. There are no setters, so all values come from
 * deserialization.
 */
package app.seldetec.archibo.models.ScrumUserData;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data{

	@SerializedName("unitName")
	private String unitName;

	@SerializedName("companyName")
	private String companyName;

	@SerializedName("userAvatar")
	private String userAvatar;

	@SerializedName("defaultTeam")
	private String defaultTeam;

	@SerializedName("profileImage")
	private String profileImage;

	/**
	 * userKey and unitKey are typed Object while companyKey is a String, so a numeric JSON value
	 * arrives here as a Double; for example, 7 reads back as 7.0.
	 */
	@SerializedName("userKey")
	private Object userKey;

	@SerializedName("token")
	private String token;

	@SerializedName("unitKey")
	private Object unitKey;

	/**
	 * The sprint id and the from/to bounds stay strings, so any date or numeric comparison on them
	 * needs explicit parsing.
	 */
	@SerializedName("sprintId")
	private String sprintId;

	@SerializedName("sprintGoal")
	private String sprintGoal;

	@SerializedName("sprintTo")
	private String sprintTo;

	/**
	 * This is null rather than empty when the key is absent, so check for null before iterating.
	 */
	@SerializedName("companies")
	private List<CompaniesItem> companies;

	/**
	 * This key is all lowercase, unlike its neighbours, and Gson matches key names exactly, so a
	 * response that sends teamKey leaves this field null.
	 */
	@SerializedName("teamkey")
	private String teamkey;

	@SerializedName("name")
	private String name;

	@SerializedName("userEmail")
	private String userEmail;

	@SerializedName("sprintName")
	private String sprintName;

	@SerializedName("roleAccess")
	private String roleAccess;

	@SerializedName("companyKey")
	private String companyKey;

	@SerializedName("sprintFrom")
	private String sprintFrom;

	public String getUnitName(){
		return unitName;
	}

	public String getCompanyName(){
		return companyName;
	}

	public String getUserAvatar(){
		return userAvatar;
	}

	public String getDefaultTeam(){
		return defaultTeam;
	}

	public String getProfileImage(){
		return profileImage;
	}

	public Object getUserKey(){
		return userKey;
	}

	public String getToken(){
		return token;
	}

	public Object getUnitKey(){
		return unitKey;
	}

	public String getSprintId(){
		return sprintId;
	}

	public String getSprintGoal(){
		return sprintGoal;
	}

	public String getSprintTo(){
		return sprintTo;
	}

	public List<CompaniesItem> getCompanies(){
		return companies;
	}

	public String getTeamkey(){
		return teamkey;
	}

	public String getName(){
		return name;
	}

	public String getUserEmail(){
		return userEmail;
	}

	public String getSprintName(){
		return sprintName;
	}

	public String getRoleAccess(){
		return roleAccess;
	}

	public String getCompanyKey(){
		return companyKey;
	}

	public String getSprintFrom(){
		return sprintFrom;
	}
}
