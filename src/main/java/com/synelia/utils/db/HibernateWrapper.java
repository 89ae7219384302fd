package com.synelia.utils.db;

import com.synelia.utils.collections.CollectionUtils;
import com.synelia.utils.io.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.codehaus.plexus.util.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Holds one SessionFactory and one lazily opened Session that every call shares. Write methods
 * commit their own transaction, and failures are logged and rolled back instead of thrown. The
 * Session is not thread-safe, so the calls that use it take turns on this wrapper.
 */
public final class HibernateWrapper implements AutoCloseable {
	private static final Logger logger = LoggerFactory.getLogger(HibernateWrapper.class);
	private final SessionFactory sessionFactory;
	private final Object sessionLock = new Object();
	/**
	 * Volatile is required for the double-checked creation in getSession, so other threads see a
	 * fully assigned session.
	 */
	private volatile Session session;

	private HibernateWrapper(SessionFactory factory) {
		sessionFactory = factory;
	}

	public static HibernateWrapper fromXml(String xmlString) throws IOException, SAXException, ParserConfigurationException {
		return fromXml(xmlString, null);
	}

	public static HibernateWrapper fromXml(String xmlString, HashMap<String, String> properties) throws IOException, SAXException, ParserConfigurationException {
		if (StringUtils.isBlank(xmlString)) {
			throw new NullPointerException("Hibernate document is null, empty or blank!");
		}

		SessionFactory factory = HibernateUtils.buildSessionFactory(xmlString, properties);
		return new HibernateWrapper(factory);
	}

	public static HibernateWrapper fromXmlSafe(String xmlString) {
		try {
			return fromXml(xmlString);
		} catch (Throwable e) {
			// Any failure, including a blank string, ends in null, and the cause is not logged.
			logger.warn("Couldn't load hibernate configuration from string!");	
		}

		return null;
	}

	public static HibernateWrapper fromFile(File file, HashMap<String, String> properties) throws ParserConfigurationException, SAXException, IOException {
		if (file == null) {
			throw new NullPointerException("Hibernate file is null!");
		}

		SessionFactory factory = HibernateUtils.buildSessionFactory(file, properties);
		return new HibernateWrapper(factory);
	}

	public static HibernateWrapper fromFile(String filePath, HashMap<String, String> properties) throws ParserConfigurationException, SAXException, IOException {
		if (StringUtils.isBlank(filePath)) {
			throw new NullPointerException("Hibernate file path is null, empty or blank!");
		}

		File file = new File(filePath);
		return fromFile(file, properties);
	}

	public static HibernateWrapper fromDocument(Document document, HashMap<String, String> properties) {
		if (document == null) {
			throw new NullPointerException("Hibernate document is null!");
		}

		SessionFactory factory = HibernateUtils.buildSessionFactory(document, properties);
		return new HibernateWrapper(factory);
	}

	public static HibernateWrapper fromResource(String resourceUrl, Class<?> ownerClazz) throws ParserConfigurationException, SAXException, IOException {
		String hibernateXml = ResourceUtils.readResource(resourceUrl, ownerClazz);

		if (hibernateXml == null) {
			throw new NullPointerException("Couldn't read Hibernate file from resources!");
		}

		return HibernateWrapper.fromXml(hibernateXml);
	}

	/**
	 * Null entries are skipped. The result counts the wrappers whose close threw, so three
	 * wrappers with one failing gives 1.
	 */
	public static int closeAll(HibernateWrapper... dbs) {
		int failed = 0;

		for (HibernateWrapper db : dbs) {
			if (db == null) {
				continue;
			}

			try {
				db.close();
			} catch (Throwable e) {
				failed++;
				logger.warn("Couldn't close the database correctly! ({})", db, e);
			}
		}

		return failed;
	}

	/**
	 * With no transaction the commit error is not even logged. A failed rollback is only logged,
	 * so nothing reaches the caller either way.
	 */
	private static void rollbackTransaction(Transaction transaction, Throwable eCommit) {
		if (transaction == null) {
			return;
		}

		logger.error("Couldn't commit transcation!", eCommit);

		try {
			logger.info("Rolling back transaction");
			transaction.rollback();
			logger.info("Transaction rollbacked");
		} catch (Throwable eRollback) {
			logger.error("Couldn't rollback transcation!", eRollback);
		}
	}

