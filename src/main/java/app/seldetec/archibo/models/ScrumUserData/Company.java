/*
 * Read-only holder for one company record that Gson fills by reflection. Each field is matched to
 * a snake_case JSON key through its annotation, so the Java names can change freely but the key
 * strings cannot. There are no setters, so the values only ever come from deserialization.
 */
package app.seldetec.archibo.models.ScrumUserData;

import com.google.gson.annotations.SerializedName;

public class Company{

	/**
	 * Fields typed Object take whatever Gson builds for the value: a String, a Double for numbers,
	 * a Boolean, a LinkedTreeMap for an object, a list for an array, or null.
	 */
	@SerializedName("address")
	private Object address;

	@SerializedName("description")
	private Object description;

	/**
	 * Gson only sets fields for keys it finds, so a missing key leaves this false and the int id
	 * 0.
	 */
	@SerializedName("active")
	private boolean active;

	@SerializedName("deleted_by")
	private Object deletedBy;

	/**
	 * Timestamps are kept as the raw JSON text; nothing here parses them into dates.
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

	@SerializedName("phone")
	private Object phone;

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

	@SerializedName("email")
	private String email;

	public Object getAddress(){
		return address;
	}

	public Object getDescription(){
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

	public Object getPhone(){
		return phone;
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

	public String getEmail(){
		return email;
	}
}
