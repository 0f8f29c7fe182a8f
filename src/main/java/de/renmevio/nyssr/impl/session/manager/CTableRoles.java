package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.database.CH2Table;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.session.api.CRole;
import de.renmevio.nyssr.util.time.CUtilLocalDateTime;
import de.renmevio.nyssr.util.time.CUtilTimestamp;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The role table in Database.
 */
class CTableRoles extends CH2Table
{
	/**
	 * create role table.
	 */
	protected CTableRoles(@NotNull Connection aConnection, @NotNull ILogger aLogger, @NotNull String aName)
	{
		super(aConnection, aLogger, aName);
		// Runs inside the constructor, so the table and its default roles exist before any other
		// method can be called.
		createTable();
	}

	/**
	 * Create the role table, if missing, with the default roles.
	 */
	private void createTable()
	{
		// A table that already exists is left untouched, so the default roles are inserted at most
		// once per table.
		if (!existTable("X053_ROLE"))
		{
			final String sql = "CREATE TABLE IF NOT EXISTS X053_ROLE(" +
					"X053_ROLE_ID VARCHAR not null," +
					"X053_DESCRIPTION VARCHAR," +
					"X053_TIME_CREATED TIMESTAMP default now() not null," +
					"X053_CREATED_BY VARCHAR," +
					"X053_PROTECTED BOOLEAN," +
					"PRIMARY KEY (X053_ROLE_ID)" +
					")";
			// The roles are added only after the table exists. All of them are protected, so
			// remove and deleteAll never delete them.
			executeUpdate(sql, "createTable", null);
			// create default roles
			add("User", "Normal Users", true, "admin");
			add("Administrator", "Administrators", true, "admin");
			add("UserManager", "User Manager", true, "admin");
			add("UserVerifier", "User Verifier", true, "admin");
			add("UserViewer", "User Viewer", true, "admin");
			add("Guests", "Guests", true, "admin");
		}
	}

	// *****************************************************************
	/**
	 * Add a new role.
	 * @param aRoleId		the role id
	 * @param aDescription	the role description
	 * @param aProtected	is a protected role? Protected roles cannot be removed.
	 * @param aCreatedBy	the creator
	 */
	void add(@NotNull final String aRoleId, @NotNull final String aDescription, final boolean aProtected, @NotNull final String aCreatedBy)
	{
		final String sql = "INSERT INTO X053_ROLE " +
				"(X053_ROLE_ID,X053_DESCRIPTION,X053_TIME_CREATED,X053_CREATED_BY,X053_PROTECTED) " +
				"VALUES (?, ?, ?, ?, ?)";
		// The creation time comes from the JVM's local clock, not from the column default now().
		// Adding an id that already exists breaks the primary key.
		executeUpdate(sql, "addRole", statement ->
		{
			int pos = 1;
			statement.setString(pos++, aRoleId);
			statement.setString(pos++, aDescription);
			statement.setTimestamp(pos++,CUtilTimestamp.fromLocalDateTime(LocalDateTime.now()));
			statement.setString(pos++, aCreatedBy);
			statement.setBoolean(pos++, aProtected);
		});
	}

	/**
	 * Remove a role, unless it is protected.
	 * @param aRoleId the role id
	 */
	void remove(String aRoleId)
	{
		// The protected flag is part of the match. Removing a protected role, or an unknown id,
		// deletes no row and reports nothing. Rows whose flag is NULL are kept as well, because
		// NULL = false is not true in SQL.
		final String sql = "DELETE FROM X053_ROLE WHERE X053_ROLE_ID = ? AND X053_PROTECTED = false";
		executeUpdate(sql, "deleteRole", st -> st.setString(1, aRoleId));
	}

	/**
	 * Change the description of a role.
	 * @param aRoleId		the role id
	 * @param aDescription	the new description
	 */
	void updateRoleData(@NotNull final String aRoleId, @NotNull final String aDescription)
	{
		final String sql = "UPDATE X053_ROLE SET X053_DESCRIPTION = ? WHERE X053_ROLE_ID = ?";
		executeUpdate(sql, "updateRole", st ->
		{
			st.setString(1, aDescription);
			st.setString(2, aRoleId);
		});
	}

