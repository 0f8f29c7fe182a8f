/*
 * Manages the rights table of the session-management H2 database through the CH2Table helpers
 * executeUpdate and executeQuery. Construction makes sure the table exists. Only when the table
 * has just been created is it seeded with 24 built-in rights marked protected. remove and
 * deleteAll both keep protected rows, so these seeded rights cannot be deleted through this class,
 * while updateRight can still change their descriptions.
 */
package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.database.CH2Table;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.session.api.CRight;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Introspection for table "rights".
 */
class CTableRight extends CH2Table
{

    /**
     * Create instance.
     *
     * @param aConnection the session-management database connection
     * @param aLogger     the logger
     * @param aName       the name passed to the table base class
     */
    protected
    CTableRight(
            final @NotNull Connection aConnection,
            final @NotNull ILogger aLogger,
            final @NotNull String aName)
    {
        super(aConnection, aLogger, aName);
        // Creation runs in the constructor, so the table is set up before any other method of a
        // new instance runs.
        createTable();
    }

    /**
     * Create table if not exists.
     */
    private
    void createTable()
    {
        // The existence check gates the seeding. An existing table, even an empty one, gets no
        // rows added, so seed entries added to the list below never reach a database created
        // earlier.
        if (!existTable("X054_RIGHT"))
        {
            // The right id is the primary key and must not be null; the description and the
            // protected flag may be NULL.
            String sql = "CREATE TABLE IF NOT EXISTS X054_RIGHT("
                         + "X054_RIGHT_ID VARCHAR not null,"
                         + "X054_DESCRIPTION VARCHAR,"
                         + "X054_PROTECTED BOOLEAN,"
                         + "PRIMARY KEY (X054_RIGHT_ID))";
            // No parameters are bound here, so null is passed where other calls supply a binding
            // lambda.
            executeUpdate(sql, "createTable", null);

            // Every seeded right is protected, so remove refuses it and deleteAll skips it.
            add("NY_CreateUser", "Add a user", true);
            add("NY_UpdateUser", "Update user data", true);
            add("NY_DeleteUser", "Remove a user", true);
            add("NY_CreateRole", "Add a right", true);
            add("NY_RemoveRoleFromUser", "Remove a role from the user", true);
            add("NY_DeleteRole", "Delete a role", true);
            add("NY_GrantRight", "Grant a right to a role", true);
            add("NY_RevokeRight", "Revoke a right from a role", true);
            add("NY_ChangeRight", "Change the description of a right", true);
            add("NY_GetRightList", "Get a list of rights", true);
            add("NY_GetListOfRoles", "Get list of roles", true);
            add("NY_DeleteRight", "Delete a right", true);
            add("NY_AddRoleToUser", "Assign a role to a user", true);
            add("NY_GetRoleData", "Get the data of a role", true);
            add("NY_GetRightData", "Get the data of a right", true);
            add("NY_GetRoles", "Get a list of roles", true);
            add("NY_VerifyUser", "Verify a user", true);
            add("NY_CreateRight", "Create a new right", true);
            add("NY_ChangePassword", "Change the password", true);
            add("NY_StartAdminTool", "Start an Application reserved for Administrators", true);
            add("NY_GetUserData", "Get name and email of users", true);
            add("NY_GetUserList", "Get list of users", true);
            add("NY_Shutdown", "Shutdown or reboot a node", true);
            add("NY_SoftwareUpdate", "Update the software of a node", true);
        }
    }

    /**
     * Add right.
     *
     * @param aRightId    the right Id
     * @param aDescription the description
     * @param aProtected  the protected flag
     */
    void add(
            final @NotNull String aRightId,
            final @NotNull String aDescription,
            final boolean aProtected)
    {
        // Parameters bind in column order: id, description, flag. An id already in the table
        // violates the primary key.
        String sql = "INSERT INTO X054_RIGHT (X054_RIGHT_ID,X054_DESCRIPTION,X054_PROTECTED) VALUES (?, ?, ?)";
        executeUpdate(sql, "addRight", statement ->
        {
            statement.setString(1, aRightId);
            statement.setString(2, aDescription);
            statement.setBoolean(3, aProtected);
        });
    }

    /**
     * Remove right, unless it is protected.
     *
     * @param aRightId the right-Id to remove
     * @return if not {@code null}, the result
     */
    CResult remove(
            final String aRightId)
    {
        // The protected check comes first, so the caller gets a result with code 5501 instead of a
        // silent no-op.
        if (isProtected(aRightId))
        {
            return new CResult(5501, "Right is protected.");
        }

        // The PROTECTED = false condition repeats the guard in SQL, so this delete on its own
        // never removes a protected row.
        String sql = "DELETE FROM X054_RIGHT WHERE X054_RIGHT_ID = ? AND X054_PROTECTED = false";
        executeUpdate(sql, "deleteRight", statement ->
                statement.setString(1, aRightId));

        // null means only that nothing was refused, not that a row was deleted; an unknown id also
        // reaches this line.
        return null;
    }

