/*
 * Read-only holder for one unit record. Gson fills the private fields through the snake_case keys
 * in SerializedName, and the getters return them with no setters and no checks.
 */
package app.seldetec.archibo.models.ScrumUserData;

import com.google.gson.annotations.SerializedName;

/**
 * Unit record read by Gson. companyId refers to the owning company's id. The primitive fields
 * companyId, id and active keep Java defaults (0, 0, false) when missing. Object fields take
 * whatever JSON type arrives.
 */
public class UnitsItem{

	@SerializedName("company_id")
	private int companyId;

	@SerializedName("description")
	private String description;

	@SerializedName("active")
	private boolean active;

	/**
	 * deleted_by, deleted_at and deleted_model are typed Object. A JSON number such as 5 therefore
	 * arrives as the Double 5.0, and a string arrives as a String, so callers must check the type
	 * before casting.
	 */
	@SerializedName("deleted_by")
	private Object deletedBy;

	/**
	 * The timestamps stay as raw JSON strings. Nothing here parses them.
	 */
	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("created_by")
	private String createdBy;

	@SerializedName("deleted_at")
	private Object deletedAt;

	@SerializedName("deleted_model")
	private Object deletedModel;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("name")
	private String name;

	@SerializedName("updated_by")
	private String updatedBy;

	@SerializedName("updated_model")
	private String updatedModel;

	@SerializedName("id")
	private int id;

	@SerializedName("created_model")
	private String createdModel;

	public int getCompanyId(){
		return companyId;
	}

	public String getDescription(){
		return description;
	}

	public boolean isActive(){
		return active;
	}

	public Object getDeletedBy(){
		return deletedBy;
	}

	public String getCreatedAt(){
		return createdAt;
	}

	public String getCreatedBy(){
		return createdBy;
	}

	public Object getDeletedAt(){
		return deletedAt;
	}

	public Object getDeletedModel(){
		return deletedModel;
	}

	public String getUpdatedAt(){
		return updatedAt;
	}

	public String getName(){
		return name;
	}

	public String getUpdatedBy(){
		return updatedBy;
	}

	public String getUpdatedModel(){
		return updatedModel;
	}

	public int getId(){
		return id;
	}

	public String getCreatedModel(){
		return createdModel;
	}
}
