/*
 * Plain data holder for a course, with getters and setters. Name and description carry @NotBlank,
 * so Bean Validation rejects null, empty or whitespace-only values when the object is validated,
 * while id is unconstrained.
 */
package com.bralarel.example.model;

import javax.validation.constraints.NotBlank;

public class Course {

	private String id;
	@NotBlank
	private String name;
	@NotBlank
	private String description;

	public Course() {
	}

	public Course(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
