package com.synelia.utils.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DB Utilities.
 */
public final class DbUtils {
	private static final Logger logger = LoggerFactory.getLogger(DbUtils.class);

	private DbUtils() {
	}

	/**
	 * This method doesn't throw exceptions if the closing failed.
	 * 
	 * @param con
	 *            - A SQL connection.
	 * @return Returns true if the connection has been closed successfully.
	 */
	public static boolean closeSafe(Connection con) {
		// A null connection returns false without logging. A failing close is logged and also
		// returns false.
		if (con == null) {
			return false;
		}

		try {
			con.close();
			return true;
		} catch (Throwable e) {
			logger.warn("Error while closing database connection!", e);
		}

		return false;
	}

	public static void executeUpdate(Connection con, String sql, String... params) throws SQLException {
		try (PreparedStatement statement = prepare(con, sql, params)) {
			statement.executeUpdate();
		}
	}

	public static String insertGetKey(Connection con, String sql, String... params) throws SQLException {
		// Closing the statement closes its generated-keys result set too.
		try (PreparedStatement statement = prepare(con, sql, params)) {
			statement.executeUpdate();

			ResultSet keys = statement.getGeneratedKeys();
			if (!keys.next()) {
				throw new SQLException("Couldn't retrieve ID of the inserted row!");
			}

			// Only the first column of the first generated-key row is read as a long and returned as
			// decimal text, so key 42 becomes "42".
			long key = keys.getLong(1);
			return Long.toString(key);
		}
	}

	/**
	 * Values bind as strings in array order, so params[0] fills placeholder 1. A null con or sql
	 * throws before any statement is prepared.
	 */
	public static PreparedStatement prepare(Connection con, String sql, String... params) throws SQLException {
		if (con == null) {
			throw new NullPointerException("Provided database connection is null!");
		}

		if (sql == null) {
			throw new NullPointerException("Provided SQL string is null!");
		}

		PreparedStatement statement = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

		for (int i = 0; i < params.length; i++) {
			// JDBC starts with 1 for the index
			statement.setString(i + 1, params[i]);
		}

		return statement;
	}
}
