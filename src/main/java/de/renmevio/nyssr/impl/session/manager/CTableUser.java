/*
 * Keeps the user accounts of the session manager in the H2 table X050_USER. The constructor
 * creates the table when it is missing and seeds two default accounts. The other methods insert,
 * read, list, update and delete rows through the inherited executeUpdate and executeQuery helpers,
 * binding values as statement parameters. A password reaches the table only as produced by
 * hashPassword, which is a bcrypt hash. verifyPassword reads that hash back and lets checkPassword
 * compare it. An empty password is stored as an empty string, which then matches only empty input.
 */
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
 * Database table definition of the users.
 */
class CTableUser extends CH2Table {

    /**
     * Logger of the session category, used only by updateUserData; it is separate from the logger
     * handed to the superclass.
     */
    private static final ILogger LOG = CLoggerFactory.getLogger("session");

    public CTableUser(@NotNull Connection aConnection, @NotNull ILogger aLogger, @NotNull String aName) {
        super(aConnection, aLogger, aName);
        // The table is created during construction, so an instance can be queried as soon as it
        // exists.
        createTable();
    }

    // CREATION

    private void createTable() {

        // Creation and seeding run only when the table is absent; an existing table keeps its rows
        // untouched.
        if (!existTable("X050_USER")) {
            String sql = "CREATE TABLE IF NOT EXISTS X050_USER"  // X050
                    + "(X050_USER_ID VARCHAR not null"
                    + ",X050_REAL_NAME VARCHAR"
                    + ",X050_EMAIL VARCHAR"
                    + ",X050_PICTURE VARCHAR"
                    + ",X050_PASSWORD VARCHAR not null"
                    + ",X050_TIME_CREATED TIMESTAMP default now() not null"
                    + ",X050_CREATED_BY VARCHAR"
                    + ",X050_FORCE_PW_CHANGE BOOLEAN default true"
                    + ",constraint X050_USER_PK primary key (X050_USER_ID))";
            // The null binder means the statement takes no parameters.
            executeUpdate(sql,"createTable",null);

            // seed the default users into an empty table
            if (getCount() == 0) {
                // Both seeded accounts pass their password with the pre-hashed flag false, so it
                // goes through CUtilPassword before bcrypt. The admin must change it on first use;
                // the guest has no picture and no forced change.
                add("admin","Administrator","admin@demo.example","user/admin.jpg", "admin", "CHANGE_ME", false, true);
                add("guest","The guest","guest@demo.example","", "admin", "CHANGE_ME", false, false);
            }
        }

    }

    // QUERIES

    void deleteAll() {
        String sql = "DELETE FROM X050_USER";
        executeUpdate(sql,"deleteAll", null);
    }

    /**
     * Deletes only the user row. Rows in X051_USER_ROLE reference this ID by foreign key, so
     * CTableUserRoleRelation.removeUser has to run first for a user who still holds roles, or the
     * delete is blocked.
     */
    void removeUser(String aUserId) {
        String sql = "DELETE FROM X050_USER WHERE X050_USER_ID = ?";
        executeUpdate(sql,"deleteUser", statement ->
           statement.setString(1, aUserId)
        );
    }

    void dump(PrintStream aStream) {
        String sql = "SELECT X050_USER_ID, X050_TIME_CREATED, X050_CREATED_BY FROM X050_USER ORDER BY X050_USER_ID";
        // Prints one line per user in ID order, shaped like "admin CREATED <timestamp> BY admin".
        // The handler returns null because only the printed output matters.
        executeQuery(sql,"dump",null,
                rs -> {
                    while (rs.next()) {
                        aStream.print(rs.getString(1));
                        aStream.print(" CREATED ");
                        aStream.print(rs.getTimestamp(2));
                        aStream.print(" BY ");
                        aStream.println(rs.getString(3));
                    }
                    return null;
                }
        );
    }

    int getCount() {
        String sql = "SELECT COUNT(*) FROM X050_USER";
        // COUNT(*) comes back as a long and is narrowed to int.
        return (int)executeQueryLong(sql, "getUserCount", null);
    }

    List<String> getList() {
        String sql = "SELECT X050_USER_ID FROM X050_USER ORDER BY X050_USER_ID";
        return executeQuery(sql, "getUsers", null,
            rs -> {
                List<String> result = new ArrayList<>();
                while (rs.next()) {
                    String userId = rs.getString(1);
                    result.add(userId);
                }
                return result;
            }
        );
    }

    boolean verifyPassword(@NotNull String aUserId, @NotNull String aPassword) {
        String sql = "SELECT X050_PASSWORD FROM X050_USER WHERE X050_USER_ID=?";
        // The handler yields the stored hash of the matching row, or null when the ID is unknown;
        // the primary key allows at most one row.
        String password = executeQuery(sql, "getPassword",
            statement -> statement.setString(1, aUserId),
            rs -> {
                if (rs.next()) {
                    return rs.getString(1);
                }
                return null;
            }
        );
        // An unknown user fails without any hash check.
        if (password == null) return false;
        return checkPassword(password, aPassword);
    }

