package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.database.CH2Table;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.session.api.CRight;
import de.renmevio.nyssr.session.api.CRightList;
import de.renmevio.nyssr.util.time.CUtilTimestamp;

import java.sql.Connection;
import java.time.LocalDateTime;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

//########################################################################################
//# CTableRoleRightRelation
/// <summary>
///   The class handles the relation between roles and rights For the table X052_ROLE_RIGHT.
///   This is an internal class and is not part of the API
/// </summary>
//########################################################################################

class CTableRoleRightRelation extends CH2Table
  {


  //# Constructor
    /// <summary>
    ///   The constructor
    /// </summary>
    /// <param name="aConnection">The database connection to use</param>
    /// <param name="aLogger">The Logger to use</param>
    /// <param name="aName">The name of the list of statements</param>
  //-------------------------------------------------------------------------------
  protected CTableRoleRightRelation(@NotNull Connection aConnection, @NotNull ILogger aLogger, @NotNull String aName)
    {
    super(aConnection, aLogger, aName);

    // The foreign keys refer to X053_ROLE and X054_RIGHT, so both tables and the seeded roles and
    // rights must exist before this constructor runs.
    createTable();
    } //constructor

  private void createTable()
    {
    // Seeding only on first creation means grants revoked later are not restored on restart.
    if (!existTable("X052_ROLE_RIGHT"))
      {
      String lSql = "CREATE TABLE IF NOT EXISTS X052_ROLE_RIGHT(X052_ROLE_ID VARCHAR not null" +
                    ",X052_RIGHT_ID VARCHAR not null" +
                    ",X052_TIME_CREATED TIMESTAMP default now() not null" +
                    ",X052_CREATED_BY VARCHAR" +
                    ",constraint X052_ROLE_RIGHT_PK primary key (X052_ROLE_ID, X052_RIGHT_ID)" +
                    ",FOREIGN KEY (X052_ROLE_ID) REFERENCES X053_ROLE(X053_ROLE_ID)" +
                    ",FOREIGN KEY (X052_RIGHT_ID) REFERENCES X054_RIGHT(X054_RIGHT_ID)" +
                    ")";

      // Each seeded row needs its role ID in X053_ROLE and its right ID in X054_RIGHT, or the
      // foreign keys reject it.
      executeUpdate(lSql, "createTable", null);

      // "admin" is only recorded in X052_CREATED_BY as the creator of the built-in grants. The
      // second argument is the role that receives the right.
      addRightToRole("admin", "UserManager", "NY_CreateUser");
      addRightToRole("admin", "UserManager", "NY_UpdateUser");
      addRightToRole("admin", "UserManager", "NY_DeleteUser");
      addRightToRole("admin", "UserManager", "NY_ChangePassword");
      addRightToRole("admin", "UserManager", "NY_CreateRole");
      addRightToRole("admin", "UserManager", "NY_EditRole");
      addRightToRole("admin", "UserManager", "NY_AddRoleToUser");
      addRightToRole("admin", "UserManager", "NY_RemoveRoleFromUser");
      addRightToRole("admin", "UserManager", "NY_DeleteRole");
      addRightToRole("admin", "UserManager", "NY_CreateRight");
      addRightToRole("admin", "UserManager", "NY_EditRight");
      addRightToRole("admin", "UserManager", "NY_DeleteRight");
      addRightToRole("admin", "UserManager", "NY_GrantRight");
      addRightToRole("admin", "UserManager", "NY_RevokeRight");
      addRightToRole("admin", "UserManager", "NY_ChangeRight");

      addRightToRole("admin", "Administrator", "NY_StartAdminTool");

      addRightToRole("admin", "UserViewer", "NY_GetRightList");
      addRightToRole("admin", "UserViewer", "NY_GetUserList");
      addRightToRole("admin", "UserViewer", "NY_GetRoles");
      addRightToRole("admin", "UserViewer", "NY_GetUserData");
      addRightToRole("admin", "UserViewer", "NY_GetRoleData");
      addRightToRole("admin", "UserViewer", "NY_GetRightData");
      addRightToRole("admin", "UserViewer", "NY_GetListOfRoles");

      addRightToRole("admin", "User", "NY_VerifyUser");
      addRightToRole("admin", "Guests", "NY_VerifyUser");
      addRightToRole("admin", "UserVerifier", "NY_VerifyUser");

      addRightToRole("admin", "Administrator", "NY_Shutdown");
      addRightToRole("admin", "Administrator", "NY_SoftwareUpdate");
      addRightToRole("admin", "Administrator", "NY_EditConfiguration");
      } //if
    } //createTable

  //#######################################
  //# Methods
    /// <summary>
    ///   Add a right to a role
    /// </summary>
    ///
    /// <param name="aCurrentUser">The current user</param>
    /// <param name="aRoleId">The ID of the role</param>
    /// <param name="aRightId">The ID of the right to grant</param>
    //-------------------------------------------------------------------------------
  void addRightToRole(@NotNull final String aCurrentUser, @NotNull final String aRoleId, @NotNull final String aRightId)
    {
    // Granting the same right to the same role twice violates the primary key on (role, right).
    String lSql = "INSERT INTO X052_ROLE_RIGHT (X052_ROLE_ID,X052_RIGHT_ID,X052_TIME_CREATED,X052_CREATED_BY) VALUES (?, ?, ?, ?)";

    executeUpdate(lSql, "insert", lPreparedStatement -> {
        lPreparedStatement.setString(1,aRoleId);
        lPreparedStatement.setString(2,aRightId);
        // The creation time is set explicitly from the local clock, so the column default now() is
        // never used by this insert.
        lPreparedStatement.setTimestamp(3, CUtilTimestamp.fromLocalDateTime(LocalDateTime.now()));
        lPreparedStatement.setString(4,aCurrentUser);
      } //lambda
    );


    } //addRightToRole

  /**
   * Get all rights granted to a role
   * @param aRoleId
   *    The ID of the role
   * @return
   *    A CRightList record
   */
  public CRightList getRightsForRole(@NotNull String aRoleId)
    {
    String lSql = "SELECT r.X054_RIGHT_ID, r.X054_DESCRIPTION, r.X054_PROTECTED FROM X054_RIGHT r" +
                  " INNER JOIN X052_ROLE_RIGHT rr ON r.X054_RIGHT_ID = rr.X052_RIGHT_ID" +
                  " WHERE rr.X052_ROLE_ID = ?";

    CRightList lRightsList = new CRightList();
    // The list is filled by the lambda and returned directly, so the result of executeQuery is not
    // needed. A role without grants yields an empty list.
    executeQuery(lSql, "getRightsForRole",
                 st -> st.setString(1, aRoleId),
                 rs ->
                   {
                   // The primary key makes each right appear at most once for a single role. No
                   // ORDER BY is given, so the order is unspecified.
                   while (rs.next())
                     {
                     String lRightId = rs.getString(1);
                     String lRightDescription = rs.getString(2);
                     boolean lIsProtected = rs.getBoolean(3);
                     lRightsList.add(new CRight(lRightId, lRightDescription, lIsProtected));
                     } //while

                   return lRightsList;
                   }
                );
    return lRightsList;
    } //getRightsForRole


  public long getRightsCount()
    {
    String lSql = "SELECT COUNT(*) FROM X052_ROLE_RIGHT";

    // This counts grant rows, not distinct rights: one right granted to three roles counts as 3.
    return executeQueryLong(lSql, "getRightCount", null);
    } //getRightsCount


    /**
     * Get all rights granted to a set of roles
     * @param aRoleIds
     *    The IDs of the roles
     * @return
     *    A CRightList record
     */
    public CRightList getRightsForRoles(@NotNull Collection<String>aRoleIds)
      {
      // The role IDs become part of the SQL text itself, which is why no parameter setter is
      // passed below.
      String lInClause = createInClause(aRoleIds);

      String lSql = "SELECT r.X054_RIGHT_ID, r.X054_DESCRIPTION, r.X054_PROTECTED FROM X054_RIGHT r" +
                    " INNER JOIN X052_ROLE_RIGHT rr ON r.X054_RIGHT_ID = rr.X052_RIGHT_ID" +
                    " WHERE rr.X052_ROLE_ID " + lInClause;


      CRightList lRightsList = new CRightList();
      executeQuery(lSql, "getRightsForRole", null,
                    rs ->
                      {
                      // There is no DISTINCT, so a right granted to two of the given roles is
                      // added to the list twice.
                      while (rs.next())
                        {
                        String lRightId = rs.getString(1);
                        String lRightDescription = rs.getString(2);
                        boolean lIsProtected = rs.getBoolean(3);
                        lRightsList.add(new CRight(lRightId, lRightDescription, lIsProtected));
                        } //while

                      return lRightsList;
                      }
                  );
      return lRightsList;
      } //getRightsForRoles

  /**
   * Remove all rights of a role
   * @param aRoleId
   *    The ID of the role
   */
  void removeRole(@NotNull final  String aRoleId)
    {
    // Only grants are deleted, not the row in X053_ROLE. Because of the foreign key, this has to
    // run before that role can be deleted.
    String lSql = "DELETE FROM X052_ROLE_RIGHT WHERE X052_ROLE_ID=?";

    executeUpdate(lSql, "removeRole", lPreparedStatement -> lPreparedStatement.setString(1,aRoleId));
    } //removeRole

  /**
   * Remove a right from all roles
   * @param aRightId
   *    The ID of the right to remove
   */
  void removeRight(@NotNull final  String aRightId)
    {
    // Clearing all grants of a right first lets the right itself be deleted from X054_RIGHT
    // without breaking the foreign key.
    String lSql = "DELETE FROM X052_ROLE_RIGHT WHERE X052_RIGHT_ID=?";

    executeUpdate(lSql, "removeRight", lPreparedStatement -> lPreparedStatement.setString(1,aRightId));
    } //removeRight

  /**
   * Remove a Right from a Role
   * @param aRoleId
   *      The ID of the role
   * @param aRightId
   *      The ID of the right
   */
  void removeRightFromRole(@NotNull String aRoleId, @NotNull String aRightId)
    {
    // A pair that was never granted deletes nothing, and the call returns normally.
    String lSql = "DELETE FROM X052_ROLE_RIGHT WHERE X052_ROLE_ID=? AND X052_RIGHT_ID=?";

    executeUpdate(lSql, "removeRightFromRole", lPreparedStatement ->
                  {
                  lPreparedStatement.setString(1,aRoleId);
                  lPreparedStatement.setString(2,aRightId);
                  }
                  );
    } //removeRightFromRole
  } //class CTableRoleRightRelation
