package com.learn.bean;

/**
 * One choice of the teacher-list filter drawer: id sent to the server, name shown.
 */
public class ScreeningTeacherConditions {
	private String id;
	private String name;

	public ScreeningTeacherConditions(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
