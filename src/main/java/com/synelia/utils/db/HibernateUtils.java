/*
 * Builds a Hibernate SessionFactory from an XML configuration given as a file, a string or a
 * parsed DOM document. The file and string overloads parse into a Document and hand it to the
 * Document overload, which sets the caller's properties, applies the document, builds a service
 * registry from the merged properties and then the factory. It logs the document and four
 * connection settings with the password hidden. The safe variant turns parse and read failures
 * into a null result, while Hibernate's runtime exceptions still propagate.
 */
package com.synelia.utils.db;

import com.synelia.utils.formats.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.codehaus.plexus.util.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.service.ServiceRegistryBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Hibernate utilities class.
 */
public final class HibernateUtils {
	private static final Logger logger = LoggerFactory.getLogger(HibernateUtils.class);

	private HibernateUtils() {
	}

	public static SessionFactory buildSessionFactory(File file, HashMap<String, String> properties) throws IOException, SAXException,
			ParserConfigurationException {
		Document document = XmlDocument.fromFile(file);
		return buildSessionFactory(document, properties);
	}

	public static SessionFactory buildSessionFactory(String xmlString, HashMap<String, String> properties) throws ParserConfigurationException,
			SAXException, IOException {
		Document document = XmlDocument.fromString(xmlString);
		return buildSessionFactory(document, properties);
	}

	/**
	 * Calls the {@link #buildSessionFactory(String, HashMap)} method and returns the SessionFactory created or null if any error occurs during
	 * building the SessionFactory.
	 */
	public static SessionFactory buildSessionFactorySafe(String xmlString, HashMap<String, String> properties) {
		try {
			return buildSessionFactory(xmlString, properties);
		} catch (ParserConfigurationException | IOException | SAXException e) {
			// The raw configuration may hold the connection password, so it is masked before it is
			// logged.
			logger.debug("Couldn't build Hibernate SessionFactory from the XML string: {}", maskPassword(xmlString));
			return null;
		}
	}

	/**
	 * @param document
	 *            - The hibernate document.
	 * @param properties
	 *            - (Optional) Additional properties.
	 * @throws HibernateException
	 *             - If the hibernateDocument is null.
	 */
	public static SessionFactory buildSessionFactory(Document document, HashMap<String, String> properties) {
		if (document == null) {
			throw new HibernateException("Hibernate document is null!");
		}

		Configuration configuration = new Configuration();

		// Caller properties are set before the document is applied, so a key present in both ends
		// up with whatever configure(document) stores for it.
		if (properties != null) {
			for (Map.Entry<String, String> entry : properties.entrySet()) {
				configuration.setProperty(entry.getKey(), entry.getValue());
			}
		}

		configuration.configure(document);
		Properties props = configuration.getProperties();

		// The registry is built from the merged properties, which hold both the caller's values
		// and the document's.
		ServiceRegistryBuilder registryBuilder = new ServiceRegistryBuilder().applySettings(props);
		ServiceRegistry registry = registryBuilder.buildServiceRegistry();

		SessionFactory factory = configuration.buildSessionFactory(registry);
		// Only these four keys are logged, and the loop below hides the password's value.
		String[] propKeys = { "hibernate.connection.url", "hibernate.connection.username", "hibernate.connection.password",
				"hibernate.connection.driver_class" };
		logger.debug("Hibernate document:\n{}", maskPassword(XmlDocument.toXmlSafe(document)));
		logger.debug("Configuration properties:");

		for (String key : propKeys) {
			String value = props.getProperty(key);
			// the password is not written to the log
			if ("hibernate.connection.password".equals(key) && value != null) {
				value = "****";
			}
			logger.debug("  {}: {}", StringUtils.rightPad(key, 30), value);
		}

		logger.info("Hibernate SessionFactory created");
		return factory;
	}

	/** Replaces the connection password in a configuration text, so the text can be logged. */
	private static String maskPassword(String xml) {
		// Keeps the name attribute and the closing '>' through $1 and replaces the text up to the
		// next '<', so name="connection.password">secret becomes name="connection.password">****;
		// the hibernate. prefix is optional.
		return xml == null ? null : xml.replaceAll("(name=\"(?:hibernate\\.)?connection\\.password\"\\s*>)[^<]*", "$1****");
	}
}
