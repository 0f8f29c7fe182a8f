/*
 * Records which roles each user holds in the H2 link table X051_USER_ROLE, one row per user-role
 * pair. The constructor creates the table when it is missing and seeds role assignments for the
 * admin and guest accounts. Its foreign keys point at X050_USER and X053_ROLE, so both tables, and
 * the seeded user and role IDs, must exist before this class is constructed. The other methods
 * add, list and delete pairs by user, by role or all at once.
 */
package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.database.CH2Table;
import de.renmevio.nyssr.log.ILogger;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Database table definition of the user-role relation.
 */
class CTableUserRoleRelation extends CH2Table {

    protected CTableUserRoleRelation(@NotNull Connection aConnection, @NotNull ILogger aLogger, @NotNull String aName) {
        super(aConnection, aLogger, aName);
        createTable();
    }

    // CREATION

    private void createTable() {
        // Seeding happens only when the table is first created; an existing table keeps its
        // assignments.
        if (!existTable("X051_USER_ROLE")) {
            String sql = "CREATE TABLE IF NOT EXISTS X051_USER_ROLE"
                    + "(X051_USER_ID VARCHAR not null"
                    + ",X051_ROLE_ID VARCHAR not null"
                    + ",PRIMARY KEY (X051_USER_ID,X051_ROLE_ID)"
                    + ",FOREIGN KEY (X051_USER_ID) REFERENCES X050_USER(X050_USER_ID)"
                    + ",FOREIGN KEY (X051_ROLE_ID) REFERENCES X053_ROLE(X053_ROLE_ID))";
            executeUpdate(sql,"createTable",null);
            // seed the default role assignments
            addUserToRole("admin","Administrator");
            addUserToRole("admin","UserManager");
            addUserToRole("admin","UserViewer");
            addUserToRole("admin","UserVerifier");
            addUserToRole("guest","Guests");
            addUserToRole("guest","UserViewer");
            addUserToRole("guest","UserVerifier");
        }
    }

    // QUERIES

    public void addUserToRole(@NotNull String aUserId, @NotNull String aRoleId) {
        // The composite primary key rejects a second insert of the same pair. The foreign keys
        // reject any user or role ID that is missing from its table.
        String sql = "INSERT INTO X051_USER_ROLE (X051_USER_ID,X051_ROLE_ID) VALUES (?, ?)";
        executeUpdate(sql,"insert",
                statement -> {
                    statement.setString(1,aUserId);
                    statement.setString(2,aRoleId);
                }
        );
    }

    public void removeUserFromRole(@NotNull String aUserId, @NotNull String aRoleId) {
        String sql = "DELETE FROM X051_USER_ROLE WHERE X051_USER_ID=? AND X051_ROLE_ID=?";
        executeUpdate(sql,"delete",
            statement -> {
                statement.setString(1,aUserId);
                statement.setString(2,aRoleId);
            }
        );
    }

    /**
     * The handler fills the outer list and the return value of executeQuery is ignored, so an
     * unknown user yields an empty list. There is no ORDER BY, so the order of roles is not fixed.
     */
    Collection<String> getRolesForUser(@NotNull String aUserId) {
        List<String> list = new ArrayList<>();
        String sql = "SELECT X051_ROLE_ID FROM X051_USER_ROLE WHERE X051_USER_ID=?";
        executeQuery(sql,"getRolesFor",
            statement -> statement.setString(1, aUserId),
            rs -> {
                while (rs.next()) {
                    list.add(rs.getString(1));
                }
                return list;
            }
        );
        return list;
    }

    /**
     * Removing every pair of a user clears the foreign key references, after which the user's
     * X050_USER row can be deleted.
     */
    void removeUser(@NotNull String aUserId) {
        String sql = "DELETE FROM X051_USER_ROLE WHERE X051_USER_ID=?";
        executeUpdate(sql,"deleteUser",
            statement -> statement.setString(1, aUserId)
        );
    }

    void deleteAll() {
        String sql = "DELETE FROM X051_USER_ROLE";
        executeUpdate(sql,"delete",null);
    }

    /**
     * Frees the role ID from every assignment, which the foreign key requires before a role row
     * can be deleted.
     */
    public void removeRole(@NotNull String aRoleId) {
        String sql = "DELETE FROM X051_USER_ROLE WHERE X051_ROLE_ID=?";
        executeUpdate(sql,"removeRole",
                statement -> statement.setString(1, aRoleId)
        );
    }

}
