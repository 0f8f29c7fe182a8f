package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.database.CH2Table;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.api.CRight;
import de.renmevio.nyssr.session.api.CRightList;

import java.io.PrintStream;
import java.sql.Connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//########################################################################################
//# CTableRight
/// <summary>
///   Manager for the table X054_RIGHT.
///   This is an internal class and is not part of the API
/// </summary>
//########################################################################################

class CTableRight extends CH2Table
  {

  //# Constructor
    /// <summary>
    ///   The constructor
    /// </summary>
    /// <param name="aConnection">The database connection to use</param>
    /// <param name="aLogger">The Logger to use</param>
    /// <param name="aName">The name of the list of statements</param>
  //-------------------------------------------------------------------------------
  protected CTableRight(@NotNull Connection aConnection, @NotNull ILogger aLogger, @NotNull String aName)
    {
    // The table is created from within the constructor, so every caller gets an instance whose
    // table setup has already been attempted.
    super(aConnection, aLogger, aName);

    createTable();
    } //constructor

  private void createTable()
    {
    // Seeding only runs when this check fails, so restarting does not add the built-in rights
    // again.
    if (!existTable("X054_RIGHT"))
      {
      // IF NOT EXISTS keeps the statement harmless when X054_RIGHT already exists.
      String lSql = "CREATE TABLE IF NOT EXISTS X054_RIGHT(X054_RIGHT_ID VARCHAR not null" +
                    ",X054_DESCRIPTION VARCHAR" +
                    ",X054_PROTECTED BOOLEAN" +
                    ",PRIMARY KEY (X054_RIGHT_ID))";

      executeUpdate(lSql, "createTable", null);

      // Every seeded right is protected, so remove() refuses it and deleteAll() leaves it in
      // place. Grants in X052_ROLE_RIGHT refer to these IDs, so renaming one here breaks the
      // grants seeded there.
      add("NY_CreateUser"      , "Add a user"                          , true);
      add("NY_UpdateUser"      , "Update user data"                    , true);
      add("NY_DeleteUser"      , "Remove a user"                       , true);
      add("NY_CreateRole"      , "Add a role"                          , true);
      add("NY_EditRole"        , "Edit a role"                         , true);
      add("NY_RemoveRoleFromUser", "Remove a role from the user"       , true);
      add("NY_DeleteRole"      , "Delete a role"                       , true);
      add("NY_GrantRight"      , "Grant a right to a role"             , true);
      add("NY_RevokeRight"     , "Revoke a right from a role"          , true);
      add("NY_ChangeRight"     , "Change the description of a right"   , true);
      add("NY_GetRightList"    , "Get a list of rights"                , true);
      add("NY_GetListOfRoles"  , "Get list of roles"                   , true);
      add("NY_DeleteRight"     , "Delete a right"                      , true);
      add("NY_AddRoleToUser"   , "Assign a role to a user"             , true);
      add("NY_GetRoleData"     , "Get the data of a role"              , true);
      add("NY_GetRightData"    , "Get the data of a right"             , true);
      add("NY_GetRoles"        , "Get a list of roles"                 , true);
      add("NY_VerifyUser"      , "Verify a user"                       , true);
      add("NY_CreateRight"     , "Create a new right"                  , true);
      add("NY_EditRight"       , "Edit a right"                        , true);
      add("NY_ChangePassword"  , "Change the password"                 , true);
      add("NY_StartAdminTool"  , "Start an Application reserved for Administrators", true);
      add("NY_GetUserData"     , "Get name and email of users"         , true);
      add("NY_GetUserList"     , "Get list of users"                   , true);
      add("NY_Shutdown"        , "Shutdown or reboot a node"           , true);
      add("NY_SoftwareUpdate"  , "Update the software of a node"       , true);
      add("NY_EditConfiguration", "Edit the configuration of a node"   , true);
      } //if
    } //createTable


//#######################################
//# Methods
  //#######################################

    /// <summary>
    ///   Add a right
    /// </summary>
    ///
    /// <param name="aRightId">The ID of the right</param>
    /// <param name="aDescription">The description of the right</param>
    /// <param name="aProtected">If the right is protected</param>
  //-------------------------------------------------------------------------------
  void add(@NotNull final String aRightId, @NotNull final String aDescription, final boolean aProtected)
    {
    // A duplicate right ID violates the primary key on X054_RIGHT_ID.
    String lSql = "INSERT INTO X054_RIGHT (X054_RIGHT_ID,X054_DESCRIPTION,X054_PROTECTED) VALUES (?, ?, ?)";

    executeUpdate(lSql, "addRight", lPreparedStatement -> {
                                                   lPreparedStatement.setString (1, aRightId);
                                                   lPreparedStatement.setString (2, aDescription);
                                                   lPreparedStatement.setBoolean(3, aProtected);
                                                  } //lambda
                  );

    } //add

    /// <summary>
    ///   Delete a Right
    /// </summary>
    ///
    /// <param name="aRightId">The ID of the right</param>
  //-------------------------------------------------------------------------------
  CResult remove(String aRightId)
    {
    // An unknown ID reads as unprotected here, so the delete below simply affects no rows and the
    // method still returns null.
    if (isProtected(aRightId))
      {
      // Callers can tell a refusal by a non-null result carrying code 5501. A null return means
      // the delete was issued.
      return new CResult(CResultCode.IS_PROTECTED, "Right is protected.");
      } //if

    // Repeating the protection condition in SQL keeps protected rows intact even if the flag
    // changes between the check above and this statement. Grants in X052_ROLE_RIGHT that still
    // name this right block the delete through their foreign key, so they have to be removed
    // first.
    String lSql = "DELETE FROM X054_RIGHT WHERE X054_RIGHT_ID = ? AND X054_PROTECTED = false";

    executeUpdate(lSql, "deleteRight", lPreparedStatement -> lPreparedStatement.setString(1,aRightId) );

    return null;
    } //remove

    /// <summary>
    ///   Delete all unprotected rights
    /// </summary>
  //-------------------------------------------------------------------------------
  void deleteAll()
    {
    // Only rows flagged unprotected are removed, so all seeded rights survive. Rows with a NULL
    // flag do not match "= false" and survive too.
    String lSql = "DELETE FROM X054_RIGHT WHERE X054_PROTECTED = false";

    executeUpdate(lSql, "deleteAll", null );

    } //deleteAll

  /**
   * Writes one line per right in ID order, e.g. "NY_CreateUser (Add a user)". A NULL description
   * prints as "null".
   */
  void dump(PrintStream aStream)
    {
    String lSql = "SELECT X054_RIGHT_ID, X054_DESCRIPTION FROM X054_RIGHT ORDER BY X054_RIGHT_ID";

    executeQuery (lSql, "dump", null, lResultSet ->
            {
            while(lResultSet.next())
              {
              aStream.print(lResultSet.getString(1));
              aStream.print(" (");
              aStream.print(lResultSet.getString(2));
              aStream.println(")");
              } //while

            return null;
            }
          ); //executeQuery

    } //dump

  int getCount()
    {
    String lSql = "SELECT COUNT(*) FROM X054_RIGHT";

    // The count is narrowed to int, so a value above Integer.MAX_VALUE would wrap.
    return (int) executeQueryLong(lSql, "getRightCount", null);
    } //getCount


  /**
   * Get a list of all rights
   * @see CRight
   * @return
   *      A CRightList record
   */
  //-------------------------------------------------------------------------------
  CRightList getList()
    {
    // The result is sorted by ID, and an empty table gives an empty list rather than null.
    String lSql = "SELECT X054_RIGHT_ID, X054_DESCRIPTION, X054_PROTECTED FROM X054_RIGHT ORDER BY X054_RIGHT_ID";

    return executeQuery (lSql, "getRights", null, lResultSet ->
            {
            CRightList lRightList = new CRightList();
            String lRightId;
            String lDescription;
            boolean lProtected;
            while(lResultSet.next())
              {
              lRightId    = lResultSet.getString(1);
              lDescription= lResultSet.getString(2);
              // getBoolean reads SQL NULL as false, so a right with no stored flag is listed as
              // unprotected.
              lProtected  = lResultSet.getBoolean(3);
              lRightList.add (new CRight(lRightId, lDescription, lProtected));
              } //while

            return lRightList;
            }
          );
    } //getList

  boolean exists(@NotNull final String aRightId)
    {
    String lSql = "SELECT COUNT(*) FROM X054_RIGHT WHERE X054_RIGHT_ID=?";

    long lCount= executeQueryLong(lSql, "rightExists", lPreparedStatement -> lPreparedStatement.setString(1,aRightId));
    // The primary key allows at most one matching row, so the count is either 0 or 1.
    return (lCount == 1);
    } //exists

  /**
   * Determine if a right is protected
   * @param aRightId
   *    The ID of the right to check
   * @return
   *    A boolean, if the right is protected
   */
  //-------------------------------------------------------------------------------
  boolean isProtected(@NotNull final String aRightId)
    {
    String lSql = "SELECT X054_PROTECTED FROM X054_RIGHT WHERE X054_RIGHT_ID=?";

    Boolean lProtected = executeQuery(lSql, "isProtected",
          lPreparedStatement -> lPreparedStatement.setString(1,aRightId),
          lResultSet ->
             {
             // Starting at false makes an unknown right count as unprotected. getBoolean also maps
             // a NULL flag to false.
             boolean lPro = false;
             while (lResultSet.next())
               {
               lPro = lResultSet.getBoolean(1);
               } //while
             return   lPro;
             }
          ); //executeQuery

    // Comparing with Boolean.TRUE also turns a null query result into false instead of failing on
    // unboxing.
    return (Boolean.TRUE.equals(lProtected));
    } //isProtected

  /**
   * Get the right record for a right
   * @param aRightId
   *          The ID of the right
   *
   * @return
   *        The corresponding CRight record if found, else null
   */
  //-------------------------------------------------------------------------------
  @Nullable
  public CRight getRightRecord(@NotNull String aRightId)
    {
    String lSql = "SELECT X054_RIGHT_ID,X054_DESCRIPTION, X054_PROTECTED FROM X054_RIGHT WHERE X054_RIGHT_ID=?";

    CRight lRight = executeQuery(lSql, "getRightRecord",
                                       lPreparedStatement -> lPreparedStatement.setString(1,aRightId),
                                        lResultSet ->
                                          {
                                          // Only the first row is read. The primary key guarantees
                                          // there is no second one.
                                          if (lResultSet.next())
                                            {
                                            String lRightId = lResultSet.getString(1);
                                            String lDescription = lResultSet.getString(2);
                                            boolean lProtected = lResultSet.getBoolean(3);
                                            return new CRight(lRightId, lDescription, lProtected);
                                            } //if

                                          // A null return means no right with this ID exists.
                                          return null;
                                          }
                                      ); //executeQuery
    return lRight;
    } //getRightRecord

  /**
   * Update a rights description
   * @param aRightId
   *     The ID of the right where the description should be updated.
   * @param aDescription
   *     The new description for the right.
   */
  //-------------------------------------------------------------------------------
  public void updateRight(@NotNull String aRightId, @NotNull String aDescription)
    {
    String lSql = "UPDATE X054_RIGHT SET X054_DESCRIPTION = ? WHERE X054_RIGHT_ID=?";

    // The protection flag is not checked, so descriptions of protected rights can be changed as
    // well. An unknown ID updates no rows.
    executeUpdate(lSql, "updateRight", lPreparedStatement ->
                  {
                  // The parameter indexes follow the placeholder order in the SQL: the description
                  // comes first, then the ID.
                  lPreparedStatement.setString(1,aDescription);
                  lPreparedStatement.setString(2,aRightId);
                  }
                 ); //executeUpdate
    } //updateRight

  } //class CTableRight
