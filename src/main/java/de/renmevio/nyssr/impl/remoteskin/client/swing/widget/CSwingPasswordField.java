/*
 * Backs a PasswordField widget with a Swing JPasswordField and reports its content as a hash.
 * Pressing Enter or moving focus away runs check, which hashes the current characters and, only
 * when that hash differs from the last one reported, queues a password notification and sends it.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventPasswordNotification;
import de.renmevio.nyssr.util.hash.CUtilPassword;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class CSwingPasswordField extends CSwingTextField
{
    private final JPasswordField    mComponent;
    /**
     * Last hash reported. Repeated Enter presses or focus changes without an edit produce the same
     * hash, so nothing is sent again.
     */
    private       String            mHash = "";

    CSwingPasswordField(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes)
    {
        super(aWidgetSet, aId, aAttributes);
        mComponent = new JPasswordField();
    }

    @Override
    public void addListeners(){
        super.addListeners();
        // Both Enter and focus loss trigger the same check, so one edit is reported once,
        // whichever event comes first.
        this.mComponent.addActionListener(aEvent -> check());
        this.mComponent.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                super.focusLost(e);
                check();
            }
        });
    }

    private void check()
    {
        char[] lPw = this.mComponent.getPassword();
        String lHash = CUtilPassword.hashPassword(lPw);
        if (!this.mHash.equals(lHash)) {
            this.mHash = lHash;
            // The event carries the new hash together with the algorithm label SHA384 and is
            // serialised to JSON under the key password.
            final CEventPasswordNotification lEvent = new CEventPasswordNotification(this.mHash, "SHA384");
            addNotification("password", lEvent.toJson());
            sendNotification();
        }
    }

    @Override
    @NotNull public JTextField getComponent() {
        return this.mComponent;
    }

    @Override
    public @NotNull String getWidgetType() {
        return EWidgetTypes.PasswordField.name();
    }

}
