/*
 * Read-only holder that Gson fills by reflection from the annotated JSON keys: a company name, a
 * numeric id and a nested UnitsItem list.
 */
package app.seldetec.archibo.models.ScrumUserData;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompaniesItem{

	@SerializedName("name")
	private String name;

	@SerializedName("id")
	private int id;

	@SerializedName("units")
	private List<UnitsItem> units;

	public String getName(){
		return name;
	}

	public int getId(){
		return id;
	}

	public List<UnitsItem> getUnits(){
		return units;
	}
}