	/**
	 * @param query
	 *            - a HQL or a SQL query.
	 * @param maxResult
	 *            - (Optional) If is not null, it is the max result count returned by the query.
	 * @param fillResult
	 *            - If true, result of the query will be returned. If false only the update of the query will be triggered.
	 * @param params
	 *            - The arguments.
	 * @return if fillResult is true, returns the result of the query. Otherwise returns null.
	 * 
	 * @throws HibernateException
	 *             - If a Hibernate problem occurs.
	 */
	private List executeByParameters(Query query, boolean fillResult, Integer maxResult, Object... params) throws HibernateException {
		// Positional parameters start at 0 here, unlike the 1-based JDBC binding in DbUtils.
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i, params[i]);
		}

		if (maxResult != null) {
			query.setMaxResults(maxResult);
		}

		List result = null;

		if (fillResult) {
			logger.debug("Executing select query: {} params: {}", query, params);
			result = query.list();
			logger.debug("Select query executed: {}. Result: {}", query, result);
		} else {
			logger.debug("Executing update query: {} params: {}", query, params);
			// An update commits at once. A select leaves the transaction begun by the caller
			// uncommitted.
			query.executeUpdate();
			commit();
			logger.debug("Update query executed: {}", query);
		}

		return result;
	}

	/**
	 * @param criterionList
	 *            - Criterions.
	 * @param clazz
	 *            - The returned class.
	 * @return The first row or null if there is no row in the database.
	 */
	public <T> T selectFirst(Class<T> clazz, List<Criterion> criterionList) {
		// A limit of 1 is passed to the query, so at most one row is fetched.
		List result = select(clazz, criterionList, 1);
		return (T) CollectionUtils.get(result, 0);
	}

	/**
	 * Same as {@link #selectFirst(java.lang.Class, java.util.List)} but accept any number of {@link Criterion}.
	 */
	public <T> T selectFirst(Class<T> clazz, Criterion... criterions) {
		return selectFirst(clazz, Arrays.asList(criterions));
	}

	/**
	 * @param first
	 *            - The first object
	 * @param second
	 *            - (Optional) The second object to be committed in the same transaction.
	 * @param others
	 *            - (Optional) Any number of other objects.
	 */
	public synchronized void saveOrUpdate(Object first, Object second, Object... others) {
		// All non-null objects go into one transaction. flush runs before commit so pending SQL
		// executes inside it, and a failure rolls back every object with no exception reaching the
		// caller.
		closeTransactionIfAny();

		Session currentSession = getSession();
		Transaction transaction = currentSession.beginTransaction();

		try {
			if (first != null) {
				currentSession.saveOrUpdate(first);
			}

			if (second != null) {
				currentSession.saveOrUpdate(second);
			}

			for (Object object : others) {
				if (object == null) {
					continue;
				}

				currentSession.saveOrUpdate(object);
			}

			logger.debug("Committing transaction");
			currentSession.flush();
			commit();
			logger.info("Transaction committed");
		} catch (Throwable eCommit) {
			rollbackTransaction(transaction, eCommit);
		}
	}

	public <T> T saveOrUpdate(T first) {
		// The null second argument is skipped, so only first is saved.
		saveOrUpdate(first, null);

		return first;
	}

	public <T> T selectFirstByHql(String hql, Object... params) {
		List list = executeHqlBase(hql, true, 1, params);
		return (T) CollectionUtils.get(list, 0);
	}

	public List selectByHql(String query, Object... params) {
		return executeHqlBase(query, true, null, params);
	}

	public List selectBySql(String query, Object... params) {
		return executeSqlBase(query, true, null, params);
	}

	public void executeHql(String query, Object... params) {
		executeHqlBase(query, false, null, params);
	}

	public void executeSql(String query, Object... params) {
		executeSqlBase(query, false, null, params);
	}

	/**
	 * @param maxResults
	 *            - (Optional) If not null, it is the maxResultCount for the select query.
	 */
	private synchronized List executeHqlBase(String query, boolean fillResult, Integer maxResults, Object... params) {
		closeTransactionIfAny();

		Session currentSession = getSession();
		Transaction transaction = currentSession.beginTransaction();

		try {
			Query hqlQuery = currentSession.createQuery(query);
			return executeByParameters(hqlQuery, fillResult, maxResults, params);
		} catch (Throwable eCommit) {
			rollbackTransaction(transaction, eCommit);
		}

		// Reached only after a failure and rollback, so a null result may mean a failed query as
		// well as an update.
		return null;
	}

	/**
	 * @param maxResults
	 *            - (Optional) If not null, it is the maxResultCount for the select query.
	 */
	private synchronized List executeSqlBase(String query, boolean fillResult, Integer maxResults, Object... params) {
		closeTransactionIfAny();

		Session currentSession = getSession();
		Transaction transaction = currentSession.beginTransaction();

		try {
			SQLQuery sqlQuery = currentSession.createSQLQuery(query);
			return executeByParameters(sqlQuery, fillResult, maxResults, params);
		} catch (Throwable e) {
			rollbackTransaction(transaction, e);
		}

		// A null here has the same two meanings as in executeHqlBase.
		return null;
	}

	/**
	 * Returns the {@link Session} of the hibernate database.
	 */
	public Session getSession() {
		// The unlocked check skips synchronization once a session exists. The locked re-check
		// stops two threads from each opening one.
		if (session == null) {
			synchronized (sessionLock) {
				if (session == null) {
					session = sessionFactory.openSession();
					logger.info("Hibernate Session created");
				} else {
					logger.debug("Hibernate Session already created in a different thread");
				}
			}
		}

		return session;
	}

	/**
	 * @param objects
	 *            - Objects to be deleted.
	 */
	public synchronized boolean delete(Object... objects) {
		closeTransactionIfAny();

		Session currentSession = getSession();
		Transaction transaction = currentSession.beginTransaction();

		try {
			// One failing delete rolls back the whole array, and the method returns false.
			for (Object object : objects) {
				currentSession.delete(object);
			}

			commit();
			return true;
		} catch (Throwable e) {
			rollbackTransaction(transaction, e);
		}

		return false;
	}

	public <T> T selectById(Class<T> clazz, Serializable id) {
		return selectFirst(clazz, Restrictions.idEq(id));
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.close();
	}

	@Override
	public synchronized void close() throws HibernateException {
		if (session != null) {
			if (session.isOpen()) {
				// Pending work is committed before the session closes.
				commit();
				logger.info("Closing Hibernate Session");
				session.close();
			}

			if (session.isConnected()) {
				logger.info("Disconnecting Hibernate Session");
				session.disconnect();
			}
		}

		// The factory is closed after the session it opened.
		if (sessionFactory != null) {
			logger.info("Closing Hibernate SessionFactory");
			sessionFactory.close();
		}
	}

	public synchronized Serializable getId(Object object) {
		try {
			return getSession().getIdentifier(object);
		} catch (Exception e) {
			// Any failure, such as an object the session does not hold, is logged and yields null.
			logger.warn("Couldn't get identifier for the object: {}", object, e);
		}

		return null;
	}

	public <T> T[] selectAsArray(Class<T> clazz) {
		List objectList = select(clazz);
		return CollectionUtils.toArray(objectList, clazz);
	}

	public <T> List select(Class<T> clazz) {
		return select(clazz, null, null);
	}

	public <T> List select(Class<T> clazz, List<Criterion> criterionList) {
		return select(clazz, criterionList, null);
	}

	/**
	 * No transaction is begun here. A null criterionList means no filter, and a null maxResult
	 * means no row limit.
	 */
	public synchronized <T> List select(Class<T> clazz, List<Criterion> criterionList, Integer maxResult) {
		Criteria criteria = getSession().createCriteria(clazz);

		if (criterionList != null) {
			for (Criterion criterion : criterionList) {
				criteria.add(criterion);
			}
		}

		if (maxResult != null) {
			criteria.setMaxResults(maxResult);
		}

		List list = criteria.list();
		// The whole result list is logged at info level on every call.
		logger.info("Result of criteria ({}): {}", criteria, list);
		return list;
	}

	public synchronized void commit() {
		// Calling getSession opens a session if none exists yet.
		Transaction transaction = getSession().getTransaction();

		// Only an active, uncommitted transaction on an open session is committed. Every other
		// case is logged and ignored.
		if (transaction == null) {
			logger.info("Hibernate Transaction is not committed, because it is null!");
			return;
		}

		if (!getSession().isOpen()) {
			logger.info("Hibernate Transaction is not committed, because the session is closed!");
			return;
		}

		if (!transaction.isActive()) {
			logger.info("Hibernate Transaction is not committed, because it is not active!");
			return;
		}

		if (transaction.wasCommitted()) {
			logger.info("Hibernate Transaction is not committed, because it is already committed!");
			return;
		}

		logger.info("Committing Hibernate Transaction");
		transaction.commit();
	}

	/**
	 * Commits the transaction that a select left open, so the next call can begin its own.
	 * 
	 * @return what was closed, or null when no transaction was open.
	 */
	public synchronized String closeTransactionIfAny() {
		Transaction transaction = getSession().getTransaction();
		if (transaction == null || !transaction.isActive()) {
			return null;
		}

		commit();
		return "Committed the open transaction " + transaction;
	}
}