	/**
	 * Remove all unprotected roles.
	 */
	void deleteAll()
	{
		// Only rows flagged false go, so the protected default roles and rows with a NULL flag
		// survive.
		final String sql = "DELETE FROM X053_ROLE WHERE X053_PROTECTED = false";
		executeUpdate(sql, "deleteAll", null);
	}

	/**
	 * print debug informations
	 * @param aStream the output stream
	 */
	void dump(PrintStream aStream)
	{
		final String sql = "SELECT X053_ROLE_ID, X053_DESCRIPTION, X053_PROTECTED, X053_TIME_CREATED, X053_CREATED_BY " +
				"FROM X053_ROLE ORDER BY X053_ROLE_ID";
		executeQuery(sql, "dump", null, resultSet ->
		{
			while (resultSet.next())
			{
				aStream.print(resultSet.getString(1));
				aStream.print(" (");
				aStream.print(resultSet.getString(2));
				boolean isProtected = resultSet.getBoolean(3);
				if (isProtected)
					aStream.print(", protected");
				else
					aStream.print(", not protected");
				aStream.print(") CREATED ");
				aStream.print(resultSet.getTimestamp(4));
				aStream.print(" BY ");
				aStream.println(resultSet.getString(5));
			}
			return null;
		});
	}

	/**
	 * get count of roles.
	 * @return number of roles
	 */
	int getCount()
	{
		final String sql = "SELECT COUNT(*) FROM X053_ROLE";
		return (int)executeQueryLong(sql, "getRoleCount", null);
	}

	/**
	 * get flag, that role is protected.
	 * @param aRoleId role id
	 * @return <b>true</b> = protected
	 */
	boolean isProtected(@NotNull String aRoleId)
	{
		final String sql = "SELECT X053_PROTECTED FROM X053_ROLE WHERE X053_ROLE_ID=?";
		// The id is the primary key, so at most one row arrives. An unknown id leaves p false.
		Boolean isProtected = executeQuery(sql, "isProtected", st -> st.setString(1, aRoleId), resultSet ->
		{
			boolean p = false;
			while (resultSet.next())
			{
				p = resultSet.getBoolean(1);
			}
			return p;
		});
		// A null result counts as not protected, the same as an unknown role.
		return Boolean.TRUE.equals(isProtected);
	}
	/**
	 * get list of all roles.
	 * @return list of roles.
	 */
	List<String> getList()
	{
		final String sql = "SELECT X053_ROLE_ID FROM X053_ROLE ORDER BY X053_ROLE_ID";
		return executeQuery(sql, "getRoles", null, resultSet ->
		{
			List<String> result = new ArrayList<>();
			while (resultSet.next())
			{
				final String roleId = resultSet.getString(1);
				result.add(roleId);
			}
			return result;
		});
	}

	/**
	 * check, that role exists.
	 * @param aRoleId the role id
	 * @return <b>true</b> = role exists
	 */
	boolean exists(@NotNull String aRoleId)
	{
		final String sql = "SELECT COUNT(*) FROM X053_ROLE WHERE X053_ROLE_ID=?";
		long count = executeQueryLong(sql, "roleExists", st -> st.setString(1, aRoleId));
		// The id is the primary key, so the count is only ever 0 or 1.
		return count == 1;
	}
	/**
	 * create role record.
	 * @param aRoleId the role id
	 * @return the role record
	 */
	@Nullable
	public CRole getRoleRecord(@NotNull String aRoleId)
	{
		final String sql = "SELECT X053_ROLE_ID,X053_DESCRIPTION,X053_PROTECTED,X053_TIME_CREATED,X053_CREATED_BY FROM X053_ROLE WHERE X053_ROLE_ID=?";
		// Only the first row is read. The result is null when the id is unknown.
		return executeQuery(sql, "getRoleRecord", st -> st.setString(1, aRoleId), resultSet ->
		{
			if (resultSet.next())
			{
				String roleId = resultSet.getString(1);
				String description = resultSet.getString(2);
				boolean isProtected = resultSet.getBoolean(3);
				Timestamp ts = resultSet.getTimestamp(4);
				String createdBy = resultSet.getString(5);

				LocalDateTime ldt = CUtilLocalDateTime.fromTimestamp(ts);
				return new CRole(roleId, description, isProtected, createdBy, ldt);
			}
			return null;
		});
	}

}
