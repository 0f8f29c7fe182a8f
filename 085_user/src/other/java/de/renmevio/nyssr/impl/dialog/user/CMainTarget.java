package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.dialog.password.change.CConstantsDialogPasswordChange;
import de.renmevio.nyssr.dialog.password.change.records.CRecordOpenDialogPasswordChange;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.login.records.CRecordSessionCreateRight;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.panel.records.CRecordAddMessages;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.remoteskin.server.dialog.CUtilDialogHelper;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordOpenDialog;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavor;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.api.CRole;
import de.renmevio.nyssr.session.api.CUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbAddRolesToUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbCreateRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbCreateUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteRight;
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbDeleteUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRightListForRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRoleList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetRoleRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetUserList;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGetUserRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbGrantRightToRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbRemoveRolesFromUser;
import de.renmevio.nyssr.session.api.records.CRecordUserDbRevokeRightFromRole;
import de.renmevio.nyssr.session.api.records.CRecordUserDbUpdateUserRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilStringArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Server side of the user, role and right dialogs 700 to 708. Each button press sends a request to
 * the Session Manager; the matching answer handler updates or opens a dialog.
 */
class CMainTarget extends CTarget {

  private static final ILogger LOG = CLoggerFactory.getLogger("dialog.user");
  private static final String[] JSON = {
      "/json/700_Main.json",
      "/json/701_EditUser.json",
      "/json/702_ChooseRoles.json",

      "/json/703_CreateUser.json",
      "/json/704_EditRights.json",
      "/json/705_AddRight.json",

      "/json/706_EditRoles.json",
      "/json/707_EditRole.json",
      "/json/708_ChooseRights.json",
      "/json/709_PopupMenu.json",
  };
  /**
   * Requests that must open a dialog when their answer arrives carry the dialog number (702, 706
   * or 707) in this slot. The answer handlers read it back from the record they receive; a missing
   * or non-Integer value counts as 0, which opens nothing.
   */
  private static final String KEY_SLOT_NEXT_DIALOG = "10000";
  private final @NotNull String mInstance;
  private final @NotNull IDependencies mDependencies;
  private final @NotNull CDialogDto mDialogDto;
  private final @Nullable CTargetAddress mAddressForDisplayingMessages;

  // Handlers of the dialog windows as separated classes
  private C700Handler m700Handler;
  private C701Handler m701Handler;
  private C702Handler m702Handler;
  private C703Handler m703Handler;
  private C704Handler m704Handler;
  private C705Handler m705Handler;
  private C706Handler m706Handler;
  private C707Handler m707Handler;
  private C708Handler m708Handler;

  private CButtonAndRight mButtonAndRight;
  /**
   * Null until the first successful user list answer; see sendMessageToSessionManager.
   */
  private CTargetAddress mUserDbAddress;
  private CUser mUser; // User edited in dialog 701
  private String[] mRolesOfUser;

  /**
   * One-shot user ID to select after the next user list answer.
   */
  private String mNextUser;
  private String[] mSessionRights;
  private String mSessionUserId;
  private IDialogFlavor mDialogFlavor;


  CMainTarget(@NotNull IDependencies aDependencies, @NotNull CDialogDto aDialogDto,
      @NotNull CRecord aRecord) {
    mDependencies = aDependencies;
    mDialogDto = aDialogDto;

    // This address will be used to display messages in the status panel
    mAddressForDisplayingMessages = CRecordOpenDialog.getAddressForDisplayingMessages(aRecord, null);

    // The widget set instance of the parent widget; every handler gets it.
    mInstance = aDialogDto.getParentWidgetId().getWidgetSetId().getInstance();

    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);

    // Incoming messages
    addMessageHandler(CRecordSessionValidate.ID, this::asyncSessionValidate);
    addMessageHandler(CRecordUserDbGetUserList.ID, this::asyncGetUserList);
    addMessageHandler(CRecordUserDbGetUserRecord.ID, this::asyncGetUserRecord);
    addMessageHandler(CRecordUserDbUpdateUserRecord.ID, this::asyncUpdateUserData);
    addMessageHandler(CRecordUserDbGetRoleList.ID, this::asyncGetAllRoles);
    addMessageHandler(CRecordUserDbGetRightList.ID, this::asyncGetAllRights);
    addMessageHandler(CRecordUserDbAddRolesToUser.ID, this::asyncAddRolesToUser);
    addMessageHandler(CRecordUserDbRemoveRolesFromUser.ID, this::asyncRemoveRolesFromUser);
    addMessageHandler(CRecordUserDbCreateUser.ID, this::asyncAddUser);
    addMessageHandler(CRecordUserDbDeleteUser.ID, this::asyncRemoveUser);
    addMessageHandler(CRecordSessionCreateRight.ID, this::asyncCreateRight);
    addMessageHandler(CRecordUserDbDeleteRight.ID, this::asyncDeleteRight);
    addMessageHandler(CRecordUserDbGetRoleRecord.ID, this::asyncGetRole);
    addMessageHandler(CRecordUserDbGetRightListForRole.ID, this::asyncGetRightListForRole);
    addMessageHandler(CRecordUserDbCreateRole.ID, this::asyncCreateRole);
    addMessageHandler(CRecordUserDbDeleteRole.ID, this::asyncDeleteRole);
    addMessageHandler(CRecordUserDbGrantRightToRole.ID, this::asyncAddRightToRole);
    addMessageHandler(CRecordUserDbRevokeRightFromRole.ID, this::asyncRevokeRight);

