/*
 * Serves a REST API over an in-memory course list held in one static field, seeded with three
 * entries when the class loads. Each handler walks the list in order, matching on the string id.
 * Lookups and updates return null when no id matches, and create assigns a fresh random UUID.
 * Because the list is copy-on-write, each loop iterates a snapshot while other requests add or
 * remove entries.
 */
package com.bralarel.example.controller;

import com.bralarel.example.model.Course;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.validation.Valid;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CourseController {

	/**
	 * All requests read or change this one list, and updateCourse mutates stored Course objects in
	 * place.
	 */
	private static List<Course> courses = new CopyOnWriteArrayList<>();

	static {
		courses.add(
				new Course(UUID.randomUUID().toString(), "Angular 8 - The Complete Guide",
						"Master Angular and build awesome, reactive web apps"));
		courses.add(new Course(UUID.randomUUID().toString(), "Spring Boot",
				"Learn Spring Boot - Rapid Spring Application Development"));
		courses.add(new Course(UUID.randomUUID().toString(), "React - The Complete Guide",
				"Dive in and learn React.js from scratch!"));
	}

	@GetMapping("/courses")
	@ResponseStatus(code = HttpStatus.OK)
	List<Course> getCourses() {
		return courses;
	}
	
	@GetMapping("/courses/{courseId}")
	@ResponseStatus(code = HttpStatus.OK)
	Course getCourseById(@PathVariable(name = "courseId") String courseId) {
		// Stays null when no course has the given id, so the handler returns null rather than
		// raising an error.
		Course requestedCourse = null;
		for (Course course : courses) {
			if (course.getId().equals(courseId)) {
				requestedCourse = course;
				break;
			}
		}
		return requestedCourse;
	}

	@PostMapping("/courses")
	@ResponseStatus(code = HttpStatus.CREATED)
	Course createCourse(@Valid @RequestBody Course course) {
		// Any id sent in the request body is overwritten, so clients cannot choose ids.
		course.setId(UUID.randomUUID().toString());
		boolean status = courses.add(course);
		if (status) {
			return course;
		}
		return null;
	}
	
	@PutMapping("/courses/{courseId}")
	@ResponseStatus(code = HttpStatus.OK)
	Course updateCourse(@RequestBody Course course, @PathVariable(name = "courseId") String courseId) {
		course.setId(courseId);
		Course updatedCourse = null;
		for (Course storedCourse : courses) {
			// Only name and description are copied onto the stored object, so its id and its
			// position in the list stay as they were.
			if (storedCourse.getId().equals(courseId)) {
				storedCourse.setName(course.getName());
				storedCourse.setDescription(course.getDescription());
				updatedCourse = storedCourse;
				break;
			}
		}
		return updatedCourse;
	}
	
	@DeleteMapping("/courses/{courseId}")
	@ResponseStatus(code = HttpStatus.NO_CONTENT)
	synchronized void deleteCourse(@PathVariable(name = "courseId") String courseId) {
		// Counts positions in the iteration snapshot, and if the id is absent the loop ends
		// without removing anything.
		int index = 0;
		for (Course course : courses) {
			if (course.getId().equals(courseId)) {
				// The index is taken from this pass over the list; deleteCourse is synchronized so
				// that no other delete shifts it before the removal.
				courses.remove(index);
				break;
			}
			index++;
		}
	}
}
