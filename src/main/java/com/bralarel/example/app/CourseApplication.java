package com.bralarel.example.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;

/**
 * Scanning is widened to com.bralarel.example because the controller and model packages sit outside
 * this class's own package.
 */
@SpringBootApplication
@EntityScan("com.bralarel.example.model")
@ComponentScan("com.bralarel.example")
public class CourseApplication {

	public static void main(String[] args) {
		SpringApplication.run(CourseApplication.class, args);
	}

}
