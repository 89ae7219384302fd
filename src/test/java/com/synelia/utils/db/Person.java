/*
 * JPA entity used by the database tests: a person with a name, an age and an id that the database
 * generates on insert.
 */
package com.synelia.utils.db;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Entity mapped by the test Hibernate configuration.
 */
@Entity
public class Person {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long id;

	public String name;

	public int age;

	public Person() {
	}

	Person(String name, int age) {
		this.name = name;
		this.age = age;
	}
}
