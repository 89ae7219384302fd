/*
 * Integration tests for DbUtils, HibernateWrapper and HibernateUtils against in-memory H2
 * databases. Plain JDBC calls go through a proxy Connection that records every Statement it hands
 * out, so the test can check afterwards that each was closed. Hibernate tests build wrappers from
 * the test configuration resource with hibernate-test swapped for a per-test name, and cover
 * saves, selects, HQL and SQL, deletes, transactions, concurrent use and the file, resource and
 * document sources. The last test also captures HibernateUtils logging to check that a configured
 * password never shows in any message.
 */
package com.synelia.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synelia.utils.formats.XmlDocument;
import com.synelia.utils.io.ResourceUtils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

public class DbTest {

	private static final String CONFIG = "hibernate-test.cfg.xml";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Reads the shared configuration and replaces every occurrence of "hibernate-test" with
	 * dbName, giving each caller its own variant of the configuration text.
	 */
	private static String config(String dbName) {
		return ResourceUtils.readResource(CONFIG, DbTest.class).replace("hibernate-test", dbName);
	}

	@Test
	public void jdbcInsertGetKeyAndPrepare() throws Exception {
		// The proxy forwards every call to this H2 connection and records each Statement returned,
		// so the loop below can assert that insertGetKey closed all of them.
		final Connection h2 = DriverManager.getConnection("jdbc:h2:mem:dbutils");
		final List<Statement> statements = new ArrayList<>();
		Connection con = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						Object result = method.invoke(h2, args);
						if (result instanceof Statement) statements.add((Statement) result);
						return result;
					}
				});
		DbUtils.executeUpdate(con, "CREATE TABLE item (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(20), kind VARCHAR(20))");
		// AUTO_INCREMENT ids start at 1, and insertGetKey gives the generated key as a String:
		// "1", then "2".
		assertEquals("1", DbUtils.insertGetKey(con, "INSERT INTO item (name, kind) VALUES (?, ?)", "pen", "tool"));
		assertEquals("2", DbUtils.insertGetKey(con, "INSERT INTO item (name, kind) VALUES (?, ?)", "ink", "fluid"));
		for (Statement statement : statements) {
			assertTrue(statement.isClosed());
		}
		// prepare binds the arguments in order to the two placeholders; pen matches by kind and
		// ink by name, so both rows come back ordered by id.
		ResultSet rows = DbUtils.prepare(con, "SELECT name, kind FROM item WHERE name = ? OR kind = ? ORDER BY id", "ink", "tool").executeQuery();
		assertTrue(rows.next());
		assertEquals("pen", rows.getString(1));
		assertTrue(rows.next());
		assertEquals("fluid", rows.getString(2));
		assertFalse(rows.next());
		// A null connection or a null SQL string must raise NullPointerException with these exact
		// messages.
		try {
			DbUtils.prepare(null, "SELECT 1");
			throw new AssertionError("NullPointerException expected");
		} catch (NullPointerException expected) {
			assertEquals("Provided database connection is null!", expected.getMessage());
		}
		try {
			DbUtils.prepare(con, null);
			throw new AssertionError("NullPointerException expected");
		} catch (NullPointerException expected) {
			assertEquals("Provided SQL string is null!", expected.getMessage());
		}
		// closeSafe gives true after closing a connection and false for null instead of throwing.
		assertTrue(DbUtils.closeSafe(con));
		assertFalse(DbUtils.closeSafe(null));
	}

	@Test
	public void wrapperWritesAndSelectsInAnyOrder() throws Exception {
		HibernateWrapper db = HibernateWrapper.fromXml(config("wrapper"));
		try {
			Person ann = db.saveOrUpdate(new Person("Ann", 30));
			// IDENTITY generation gives the first row id 1, and saveOrUpdate returns a Person with
			// that id filled in.
			assertEquals(Long.valueOf(1), ann.id);
			// A null among the varargs is passed with three people; four rows in total shows the
			// null added no row.
			db.saveOrUpdate(new Person("Bob", 40), new Person("Cid", 50), new Person("Dan", 60), null);
			assertEquals(4, db.select(Person.class).size());

			assertEquals("Bob", db.selectById(Person.class, 2L).name);
			assertEquals("Cid", db.selectFirst(Person.class, Restrictions.eq("age", 50)).name);
			// gt 45 matches Cid (50) and Dan (60).
			assertEquals(2, db.select(Person.class, Arrays.asList(Restrictions.gt("age", 45))).size());
			assertEquals(4, db.selectAsArray(Person.class).length);

			// The ? is a positional parameter bound from the trailing argument; ages over 35 give
			// Bob, Cid and Dan in age order.
			List<?> names = db.selectByHql("select p.name from Person p where p.age > ? order by p.age", 35);
			assertEquals(Arrays.asList("Bob", "Cid", "Dan"), names);
			// Descending age order makes Dan (60) the first of the rows aged 40 or more.
			Person first = db.selectFirstByHql("from Person p where p.age >= ? order by p.age desc", 40);
			assertEquals("Dan", first.name);
			// each call below runs right after a select on the same wrapper
			db.executeHql("update Person p set p.age = p.age + 1 where p.name = ?", "Ann");
			// Ann's age of 30 became 31 through the HQL update, read back through the same
			// wrapper.
			assertEquals(Integer.valueOf(31), db.<Integer>selectFirstByHql("select p.age from Person p where p.name = ?", "Ann"));
			List<?> counts = db.selectBySql("SELECT COUNT(*) FROM Person WHERE age > ?", 35);
			// The native COUNT(*) comes back as a BigInteger; Bob, Cid and Dan are over 35, so the
			// count is 3.
			assertEquals(BigInteger.valueOf(3), counts.get(0));
			db.executeSql("UPDATE Person SET name = ? WHERE age = ?", "Eve", 60);
			// After the executeSql update closeTransactionIfAny gives null, while after a
			// selectBySql it gives a non-null result.
			assertNull(db.closeTransactionIfAny());
			db.selectBySql("SELECT name FROM Person");
			assertNotNull(db.closeTransactionIfAny());

			Person eve = db.selectFirstByHql("from Person p where p.name = ?", "Eve");
			// Dan was renamed Eve by the SQL update and keeps id 4; a Person never saved has no
			// id, so getId gives null.
			assertEquals(Long.valueOf(4), db.getId(eve));
			assertNull(db.getId(new Person("Unsaved", 1)));
			// Deleting Eve and Ann leaves Bob and Cid.
			assertTrue(db.delete(eve, ann));
			assertEquals(2, db.select(Person.class).size());
			db.commit();
		} finally {
			// closeAll is given a null next to the wrapper, and the test expects it to return 0.
			assertEquals(0, HibernateWrapper.closeAll(db, null));
		}
	}

	@Test
	public void wrapperTakesCallsFromTwoThreads() throws Exception {
		// Two threads share one wrapper, each saving 30 people and selecting after every save; 60
		// rows at the end shows no save was lost.
		final HibernateWrapper db = HibernateWrapper.fromXml(config("threads"));
		try {
			Thread[] threads = new Thread[2];
			for (int t = 0; t < threads.length; t++) {
				threads[t] = new Thread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < 30; i++) {
							db.saveOrUpdate(new Person("P" + i, i));
							db.select(Person.class);
						}
					}
				});
				threads[t].start();
			}
			for (Thread thread : threads) {
				thread.join();
			}
			assertEquals(60, db.select(Person.class).size());
		} finally {
			assertEquals(0, HibernateWrapper.closeAll(db));
		}
	}

	@Test
	public void wrapperSourcesAndBadInput() throws Exception {
		// The same configuration is loaded from a file, a classpath resource and a parsed DOM
		// Document; each wrapper's first save reads back under id 1 with its own name.
		File file = temp.newFile("hibernate.cfg.xml");
		Files.write(file.toPath(), config("from-file").getBytes(StandardCharsets.UTF_8));
		HibernateWrapper fromFile = HibernateWrapper.fromFile(file.getPath(), null);
		HibernateWrapper fromResource = HibernateWrapper.fromResource(CONFIG, DbTest.class);
		HibernateWrapper fromDocument = HibernateWrapper.fromDocument(XmlDocument.fromString(config("from-doc")), null);
		try {
			fromFile.saveOrUpdate(new Person("File", 1));
			fromResource.saveOrUpdate(new Person("Resource", 2));
			fromDocument.saveOrUpdate(new Person("Document", 3));
			assertEquals("File", ((Person) fromFile.selectById(Person.class, 1L)).name);
			assertEquals("Resource", fromResource.selectById(Person.class, 1L).name);
			assertEquals("Document", fromDocument.selectById(Person.class, 1L).name);
		} finally {
			assertEquals(0, HibernateWrapper.closeAll(fromFile, fromResource, fromDocument));
		}

		// A ListAppender on the HibernateUtils logger at DEBUG collects every message logged while
		// one factory is built from a configuration with a password filled in and another from
		// broken XML carrying a password property.
		ch.qos.logback.classic.Logger log = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(HibernateUtils.class);
		ListAppender<ILoggingEvent> events = new ListAppender<>();
		events.start();
		log.addAppender(events);
		log.setLevel(Level.DEBUG);
		try {
			HibernateUtils.buildSessionFactory(config("secret").replace("password\"><", "password\">s3cret<"), null).close();
			assertNull(HibernateUtils.buildSessionFactorySafe("<broken><property name=\"connection.password\">s3cret</property>", null));
		} finally {
			// A null level returns the logger to its inherited level, and detaching the appender
			// stops later logging from being captured.
			log.setLevel(null);
			log.detachAppender(events);
		}
		// More than two events must have been logged, and none may contain the password text.
		assertTrue(events.list.size() > 2);
		for (ILoggingEvent event : events.list) {
			assertFalse(event.getFormattedMessage(), event.getFormattedMessage().contains("s3cret"));
		}

		// Extra properties passed to buildSessionFactory must reach the built factory: the batch
		// size 7 is read back from its properties.
		HashMap<String, String> extra = new HashMap<>();
		extra.put("hibernate.jdbc.batch_size", "7");
		SessionFactory factory = HibernateUtils.buildSessionFactory(config("extra"), extra);
		try {
			assertEquals("7", ((SessionFactoryImplementor) factory).getProperties().getProperty("hibernate.jdbc.batch_size"));
		} finally {
			factory.close();
		}

		// The Safe variants give null for unclosed or broken XML, while fromXml with blank input
		// throws a NullPointerException whose message mentions blank.
		assertNull(HibernateWrapper.fromXmlSafe("<hibernate-configuration>"));
		assertNull(HibernateUtils.buildSessionFactorySafe("<broken", null));
		try {
			HibernateWrapper.fromXml(" ");
			throw new AssertionError("NullPointerException expected");
		} catch (NullPointerException expected) {
			assertTrue(expected.getMessage().contains("blank"));
		}
	}
}
