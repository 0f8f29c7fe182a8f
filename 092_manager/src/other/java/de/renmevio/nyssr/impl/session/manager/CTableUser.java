package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.database.CH2Table;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.session.api.CUser;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.crypt.CBCrypt;
import de.renmevio.nyssr.util.hash.CUtilPassword;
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
 * The user table in Database.
 */
class CTableUser extends CH2Table
{
	/** global session log */
	private final static ILogger LOG = CLoggerFactory.getLogger("session");


	/**
	 * create user table.
	 */
	public CTableUser(@NotNull Connection aConnection, @NotNull ILogger aLogger, @NotNull String aName)
	{
		super(aConnection, aLogger, aName);
		// Runs inside the constructor, so the table and its default users exist before any other
		// method can be called.
		createTable();
	}

	/**
	 * Create the user table, if missing, with the default users.
	 */
	private void createTable()
	{
		if (!existTable("X050_USER"))
		{
			final String sql = "CREATE TABLE IF NOT EXISTS X050_USER(" +
					"X050_USER_ID VARCHAR not null," +
					"X050_REAL_NAME VARCHAR," +
					"X050_EMAIL VARCHAR," +
					"X050_PASSWORD VARCHAR not null," +
					"X050_TIME_CREATED TIMESTAMP default now() not null," +
					"X050_CREATED_BY VARCHAR," +
					"X050_FORCE_PW_CHANGE BOOLEAN default true," +
					"constraint X050_USER_PK primary key (X050_USER_ID)" +
					")";
			executeUpdate(sql, "createTable", null);
			// Default users go in only when the table was absent and holds no rows. Both pass
			// plain passwords (pre-hashed flag false). The admin is forced to change the password.
			// The guest gets an empty password, which is stored as an empty string and verifies
			// only against empty input.
			if (getCount() == 0)
			{
				// add admin
				add("admin", "", "", "admin", "bluemeadow", false, true);
				// add guest
				add("guest", "", "", "admin", "", false, false);
			}
		}
	}
	// *****************************************************************

	/**
	 * remove all users.
	 */
	void deleteAll()
	{
		// Unlike roles, no row is protected: every user, the default ones included, is removed.
		final String sql = "DELETE FROM X050_USER";
		executeUpdate(sql, "deleteAll", null);
	}

	/**
	 * remove user.
	 * @param aUserId the user id
	 */
	void removeUser(String aUserId)
	{
		final String sql = "DELETE FROM X050_USER WHERE X050_USER_ID = ?";
		executeUpdate(sql, "deleteUser", st -> st.setString(1, aUserId));
	}

	/**
	 * print all users.
	 * @param aStream the output stream
	 */
	void dump(PrintStream aStream)
	{
		final String sql = "SELECT X050_USER_ID, X050_TIME_CREATED, X050_CREATED_BY FROM X050_USER ORDER BY X050_USER_ID";
		executeQuery(sql, "dump", null, resultSet ->
		{
			while (resultSet.next())
			{
				aStream.print(resultSet.getString(1));
				aStream.print(" CREATED ");
				aStream.print(resultSet.getTimestamp(2));
				aStream.print(" BY ");
				aStream.println(resultSet.getString(3));
			}
			return null;
		});
	}

	/**
	 * get user count
	 * @return count of users
	 */
	int getCount()
	{
		final String sql = "SELECT COUNT(*) FROM X050_USER";
		return (int)executeQueryLong(sql, "getUserCount", null);
	}

	/**
	 * get list of users.
	 * @return all user ids
	 */
	List<String> getList()
	{
		final String sql = "SELECT X050_USER_ID FROM X050_USER ORDER BY X050_USER_ID";
		return executeQuery(sql, "getUsers", null, resultSet ->
		{
			List<String> result = new ArrayList<>();
			while (resultSet.next())
			{
				final String userId = resultSet.getString(1);
				result.add(userId);
			}
			return result;
		});
	}

	/**
	 * verify user password.
	 * @param aUserId		the user id
	 * @param aPassword	the password to check against the stored bcrypt hash
	 * @return <b>true</b> = password is correct
	 */
	boolean verifyPassword(@NotNull String aUserId, @NotNull String aPassword)
	{
		final String sql = "SELECT X050_PASSWORD FROM X050_USER WHERE X050_USER_ID=?";
		// An unknown id yields null here, and the method returns false without any bcrypt work.
		String password = executeQuery(sql, "getPassword", st -> st.setString(1, aUserId), resultSet ->
		{
			if (resultSet.next())
				return resultSet.getString(1);
			return null;
		});
		if (password == null)
			return false;
		return checkPassword(password, aPassword);
	}


	/**
	 * add a new user to database.
	 * @param aUserId 				the user id
	 * @param aRealName 			real name
	 * @param aEmail				e-mail
	 * @param aCreatedBy 			the name of user, that creates the new one
	 * @param aPassword 			the password
	 * @param aPasswordIsPreHashed	is the password Base64-String of premined hash?
	 * @param aForcePwChange			force a password change
	 */
	void add(@NotNull final String aUserId, @NotNull final String aRealName, @NotNull final String aEmail, @NotNull final String aCreatedBy,
			 @NotNull final String aPassword, boolean aPasswordIsPreHashed, final boolean aForcePwChange)
	{
		final String sql = "INSERT INTO X050_USER " +
				"(X050_USER_ID,X050_REAL_NAME,X050_EMAIL,X050_PASSWORD,X050_TIME_CREATED,X050_CREATED_BY,X050_FORCE_PW_CHANGE) " +
				"VALUES (?, ?, ?, ?, ?, ?, ?)";
		executeUpdate(sql, "insert", statement ->
		{
			int pos = 1;
			statement.setString(pos++, aUserId);
			statement.setString(pos++, aRealName);
			statement.setString(pos++, aEmail);
			// Hashing happens while the statement is bound, so each insert pays one bcrypt run at
			// cost 12.
			statement.setString(pos++, hashPassword(aPassword, aPasswordIsPreHashed));
			statement.setTimestamp(pos++,CUtilTimestamp.fromLocalDateTime(LocalDateTime.now()));
			statement.setString(pos++, aCreatedBy);
			statement.setBoolean(pos++, aForcePwChange);
		});
	}