    // Loads the dialog definitions listed in JSON. File names follow the dialog numbers 700 to 709
    // used by the handlers.
    mDialogFlavor = mDependencies.getDialogFlavorFactory().createHelper(mDialogDto);
    mDialogFlavor.initialize(this, JSON);
  }


  /**
   * Start User Target
   */
  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    LOG.info("Start User Target");
    // The validation answer arrives in asyncSessionValidate, which builds the UI on first success.
    // This handler only confirms the start itself.
    sendGetSessionData();
    aEnvelope.setResultSuccess();
    return true;
  }


  /**
   * Start UI
   */
  private boolean asyncSessionValidate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    // Only answers are handled here. Returning false leaves non-answer messages with this ID to
    // other handling.
    if (aEnvelope.isAnswer()) {
      // result code 0 means "available". Any other number means Session Manager not found.
      if (aEnvelope.getResultCode() == 0) {
        mSessionUserId = CRecordSessionValidate.getUserId(aRecord, null);
        mSessionRights = CRecordSessionValidate.getRights(aRecord, null);

        // Check user rights and make visible/active some elements of the UI
        // This is done in a helper class

        if (mButtonAndRight == null) {

          IRemoteSkinServerContext serverContext = mDialogDto.getServerContext();
          mButtonAndRight = new CButtonAndRight(mSessionRights, mSessionUserId,
              serverContext.getWidgetApi());

          // Create the handlers of all dialog windows
          m700Handler = new C700Handler(this, serverContext, mInstance, mButtonAndRight);
          m701Handler = new C701Handler(this, serverContext, mInstance);
          m702Handler = new C702Handler(this, serverContext, mInstance);
          m703Handler = new C703Handler(this, serverContext, mInstance);
          m704Handler = new C704Handler(this, serverContext, mInstance, mButtonAndRight);
          m705Handler = new C705Handler(this, serverContext, mInstance);
          m706Handler = new C706Handler(this, serverContext, mInstance, mButtonAndRight);
          m707Handler = new C707Handler(this, serverContext, mInstance);
          m708Handler = new C708Handler(this, serverContext, mInstance);

          // Mount the Main Window
          m700Handler.mount(mDialogDto.getParentWidgetId());
        } else {
          mButtonAndRight.setSessionData(mSessionUserId, mSessionRights);
        }
      } else {
        addMessage(true, "Session Manager not found.");
      }
      return true;
    }

    return false;
  }


  /**
   * Incoming Message: List of known user IDs.
   */
  private boolean asyncGetUserList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      if (aEnvelope.getResult().isSuccess()) {
        // Store the address of the user data base for futures requests
        mUserDbAddress = aEnvelope.getSender();

        String[] userIds = CRecordUserDbGetUserList.getUserIds(aRecord, null);
        // Only reached after dialog 700 is mounted, because the user list is first requested from
        // notifyWs700Loaded.
        m700Handler.fillUserIdList(userIds);

        // This one-shot selection is applied only after the list is filled, so the ID can be found
        // in it. It is then cleared, so later list refreshes keep the user's own choice.
        if (mNextUser != null) {
          m700Handler.selectUserInList(mNextUser);
          mNextUser = null;
        }
        // Pushes the filled list and any selection to the client in one update.
        sendUpdate();
      }
      return true;
    }
    return false;
  }


  /**
   * Incoming Message: List of all roles.
   */
  private boolean asyncGetAllRoles(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      if (aEnvelope.getResult().isSuccess()) {
        String[] roles = CRecordUserDbGetRoleList.getRoles(aRecord, null);

        // Open the next WS depending on the slot, when the roles are just arrived
        Object value = aRecord.getValue(KEY_SLOT_NEXT_DIALOG);
        // Default 0 means no follow-up dialog.
        int nextDialog = 0;
        if (value instanceof Integer) {
          nextDialog = (int) value;
        }
        if (roles != null) {
          ArrayList<String> roleList = new ArrayList<>(Arrays.asList(roles));

          // Dialog 702 offers only roles the user doesn't have yet, so mRolesOfUser must already
          // be filled by a user record answer. List.remove drops only the first match and ignores
          // roles missing from the list. For example, all = [A, B, C] and user has [B] gives [A,
          // C].
          if (nextDialog == 702) {
            // Remove the roles the user already has
            Arrays.stream(mRolesOfUser).forEach(aS -> roleList.remove(aS));
            List<String> sorted = roleList.stream()
                .sorted(String::compareTo)
                .collect(Collectors.toList());
            showDialog702ChooseRoles(m700Handler.getMainPanel(), sorted);
            return true;
          } else if (nextDialog == 706) {
            // The role list was requested for dialog 706
            List<String> sorted = roleList.stream()
                .sorted(String::compareTo)
                .collect(Collectors.toList());

            // Dialog 706 is mounted only when it isn't already shown. If it is open, or the slot
            // held another number, control falls through and the sorted list is handed to the open
            // handler instead.
            if (!m706Handler.isShown()) {
              showDialog706EditRoles(m700Handler.getMainPanel(), sorted);
              return true;
            }
          }


          // For dialog 706 (role and rights of this role)
          List<String> sorted = roleList.stream()
              .sorted(String::compareTo)
              .collect(Collectors.toList());
          // The fall-through path always passes "Administrator" as the role together with the
          // refreshed list.
          String role = "Administrator";
          m706Handler.setRoles(sorted, role);
        }
      }
      return true;
    }
    return false;
  }


  /**
   * Incoming Message: All rights known by the App
   */
  private boolean asyncGetAllRights(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      if (aEnvelope.getResult().isSuccess()) {
        String[] rights = CRecordUserDbGetRightList.getRights(aRecord, null);
        if (rights != null) {
          ArrayList<String> rightList = new ArrayList<>(Arrays.asList(rights));
          List<String> sorted = rightList.stream()
              .sorted(String::compareTo)
              .collect(Collectors.toList());
          // The same sorted list feeds dialog 704 (edit rights) and dialog 708 (choose rights).
          m704Handler.setRights(sorted);
          m708Handler.setAllRights(sorted);
        }
      }
      return true;
    }
    return false;
  }


  /**
   * Incoming Message: Roles added to the user
   */
  private boolean asyncAddRolesToUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      String userId = CRecordUserDbAddRolesToUser.getUserId(aRecord, "");
      String[] rolesArray = CRecordUserDbAddRolesToUser.getRoles(aRecord, new String[0]);
      String roles = CUtilStringArray.toStringWithColon(rolesArray);
      if (aEnvelope.getResult().isSuccess()) {
        addMessage(false, "Roles %s added to user %s", roles, userId);
        sendGetUserData(userId);
        // Changing the logged-in user's roles can change their own rights. A new session
        // validation re-reads them and updates the button/right helper.
        if (mSessionUserId.equals(userId)) {
          // The session user was changed. Update the session rights.
          sendGetSessionData();
        }
      } else {
        addMessage(true, "Couldn't add roles %s to user %s", roles, userId);
      }
      return true;
    }
    return false;
  }


  /**
   * Incoming Message: User Record
   */
  private boolean asyncGetUserRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      if (aEnvelope.getResult().isSuccess()) {
        CRecord userRecord = CRecordUserDbGetUserRecord.getUser(aRecord, null);
        // Kept for dialog 701 (edit) and dialog 702 (choose roles). Both show this last loaded
        // user.
        mUser = CUser.fromRecord(userRecord);
        // Kept so dialog 702 can hide roles the user already has.
        mRolesOfUser = CRecordUserDbGetUserRecord.getRoles(aRecord, new String[0]);
        String[] rights = CRecordUserDbGetUserRecord.getRights(aRecord, new String[0]);
        m700Handler.updateUser(mUser, mRolesOfUser, rights);
      }
      return true;
    }

    return false;
  }


  /**
   * Incoming Message: Roles removed from the user
   */
  private boolean asyncRemoveRolesFromUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      String userId = CRecordUserDbRemoveRolesFromUser.getUserId(aRecord, "");
      String[] rolesArray = CRecordUserDbRemoveRolesFromUser.getRoles(aRecord, new String[0]);
      String roles = CUtilStringArray.toStringWithColon(rolesArray);
      if (aEnvelope.getResult().isSuccess()) {
        addMessage(false, "Roles %s removed from user %s", roles, userId);
        sendGetUserData(userId);
        if (userId.equals(mSessionUserId)) {
          // The session user was changed. Update the session rights.
          sendGetSessionData();
        }
      } else {
        addMessage(true, "Couldn't remove roles %s from user %s", roles, userId);
      }
      return true;
    }
    return false;
  }


  /**
   * Incoming Message: User data updated (server response)
   */
  private boolean asyncUpdateUserData(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      if (aEnvelope.getResult().isSuccess()) {
        String userId = CRecordUserDbUpdateUserRecord.getUserId(aRecord, "");
        sendGetUserData(userId);
        addMessage(false, "User data updated");
      } else {
        addMessage(true, "No right to edit user data: %s", aEnvelope.getResultText());
      }
      return true;
    }
    return false;
  }


  /**
   * Incoming Message: User Add
   */
  private boolean asyncAddUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      String user = CRecordUserDbCreateUser.getUserId(aRecord, "");
      if (aEnvelope.getResult().isSuccess()) {
        addMessage(false, "User %s created.", user);
        // Remembered so the new user gets selected once the refreshed user list arrives.
        mNextUser = CRecordUserDbCreateUser.getUserId(aRecord, "");
        sendGetUserList();
        // Dialog 703 closes only on success. On failure it stays open and shows the server's
        // result text itself.
        m703Handler.unmount();
      } else {
        String resultText = aEnvelope.getResultText();
        addMessage(true, "Couldn't create user %s: %s", user, resultText);
        m703Handler.addMessage(resultText);
        m703Handler.sendUpdate();
      }
      return true;
    }
    return false;
  }


  /**
   * Incoming Message: Right Creation (server response)
   */
  private boolean asyncCreateRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      String right = CRecordSessionCreateRight.getRight(aRecord, "");
      CResult result = aEnvelope.getResult();
      if (result.isSuccess()) {
        addMessage(false, "Right %s created.", right);
        // Reloads all rights so dialogs 704 and 708 show the new right.
        sendGetAllRights();
      } else {
        addMessage(true, "Error creating right %s: %s", right, result.getText());
      }

      return true;
    }
    return false;
  }


  /**
   * Incoming Message: Right Deletion (server response)
   */
  private boolean asyncDeleteRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      String right = CRecordUserDbDeleteRight.getRight(aRecord, "");
      if (aEnvelope.getResult().isSuccess()) {
        sendGetAllRights();
        addMessage(false, "Right %s removed.", right);
      } else {
        addMessage(true, "Right %s couldn't be removed: %s", right, aEnvelope.getResultText());
      }
      return true;
    }
    return false;
  }


  /**
   * Incoming Message: Role Record
   */
  private boolean asyncGetRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      String roleId = CRecordUserDbGetRoleRecord.getRoleId(aRecord, "");
      if (aEnvelope.getResult().isSuccess()) {
        // Open the next WS depending on the slot, when the role record is known
        Object value = aRecord.getValue(KEY_SLOT_NEXT_DIALOG);
        int nextDialog = 0;
        if (value instanceof Integer) {
          nextDialog = (int) value;
        }
        CRecord roleRecord = CRecordUserDbGetRoleRecord.getRoleRecord(aRecord, null);
        CRole role = new CRole(roleRecord);

        // The role record opens dialog 707 only when the request asked for it; any other slot
        // value just drops the record.
        if (nextDialog == 707) {
          showDialog707EditRole(m700Handler.getMainPanel(), role);
        }
      } else {
        addMessage(true, "Role %s unknown: %s", roleId, aEnvelope.getResultText());
      }
      return true;
    }
    return false;
  }


  /**
   * Incoming Message: Role creation
   */
  private boolean asyncCreateRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      if (aEnvelope.getResult().isSuccess()) {

        Object value = aRecord.getValue(KEY_SLOT_NEXT_DIALOG);
        int nextDialog = 0;
        if (value instanceof Integer) {
          nextDialog = (int) value;
        }

        CRecord record = CRecordUserDbCreateRole.getRoleRecord(aRecord, null);
        if (record != null) {
          CRole role = new CRole(record);
          addMessage(true, "Role %s created", role.getId());
        }

        // A role created from dialog 707 closes that dialog and reloads the role list with slot
        // 706. Dialog 706 then opens, or its list is refreshed if already shown.
        if (nextDialog == 707) {
          m707Handler.unmount();
          sendGetAllRoles(706);
        }
      } else {
        String text = aEnvelope.getResultText();
        addMessage(true, "Can't create the role: %s", text);
      }
      return true;
    }
    return false;
  }


  /**
   * Incoming Message: Role deletion
   */
  private boolean asyncDeleteRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      String roleId = CRecordUserDbDeleteRole.getRoleId(aRecord, null);
      if (aEnvelope.getResult().isSuccess()) {
        addMessage(true, "Role %s deleted", roleId);
        // Reloads roles with slot 706, so the list in dialog 706 drops the deleted role.
        sendGetAllRoles(706);
      } else {
        addMessage(true, "Can't delete the role %s: %s", roleId, aEnvelope.getResultText());
      }
      return true;
    }
    return false;
  }


  /**
   * Incoming Message: Role-Right Relation created
   */
  private boolean asyncAddRightToRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      String roleId = CRecordUserDbGrantRightToRole.getRoleId(aRecord, null);
      String rightId = CRecordUserDbGrantRightToRole.getRightId(aRecord, null);
      if (aEnvelope.getResult().isSuccess()) {
        addMessage(true, "Added right %s to role %s", rightId, roleId);
        // Reloads the rights of this role so dialogs 706 and 708 reflect the grant.
        sendGetRightList(roleId);
      } else {
        addMessage(true, "Couldn't add right %s to the role %s: %s", rightId, roleId,
            aEnvelope.getResultText());
      }
      return true;
    }
    return false;
  }


  /**
   * Right-Role relation removed
   */
  private boolean asyncRevokeRight(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      String roleId = CRecordUserDbRevokeRightFromRole.getRoleId(aRecord, null);
      String rightId = CRecordUserDbRevokeRightFromRole.getRightId(aRecord, null);
      if (aEnvelope.getResult().isSuccess()) {
        addMessage(true, "Right %s revoked from role %s", rightId, roleId);
        // Reloads the rights of this role so dialogs 706 and 708 reflect the revocation.
        sendGetRightList(roleId);
      } else {
        addMessage(true, "Couldn't revoke right %s from role %s: %s", rightId, roleId,
            aEnvelope.getResultText());
      }
      return true;
    }
    return false;
  }


  /**
   * Right list of a role arrived
   */
  private boolean asyncGetRightListForRole(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    if (aEnvelope.isAnswer()) {
      String roleId = CRecordUserDbGetRightListForRole.getRoleId(aRecord, "");
      if (aEnvelope.getResult().isSuccess()) {
        String[] rights = CRecordUserDbGetRightListForRole.getRights(aRecord, new String[0]);
        // Update the rights of the selected role
        m706Handler.setRights(roleId, rights);

        // Dialog 708 needs the role's current rights, for example to tell them apart from the full
        // list it also receives.
        m708Handler.setRightsOfRole(roleId, Arrays.asList(rights));
      }
      return true;
    }
    return false;
  }


  /**
   * Incoming Message: User Deletion.
   */
  private boolean asyncRemoveUser(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      String userId = CRecordUserDbDeleteUser.getUserId(aRecord, "");
      if (aEnvelope.getResult().isSuccess()) {
        // The deleted ID is gone from the refreshed list, so selection moves to "admin" when that
        // list arrives.
        mNextUser = "admin";
        sendGetUserList();
        addMessage(false, "User %s removed.", userId);
      } else {
        addMessage(true, "Error removing user %s", userId);
      }
      return true;
    }
    return false;
  }


  /**
   * The Panel 700 is loaded into the GUI of the client.
   */
  void notifyWs700Loaded() throws CException {
    LOG.info("Ws700 loaded");
    sendGetUserList();
  }


  /**
   * Add a message to the log and to the message display (with formating)
   * @param aMessage Contains %s for following arguments
   */
  void addMessage(boolean aIsError, String aMessage, Object... aArgs) {
    // aMessage is a format string: a literal percent sign in it must be written as %%, and fewer
    // arguments than %s markers throw at runtime. Percent signs inside the arguments are harmless.
    String s = String.format(aMessage, aArgs);
    if (aIsError) {
      LOG.error(s);
    } else {
      LOG.debug(s);
    }
    displayMessage(s);
  }


  /**
   * Send a status message to the address for displaying messages, if there is one
   */
  void displayMessage(@NotNull String aText) {
    // Without a status panel address, messages only reach the log.
    if (mAddressForDisplayingMessages != null) {
      try {
        CEnvelope env = CEnvelope.forSingleTarget(mAddressForDisplayingMessages);
        CRecord rec = CRecordAddMessages.create();
        CRecordAddMessages.setMessages(rec, new String[]{aText});
        sendNotification(env, rec);

      } catch (CException aE) {
        LOG.error("Couldn't send Message {}", aText);
      }
    }
  }


  /**
   * We send the message to the User DB which already answered. If there is no answer yet,
   * then we send it to the Micro Service and the address of the first server that replies
   * to the user list request is stored in mUserDbAddress.
   */
  private void sendMessageToSessionManager(@NotNull CRecord aRecord) throws CException {

    CEnvelope env;
    // Until a user list answer has succeeded, requests go to the micro service and any instance
    // may answer. After that, every request goes to the one user DB that answered first, so later
    // reads and writes hit the same database.
    if (mUserDbAddress != null) {
      env = CEnvelope.forSingleTarget(mUserDbAddress);
    } else {
      env = CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID);
    }
    sendRequest(env, aRecord);
  }


  /**
   * Send a request to the Session Manager for the list of all roles.
   */
  private void sendGetAllRoles(int aNextDialog) throws CException {

    CRecord record = CRecordUserDbGetRoleList.create();
    String sessionToken = mDialogDto.getSessionToken();
    CRecordUserDbGetRoleList.setSessionToken(record, sessionToken);

    // Stored as INT so that the answer handlers' "instanceof Integer" test matches.
    record.setValue(KEY_SLOT_NEXT_DIALOG, CCommonSlotType.INT, aNextDialog);

    sendMessageToSessionManager(record);
  }


  /**
   * Send a request to the session manager for the list of all rights known by the App.
   */
  private void sendGetAllRights() throws CException {

    CRecord record = CRecordUserDbGetRightList.create();
    String sessionToken = mDialogDto.getSessionToken();
    CRecordUserDbGetRightList.setSessionToken(record, sessionToken);

    sendMessageToSessionManager(record);
  }


  /**
   * Send a request to the session manager for the complete list of the user IDs.
   */
  private void sendGetUserList() throws CException {

    CRecord record = CRecordUserDbGetUserList.create();
    String sessionToken = mDialogDto.getSessionToken();
    CRecordUserDbGetUserList.setSessionToken(record, sessionToken);

    sendMessageToSessionManager(record);
  }


  /**
   * Send a request to the session manager for the user data of the given ID.
   */
  void sendGetUserData(@NotNull String aId) throws CException {

    CRecord record = CRecordUserDbGetUserRecord.create();
    String sessionToken = mDialogDto.getSessionToken();
    CRecordUserDbGetUserRecord.setSessionToken(record, sessionToken);
    CRecordUserDbGetUserRecord.setUserId(record, aId);

    sendMessageToSessionManager(record);
  }


  /**
   * Send the update to the client.
   */
  void sendUpdate() {
    mDialogDto.getServerContext().sendUpdate();
  }


  /**
   * Send user data to session manager.
   */
  void sendUpdateUserData(@NotNull String aUserId, @NotNull String aRealName,
      @NotNull String aEmail) throws CException {
    CRecord record = CRecordUserDbUpdateUserRecord.create();
    CRecordUserDbUpdateUserRecord.setSessionToken(record, mDialogDto.getSessionToken());
    CRecordUserDbUpdateUserRecord.setUserId(record, aUserId);
    CRecordUserDbUpdateUserRecord.setRealName(record, aRealName);
    CRecordUserDbUpdateUserRecord.setEmail(record, aEmail);
    // The log line below records the attempt only. Success or refusal is reported when the answer
    // reaches asyncUpdateUserData.
    sendMessageToSessionManager(record);

    String message = "Update user %s: RealName=%s, EMail=%s";
    addMessage(false, message, aUserId, aRealName, aEmail);
  }


  /**
   * Show the WS 703.
   */
  void notifyButtonAddUserPressed() {
    m703Handler.mount(m700Handler.getMainPanel());
  }


  /**
   * Show the WS 701.
   */
  void notifyButtonEditUser() {
    m701Handler.mount(m700Handler.getMainPanel(), mUser);
  }


  void notifyButtonAddRolePressed() throws CException {
    // Get a role list from the Session Manager, then open the modal window 702
    sendGetAllRoles(702);
  }


  /**
   * Send the roles entered in dialog 702 to the Session Manager.
   */
  void sendAddRight(@NotNull String aUserId, @NotNull Collection<String> aNewRoles)
      throws CException {
    CRecord record = CRecordUserDbAddRolesToUser.create();
    CRecordUserDbAddRolesToUser.setSessionToken(record, mDialogDto.getSessionToken());
    CRecordUserDbAddRolesToUser.setUserId(record, aUserId);
    String[] array = aNewRoles.toArray(new String[0]);
    CRecordUserDbAddRolesToUser.setRoles(record, array);
    sendMessageToSessionManager(record);

    String roles = CUtilStringArray.toString(array, 0, array.length, ',', 1_000, '\\');
    addMessage(false, "Add roles to user %s: %s", aUserId, roles);
  }


  /**
   * Add new Right to the App in Session Manager
   */
  void sendAddRight(@NotNull String aNewRight, @NotNull String aDescription) throws CException {
    CRecord record = CRecordSessionCreateRight.create();
    record.setValue("SessionToken", CCommonSlotType.STRING, mDialogDto.getSessionToken());
    CRecordSessionCreateRight.setRight(record, aNewRight);
    CRecordSessionCreateRight.setDescription(record, aDescription);
    sendMessageToSessionManager(record);
    addMessage(false, "Add new right: %s - %s", aNewRight, aDescription);
  }


  /**
   * Remove the role from the user
   */
  void notifyButtonRemoveRolePressed(@NotNull String aUserId, @NotNull ArrayList<String> aRoles)
      throws CException {
    sendRemoveRoles(aUserId, aRoles);
  }


  /**
   * Send roles to be removed from the user to the Session Manager
   */
  void sendRemoveRoles(@NotNull String aUserId, @NotNull Collection<String> aRolesToRemove)
      throws CException {
    CRecord record = CRecordUserDbRemoveRolesFromUser.create();
    CRecordUserDbRemoveRolesFromUser.setSessionToken(record, mDialogDto.getSessionToken());
    CRecordUserDbRemoveRolesFromUser.setUserId(record, aUserId);
    String[] array = aRolesToRemove.toArray(new String[0]);
    CRecordUserDbRemoveRolesFromUser.setRoles(record, array);
    sendMessageToSessionManager(record);

    String roles = CUtilStringArray.toString(array, 0, array.length, ',', 1_000, '\\');
    addMessage(false, "Remove roles from user %s: %s", aUserId, roles);
  }


  /**
   * WS 703 sends new user data here
   */
  void sendAddUser(@NotNull CUser aUser) throws CException {
    CRecord record = CRecordUserDbCreateUser.create();
    CRecordUserDbCreateUser.setSessionToken(record, mDialogDto.getSessionToken());
    CRecordUserDbCreateUser.setUserId(record, aUser.getId());
    CRecordUserDbCreateUser.setRealName(record, aUser.getRealName());
    CRecordUserDbCreateUser.setEmail(record, aUser.getEmail());
    CRecordUserDbCreateUser.setPassword(record, aUser.getPassword());
    sendMessageToSessionManager(record);
    addMessage(false, "Add user %s", aUser);
  }


  /**
   * Erase the given User from the DB
   */
  void sendRemoveUser(@NotNull String aUserId) throws CException {
    CRecord record = CRecordUserDbDeleteUser.create();
    CRecordUserDbDeleteUser.setSessionToken(record, mDialogDto.getSessionToken());
    CRecordUserDbDeleteUser.setUserId(record, aUserId);
    sendMessageToSessionManager(record);
    addMessage(false, "Remove user %s", aUserId);
  }


  /**
   * WS 701 notifies the user data to be removed from the UserDB.
   */
  void notifyButtonRemoveUserPressed(@NotNull String aUserId) throws CException {
    sendRemoveUser(aUserId);
  }


  /**
   * Called from Handler 700 when pressing Button "Edit Rights"
   * show the dialog Nr. 704
   */
  void notifyButtonEditRights() throws CException {
    // The dialog is mounted first. The right list answer later fills both dialog 704 and dialog
    // 708 through asyncGetAllRights.
    m704Handler.mount(m700Handler.getMainPanel());
    sendGetAllRights();
  }


  /**
   * Show the WS 702.
   */
  void showDialog702ChooseRoles(@NotNull CWidgetId aParent, @NotNull Collection<String> aRoles) {
    m702Handler.mount(aParent, mUser, aRoles);
  }


  /**
   * Show the WS 705.
   */
  void showDialog705NewRight(@NotNull CWidgetId aParent) {
    m705Handler.mount(aParent);
  }


  /**
   * Show the WS 706.
   */
  void showDialog706EditRoles(@NotNull CWidgetId aParent, @NotNull Collection<String> aRoles) {
    m706Handler.mount(aParent, aRoles);
  }


  /**
   * Show the WS 707.
   */
  void showDialog707EditRole(@NotNull CWidgetId aParent, @Nullable CRole aRole) {
    m707Handler.mount(aParent, aRole);
  }


  /**
   * Show the WS 708.
   */
  void showDialog708ChooseRight(@NotNull CWidgetId aParent, @NotNull String aRoleId) {
    m708Handler.mount(aParent, aRoleId);
  }


  /**
   * Remove the given rights of the application completely from the DB
   */
  void sendRemoveRights(@NotNull List<String> aRights) throws CException {
    // One request per right. Each successful answer reloads all rights, so deleting 3 rights sends
    // 3 delete requests and up to 3 list refreshes.
    for (String right : aRights) {
      CRecord record = CRecordUserDbDeleteRight.create();
      CRecordUserDbDeleteRight.setSessionToken(record, mDialogDto.getSessionToken());
      CRecordUserDbDeleteRight.setRight(record, right);
      sendMessageToSessionManager(record);
      addMessage(false, "Delete right permanently: %s", right);
    }
  }


  /**
   * Called by WS-700 if the user hits the button.
   * Get the list of all roles and open dialog 706.
   */
  void notifyButtonEditRoles() throws CException {
    // The answer carries slot 706, so dialog 706 opens only after the role list has arrived.
    sendGetAllRoles(706);
  }


  /**
   * WS 707 sends a new role to be created.
   */
  void sendCreateRole(@NotNull CRole aRole) throws CException {
    CRecord record = CRecordUserDbCreateRole.create();
    CRecord roleRecord = aRole.toRecord();
    CRecordUserDbCreateRole.setSessionToken(record, mDialogDto.getSessionToken());
    CRecordUserDbCreateRole.setRoleRecord(record, roleRecord);

    // The next Dialog to open depends on this slot, when the answer will be received for the request.
    record.setValue(KEY_SLOT_NEXT_DIALOG, CCommonSlotType.INT, 707);


    // the Session Manager manages the Role Database

    sendMessageToSessionManager(record);
    addMessage(false, "Create role: %s", aRole.getId());
  }


  void sendUpdateRoleData(@NotNull CRole aRole) {
  }


  /**
   * The button "Create Role" has been pressed.
   * Open dialog 707.
   */
  void notifyButton706CreateRolePressed() {
    // A null role opens dialog 707 for creating a new role instead of editing one.
    showDialog707EditRole(m700Handler.getMainPanel(), null);
  }


  /**
   * The button "Edit Role Data" has been pressed.
   * Get Role Record from Session Manager.
   */
  void notifyButton706EditRoleDataPressed(String aRoleId) throws CException {
    // The answer carries slot 707, so dialog 707 opens with the loaded role.
    sendGetRole(aRoleId, 707);
  }


  private void sendGetRole(String aRoleId, int aNextDialog) throws CException {
    CRecord record = CRecordUserDbGetRoleRecord.create();
    CRecordUserDbGetRoleRecord.setSessionToken(record, mDialogDto.getSessionToken());
    CRecordUserDbGetRoleRecord.setRoleId(record, aRoleId);

    // The next Dialog to open depends on this slot, when the answer will be received for the request.
    record.setValue(KEY_SLOT_NEXT_DIALOG, CCommonSlotType.INT, aNextDialog);
    sendMessageToSessionManager(record);
  }





  /**
   * Request a right list of a role
   */
  void sendGetRightList(@NotNull String aRoleId) throws CException {
    CRecord record = CRecordUserDbGetRightListForRole.create();
    CRecordUserDbGetRightListForRole.setSessionToken(record, mDialogDto.getSessionToken());
    CRecordUserDbGetRightListForRole.setRoleId(record, aRoleId);
    sendMessageToSessionManager(record);
  }


  /**
   * Remove the given Role from the DB
   */
  void sendDeleteRole(@NotNull String aRoleId) throws CException {

    // the Session Manager manages the Role Database

    CRecord record = CRecordUserDbDeleteRole.create();
    CRecordUserDbDeleteRole.setSessionToken(record, mDialogDto.getSessionToken());
    CRecordUserDbDeleteRole.setRoleId(record, aRoleId);
    // Logged before sending, so the message appears even if sending throws.
    addMessage(false, "Delete role permanently: %s", aRoleId);
    sendMessageToSessionManager(record);
  }


  /**
   * Displays the dialog to choose which rights to grant to the given role.
   */
  void notifyButton706GrantRightPressed(@NotNull CWidgetId aParent, @NotNull String aRoleId)
      throws CException {
    // Open the modal window
    showDialog708ChooseRight(aParent, aRoleId);
    // Send a request to Session Manager for the rights which the given role has right now
    sendGetRightList(aRoleId);
    // Request the list of all rights
    sendGetAllRights();
  }


  /**
   * Removes the selected rights from the selected role.
   */
  void sendRevokeRights(@NotNull String aRoleId, @NotNull Collection<String> aRights)
      throws CException {
    // One request per right. Each successful answer reloads the role's right list, so revoking 4
    // rights sends 4 requests and up to 4 right-list refreshes.
    for (String right : aRights) {
      CRecord record = CRecordUserDbRevokeRightFromRole.create();
      CRecordUserDbRevokeRightFromRole.setSessionToken(record, mDialogDto.getSessionToken());
      CRecordUserDbRevokeRightFromRole.setRoleId(record, aRoleId);
      CRecordUserDbRevokeRightFromRole.setRightId(record, right);
      addMessage(false, "Revoke right %s from role %s", right, aRoleId);
      sendMessageToSessionManager(record);
    }
  }


  /**
   * Sends the granted rights to the Session Manger.
   */
  void notify708ButtonOkayPressed(@NotNull String aRoleId, @NotNull Collection<String> aRights)
      throws CException {
    sendAddRightsToRole(aRoleId, aRights);
  }


  /**
   * Add the new Rights to the Roles via Session Manager.
   */
  private void sendAddRightsToRole(@NotNull String aRoleId, @NotNull Collection<String> aRights)
      throws CException {
    // One request per right. Each successful answer reloads the role's right list, so granting 2
    // rights triggers up to 2 refreshes.
    for (String right : aRights) {
      CRecord record = CRecordUserDbGrantRightToRole.create();
      CRecordUserDbGrantRightToRole.setSessionToken(record, mDialogDto.getSessionToken());
      CRecordUserDbGrantRightToRole.setRoleId(record, aRoleId);
      CRecordUserDbGrantRightToRole.setRightId(record, right);
      addMessage(false, "Add right %s to role %s", right, aRoleId);
      sendMessageToSessionManager(record);
    }
  }


  /**
   * Ask Session Manager for user rights and personal data
   */
  private void sendGetSessionData() throws CException {
    CRecord record = CRecordSessionValidate.create();
    CRecordSessionValidate.setToken(record, mDialogDto.getSessionToken());
    sendMessageToSessionManager(record);
  }


  /**
   * Request a right list for the role (from Session Manager).
   * The right list will come as an envelope and
   * handled by the method {@link #asyncGetRightListForRole(CEnvelope, CRecord)}.
   */
  void update706() throws CException {
    // Uses whatever role dialog 706 currently holds; the answer updates dialogs 706 and 708.
    sendGetRightList(m706Handler.getRoleId());
  }


  /**
   * User hit the button "Change Password"
   */
  void notifyButtonChangePassword(@NotNull CWidgetId aParentWidget) throws CException {

    // Sent straight to the password-change micro service, not through sendMessageToSessionManager,
    // so the stored user DB address plays no part here.
    CEnvelope env = CEnvelope.forMicroService(CConstantsDialogPasswordChange.MICRO_SERVICE_ID);
    CRecord record = CRecordOpenDialogPasswordChange.create();

    // The password change is always for the logged-in session user, never for the user selected in
    // the list.
    String userId = mSessionUserId;
    CRecordOpenDialogPasswordChange.setUserId(record, userId);
    String token = mDialogDto.getSessionToken();

    // for displaying the new Dialog correctly
    CUtilDialogHelper.enrichOpenDialogRecord(record, mDialogDto.getClientContext(), aParentWidget,
        token);
    sendRequest(env, record);
  }


  /**
   * Null until the first successful session validation.
   */
  String getSessionUserId() {
    return mSessionUserId;
  }


  /**
   * Null until the first successful session validation; replaced on every later one.
   */
  String[] getSessionRights() {
    return mSessionRights;
  }
}