    /**
     * Delete all unprotected right records.
     */
    void deleteAll()
    {
        // Only unprotected rows are deleted, so the seeded rights remain; for example, 24 seeded
        // rights plus 3 custom ones leave 24.
        String sql = "DELETE FROM X054_RIGHT WHERE X054_PROTECTED = false";
        executeUpdate(sql, "deleteAll", null);
    }

    /**
     * Dump the right records.
     *
     * @param aStream the stream to dump to
     */
    void dump(
            final PrintStream aStream)
    {
        String sql = "SELECT X054_RIGHT_ID, X054_DESCRIPTION FROM X054_RIGHT ORDER BY X054_RIGHT_ID";
        executeQuery(sql, "dump", null, rs ->
        {
            while (rs.next())
            {
                aStream.print(rs.getString(1));
                aStream.print(" (");
                // Each row prints as the id followed by the description in parentheses; a NULL
                // description prints as "id (null)" because of string concatenation.
                aStream.println(rs.getString(2) + ")");
            }
            // The query helper expects a value from the lambda, and dump has nothing to return.
            return null;
        });
    }

    /**
     * Get number of rights.
     *
     * @return number of rights
     */
    int getCount()
    {
        String sql = "SELECT COUNT(*) FROM X054_RIGHT";
        // The COUNT(*) value comes back as a long and is narrowed to int.
        return (int) executeQueryLong(sql, "getRightCount", null);
    }

    /**
     * Get list of rights.
     *
     * @return list of rights
     */
    List<String> getList()
    {
        String sql = "SELECT X054_RIGHT_ID FROM X054_RIGHT ORDER BY X054_RIGHT_ID";
        return executeQuery(sql, "getRights", null, rs ->
        {
            List<String> result = new ArrayList<>();
            while (rs.next())
            {
                String rightId = rs.getString(1);
                result.add(rightId);
            }
            return result;
        });
    }

    /**
     * Check if right exists.
     *
     * @param aRightId the right-Id
     * @return status
     */
    boolean exists(
            final @NotNull String aRightId)
    {
        String sql = "SELECT COUNT(*) FROM X054_RIGHT WHERE X054_RIGHT_ID=?";
        long   count = executeQueryLong(sql, "rightExists", statement ->
                statement.setString(1, aRightId));

        // The id is the primary key, so the count is 0 or 1, and a count of 1 means the right
        // exists.
        return count == 1;
    }

    /**
     * Check if right is protected.
     *
     * @param aRightId the right-Id
     * @return status
     */
    boolean isProtected(
            final @NotNull String aRightId)
    {
        String sql = "SELECT X054_PROTECTED FROM X054_RIGHT WHERE X054_RIGHT_ID=?";
        Boolean isProtected = executeQuery(
                sql,
                "isProtected",
                statement -> statement.setString(1, aRightId),
                rs ->
                {
                    boolean p = false;

                    while (rs.next())
                    {
                        // At most one row matches the primary key. With no row, p stays false, and
                        // a NULL column also reads as false through getBoolean.
                        p = rs.getBoolean(1);
                    }

                    return p;
                });

        // Comparing with Boolean.TRUE also gives false if the helper returns null.
        return Boolean.TRUE.equals(isProtected);
    }

    /**
     * Get the right record by its id.
     *
     * @param aRightId the right-id
     * @return the right record or {@code null}
     */
    public @Nullable
    CRight getRightRecord(
            final @NotNull String aRightId)
    {
        String sql = "SELECT X054_RIGHT_ID,X054_DESCRIPTION, X054_PROTECTED FROM X054_RIGHT WHERE X054_RIGHT_ID=?";
        return executeQuery(sql, "getRightRecord", statement ->
                        statement.setString(1, aRightId),
                rs ->
                {
                    // Only the first row is read; an unknown id gives null.
                    if (rs.next())
                    {
                        String rightId = rs.getString(1);
                        String description = rs.getString(2);
                        boolean isProtected = rs.getBoolean(3);
                        return new CRight(rightId, description, isProtected);
                    }
                    return null;
                });
    }

    /**
     * Update/Change a right record.
     *
     * @param aRightId      the right-Id
     * @param aDescription the new description
     */
    public void updateRight(
            final @NotNull String aRightId,
            final @NotNull String aDescription)
    {
        // Only the description changes and the protected flag stays as it is; an unknown id
        // matches no row.
        String sql = "UPDATE X054_RIGHT SET X054_DESCRIPTION = ? WHERE X054_RIGHT_ID=?";
        executeUpdate(sql, "updateRight", statement ->
        {
            statement.setString(1, aDescription);
            statement.setString(2, aRightId);
        });
    }

}