	/**
	 * change password for user.
	 * @param aUserId the user id
	 * @param aCurrentPassword the current password
	 * @param aNewPassword the new password
	 * @return <b>true</b> = password changed
	 */
	boolean changePassword(@NotNull String aUserId, @NotNull String aCurrentPassword, @NotNull String aNewPassword)
	{
		// The current password has to verify first. Otherwise nothing is written and false is
		// returned.
		boolean success = verifyPassword(aUserId, aCurrentPassword);
		if (success)
		{
			// change password
			final String sql = "UPDATE X050_USER SET X050_PASSWORD = ? WHERE X050_USER_ID=?";
			executeUpdate(sql, "changePassword", st ->
			{
				// The new password is taken as already being the Base64 premined hash (flag true),
				// so it is only bcrypt-hashed here. Callers pass it in the same form that
				// verifyPassword expects.
				st.setString(1, hashPassword(aNewPassword, true));
				st.setString(2, aUserId);
			});
		}
		return success;
	}


	/**
	 * check, that user exists.
	 * @param aUserId the user id
	 * @return <b>true</b> = user exists
	 */
	boolean exists(@NotNull String aUserId)
	{
		final String sql = "SELECT COUNT(*) FROM X050_USER WHERE X050_USER_ID=?";
		long count = executeQueryLong(sql, "userExists", st -> st.setString(1, aUserId));
		// The id is the primary key, so the count is only ever 0 or 1.
		return count == 1;
	}


	/**
	 * create user record.
	 * @param aUserId the user id
	 * @return the user record
	 */
	@Nullable
	CUser getUserRecord(@NotNull String aUserId)
	{
		// Neither the password hash nor the force-change flag is selected, so the record never
		// carries them.
		final String sql = "SELECT X050_USER_ID,X050_REAL_NAME,X050_EMAIL,X050_TIME_CREATED,X050_CREATED_BY FROM X050_USER WHERE X050_USER_ID=?";
		return executeQuery(sql, "getUserRecord", st -> st.setString(1, aUserId), resultSet ->
		{
			if (resultSet.next())
			{
				String userId = resultSet.getString(1);
				String realName = resultSet.getString(2);
				String email = resultSet.getString(3);
				Timestamp ts = resultSet.getTimestamp(4);
				String createdBy = resultSet.getString(5);

				LocalDateTime ldt = CUtilLocalDateTime.fromTimestamp(ts);
				return new CUser(userId, realName, email, createdBy, ldt);
			}
			return null;
		});
	}

	/**
	 * change the user data (real name and e-mail)
	 * @param aUser user data record
	 */
	public void updateUserData(@NotNull CUser aUser)
	{
		final String sql = "UPDATE X050_USER SET X050_REAL_NAME = ?, X050_EMAIL = ? WHERE X050_USER_ID=?";
		// Real name and e-mail go to the debug log. An unknown id updates no row and reports
		// nothing.
		LOG.debug("--- Change user data: userId={}, realName={}, EMail={}", aUser.getId(), aUser.getRealName(), aUser.getEmail());
		executeUpdate(sql, "changePassword", st ->
		{
			st.setString(1, aUser.getRealName());
			st.setString(2, aUser.getEmail());
			st.setString(3, aUser.getId());
		});
	}

	// *****************************************************************

	/**
	 * Hash password.
	 * <br>
	 * Unless already Base64 encoded, the password is hashed with the premined hash,
	 * then it is hashed with bcrypt using a generated salt.
	 * @param aPassword			the password
	 * @param aBase64Encoded		is the password already a Base64 encoded premined hash?
	 * @return the bcrypt hash, or an empty string for an empty password
	 */
	@NotNull
	private String hashPassword(@NotNull String aPassword, boolean aBase64Encoded)
	{
		// An empty password is stored as an empty string, not as a bcrypt hash. checkPassword
		// matches an empty stored value only against empty input.
		if (aPassword.isEmpty())
			return "";
		String base64;
		if (aBase64Encoded)
		{
			base64 = aPassword;
		}
		else
		{
			base64 = CUtilPassword.hashPassword(aPassword.toCharArray());
		}
		// gensalt(12) sets bcrypt cost 12, that is 2^12 rounds. Each call picks a fresh salt, so
		// the same password gives a different string every time, and stored values can only be
		// compared through checkpw.
		return CBCrypt.hashpw(base64, CBCrypt.gensalt(12));
	}

	/**
	 * Check password
	 * @param aPasswordFromDatabase		Reference password in BCrypt
	 * @param aPasswordToCheck			password to check
	 * @return <b>true</b> = password is OK.
	 */
	private boolean checkPassword(String aPasswordFromDatabase, String aPasswordToCheck)
	{
		// password is empty?
		if (CUtilString.isEmpty(aPasswordFromDatabase))
			return aPasswordToCheck.isEmpty();
		// The candidate reaches bcrypt as given, with no premined step. For a user added with a
		// plain password, it therefore has to be the Base64 premined hash of that password.
		return CBCrypt.checkpw(aPasswordToCheck, aPasswordFromDatabase);
	}

}
