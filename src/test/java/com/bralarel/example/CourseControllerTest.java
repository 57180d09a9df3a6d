/*
 * Exercises the /courses REST endpoints through MockMvc against the full application context. Most
 * tests first create their own course through create, which asserts 201 Created and returns the id
 * from the response, then act on that id. The last test runs create, list and delete from eight
 * threads at once to check that no course is lost or left behind.
 */
package com.bralarel.example;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.bralarel.example.app.CourseApplication;
import com.jayway.jsonpath.JsonPath;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = CourseApplication.class)
@AutoConfigureMockMvc
class CourseControllerTest {

	@Autowired
	private MockMvc mvc;

	/**
	 * Fails the calling test unless the status is 201, then pulls the id field out of the JSON
	 * response body with JsonPath.
	 */
	private String create(String body) throws Exception {
		String json = mvc.perform(post("/courses").contentType(MediaType.APPLICATION_JSON).content(body))
				.andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
		return JsonPath.read(json, "$.id");
	}

	@Test
	void listsSeededCourses() throws Exception {
		mvc.perform(get("/courses")).andExpect(status().isOk())
				.andExpect(jsonPath("$[*].name", hasItem("Spring Boot")));
	}

	@Test
	void getsOneCourseAndEmptyBodyForUnknownId() throws Exception {
		String id = create("{\"name\":\"Go\",\"description\":\"Learn Go\"}");
		mvc.perform(get("/courses/" + id)).andExpect(status().isOk())
				.andExpect(jsonPath("$.id").value(id)).andExpect(jsonPath("$.name").value("Go"));
		// An unknown id is expected to give 200 with an empty body rather than 404.
		mvc.perform(get("/courses/unknown")).andExpect(status().isOk()).andExpect(content().string(""));
	}

	@Test
	void createsWithServerIdAndRejectsBlankName() throws Exception {
		String id = create("{\"id\":\"mine\",\"name\":\"Rust\",\"description\":\"Learn Rust\"}");
		// The client-supplied id mine must be ignored in favour of the id the server returned.
		mvc.perform(get("/courses")).andExpect(jsonPath("$[*].id", hasItem(id)))
				.andExpect(jsonPath("$[*].id", not(hasItem("mine"))));
		mvc.perform(post("/courses").contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"\",\"description\":\"x\"}")).andExpect(status().isBadRequest());
	}

	@Test
	void updatesNameAndDescriptionKeepingId() throws Exception {
		String id = create("{\"name\":\"Old\",\"description\":\"Old text\"}");
		mvc.perform(put("/courses/" + id).contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"New\",\"description\":\"New text\"}")).andExpect(status().isOk())
				.andExpect(jsonPath("$.id").value(id)).andExpect(jsonPath("$.name").value("New"))
				.andExpect(jsonPath("$.description").value("New text"));
	}

	@Test
	void deletesCourse() throws Exception {
		String id = create("{\"name\":\"Temp\",\"description\":\"Gone soon\"}");
		mvc.perform(delete("/courses/" + id)).andExpect(status().isNoContent());
		mvc.perform(get("/courses")).andExpect(jsonPath("$[*].id", not(hasItem(id))));
	}

	@Test
	void keepsEveryCourseUnderConcurrentRequests() throws Exception {
		// The starting size is read from the live list instead of assumed, because seeded courses
		// and courses left by other tests sharing the context stay in it.
		int before = JsonPath.<List<?>>read(mvc.perform(get("/courses")).andReturn().getResponse()
				.getContentAsString(), "$").size();
		// Eight workers each run 100 create, list and delete rounds, 800 of each in all, so
		// afterwards the list length should equal before again.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<?>> jobs = new ArrayList<>();
		for (int t = 0; t < 8; t++) {
			jobs.add(pool.submit(() -> {
				for (int i = 0; i < 100; i++) {
					String id = create("{\"name\":\"N\",\"description\":\"D\"}");
					mvc.perform(get("/courses")).andExpect(status().isOk());
					mvc.perform(delete("/courses/" + id)).andExpect(status().isNoContent());
				}
				return null;
			}));
		}
		for (Future<?> job : jobs) {
			// get blocks until the worker ends and rethrows any failure from it wrapped in
			// ExecutionException, so a failed expectation inside a worker also fails this test.
			job.get();
		}
		pool.shutdown();
		mvc.perform(get("/courses")).andExpect(jsonPath("$.length()").value(before));
	}
}