    void add(@NotNull String aUserId, @NotNull String aRealName, @NotNull String aEmail, @NotNull String aPicture, @NotNull String aCreatedBy, @NotNull String aPassword, boolean aPasswordIsPreHashed, boolean aForcePwChange) {
        String sql = "INSERT INTO X050_USER (X050_USER_ID,X050_REAL_NAME,X050_EMAIL,X050_PICTURE,X050_PASSWORD,X050_TIME_CREATED,X050_CREATED_BY,X050_FORCE_PW_CHANGE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        executeUpdate(sql, "insert",
            statement -> {
                statement.setString(1, aUserId);
                statement.setString(2, aRealName);
                statement.setString(3, aEmail);
                statement.setString(4, aPicture);
                // With aPasswordIsPreHashed false, the plain password is first converted by
                // CUtilPassword; in either case bcrypt is applied before storing.
                statement.setString(5, hashPassword(aPassword, aPasswordIsPreHashed));
                // The creation time comes from the local clock here rather than from the column
                // default now().
                statement.setTimestamp(6, CUtilTimestamp.fromLocalDateTime(LocalDateTime.now()));
                statement.setString(7, aCreatedBy);
                statement.setBoolean(8, aForcePwChange);
            }
        );
    }

    boolean changePassword(@NotNull String aUserId, @NotNull String aCurrentPassword, @NotNull String aNewPassword) {
        // The current password must verify before anything is written; on failure the row stays
        // unchanged and false is returned.
        boolean success = verifyPassword(aUserId, aCurrentPassword);
        if (success) {
            String sql = "UPDATE X050_USER SET X050_PASSWORD = ? WHERE X050_USER_ID=?";
            executeUpdate(sql, "changePassword",
                statement -> {
                    // The new password is passed with the pre-hashed flag true, so it goes
                    // straight to bcrypt without the CUtilPassword step.
                    statement.setString(1, hashPassword(aNewPassword, true));
                    statement.setString(2, aUserId);
                }
            );
        }
        return success;
    }

    boolean exists(@NotNull String aUserId) {
        String sql = "SELECT COUNT(*) FROM X050_USER WHERE X050_USER_ID=?";
        long count = executeQueryLong(sql,"userExists",
                statement -> statement.setString(1, aUserId)
        );
        // Because of the primary key, the count is either 0 or 1.
        return count == 1;
    }

    @Nullable
    CUser getUserRecord(@NotNull String aUserId) {
        String sql = "SELECT X050_USER_ID,X050_REAL_NAME,X050_EMAIL,X050_PICTURE,X050_TIME_CREATED,X050_CREATED_BY " +
                "FROM X050_USER WHERE X050_USER_ID=?";
        return executeQuery(sql, "getUserRecord",
            statement -> statement.setString(1, aUserId),
            rs -> {
                if (rs.next()) {
                    String userId = rs.getString(1);
                    String realName = rs.getString(2);
                    String email = rs.getString(3);
                    String picture = rs.getString(4);
                    Timestamp ts = rs.getTimestamp(5);
                    String createdBy = rs.getString(6);
                    LocalDateTime ldt = CUtilLocalDateTime.fromTimestamp(ts);

                    // A missing creation timestamp falls back to the current time, so CUser always
                    // receives a value.
                    return new CUser(userId, realName, email, picture, createdBy, ldt == null ? LocalDateTime.now() : ldt);
                } else {
                    return null;
                }
            }
        );
    }

    public void updateUserData(@NotNull CUser aUser) {
        String sql = "UPDATE X050_USER SET X050_REAL_NAME = ?, X050_EMAIL = ?, X050_PICTURE = ? WHERE X050_USER_ID=?";
        LOG.debug("--- Change user data: userId={}, realName={}, EMail={}, Picture={}",
                aUser.getId(), aUser.getRealName(), aUser.getEmail(), aUser.getPicture());
        executeUpdate(sql, "changePassword",
            statement -> {
                statement.setString(1, aUser.getRealName());
                statement.setString(2, aUser.getEmail());
                statement.setString(3, aUser.getPicture());
                statement.setString(4, aUser.getId());
            }
        );
    }

    /**
     * Returns an empty string for an empty password, so no hash is stored. Otherwise the input is
     * bcrypt-hashed, after conversion by CUtilPassword unless the flag says it is already in that
     * form. The salt is fresh with cost 12, meaning 2^12 key-expansion rounds, so the same
     * password gives a different string on each call.
     */
    @NotNull
    private String hashPassword(@NotNull String aPassword, boolean aBase64Encoded) {
        String base64;
        if (aPassword.isEmpty()) {
            return "";
        } else {
            if (aBase64Encoded) {
                base64 = aPassword;
            } else {
                base64 = CUtilPassword.hashPassword(aPassword.toCharArray());
            }
            return CBCrypt.hashpw(base64, CBCrypt.gensalt(12));
        }
    }

    /**
     * checkpw rehashes the candidate with the salt embedded in the stored hash, so the candidate
     * must be in the same form that went into hashpw. An empty stored value accepts only an empty
     * candidate.
     */
    private boolean checkPassword(String aPasswordFromDatabase, String aPasswordToCheck) {
        if (CUtilString.isEmpty(aPasswordFromDatabase)) {
            return aPasswordToCheck.isEmpty();
        } else {
            return CBCrypt.checkpw(aPasswordToCheck, aPasswordFromDatabase);
        }
    }

}
