/*
 * Wraps a Swing JLabel as a remotely skinned Label widget. The constructor registers one handler
 * per attribute key in the inherited handler list; each handler turns an incoming value into a
 * JLabel property and returns true when it accepted the value, false otherwise. Icons pass through
 * a CIconHandler that puts each icon into the enabled or disabled slot, and images that arrive
 * later through fileArrived are forwarded to that same handler. The labelFor attribute is only
 * stored when received; it is resolved to the target widget's component when this widget is
 * notified that it was shown.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.impl.remoteskin.client.swing.util.CUtilIcon;
import de.renmevio.nyssr.impl.remoteskin.client.util.CIconHandler;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CUtilReference;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.ENotification;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.enums.EIconUsage;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventHorizontalAlignment;
import de.renmevio.nyssr.remoteskin.model.events.CEventHorizontalTextPosition;
import de.renmevio.nyssr.remoteskin.model.events.CEventMnemonic;
import de.renmevio.nyssr.remoteskin.model.events.CEventText;
import de.renmevio.nyssr.remoteskin.model.events.CEventVerticalAlignment;
import de.renmevio.nyssr.remoteskin.model.events.CEventVerticalTextPosition;
import de.renmevio.nyssr.util.CUtilInteger;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingLabel extends CSwingJComponent
{
    private static final ILogger    LOG = CLoggerFactory.getLogger(CSwingLabel.class);

    private final        JLabel     mComponent;
    private final        CIconHandler   mIconHandler;
    /**
     * Raw labelFor reference exactly as received. It stays unresolved until a SHOWN notification,
     * and null means there is no target to bind.
     */
    private              Object     mLabelFor = null;


    CSwingLabel(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes)
    {
        super(aWidgetSet, aId);
        this.mComponent = new JLabel();
        // Routes icons delivered by the icon handler to the label, with EIconUsage choosing the
        // slot.
        this.mIconHandler = new CIconHandler(this) {
            @Override
            public void setIcon(@NotNull Icon aIcon, EIconUsage aUsage) {
                JLabel lLabel = CSwingLabel.this.getComponent();
                // Usages other than enabled and disabled match no case and are ignored.
                switch (aUsage) {
                    case disabled:
                        lLabel.setDisabledIcon(aIcon);
                        break;
                    case enabled:
                        lLabel.setIcon(aIcon);
                        break;
                }
            }
        };
        CAttributeHandlerList lList = getAttributeHandlerList();
        lList.addHandler("horizontalAlignment", this::applyHorizontalAlignment);
        lList.addHandler("horizontalTextPosition", this::applyHorizontalTextPosition);
        lList.addHandler("icon", this::applyIcon);
        lList.addHandler("icons", this::applyIcons);
        lList.addHandler("iconTextGap", this::applyIconTextGap);
        lList.addHandler("labelFor", this::applyLabelFor);
        lList.addHandler("mnemonic", this::applyMnemonic);
        lList.addHandler("text",this::applyText);
        lList.addHandler("verticalAlignment", this::applyVerticalAlignment);
        lList.addHandler("verticalTextPosition", this::applyVerticalTextPosition);
        lList.addHandler("widthInCharacters", this::applyWidthInCharacters);
        lList.addHandler("iconColor",this::applyIconColor);
    }

    @Override
    @NotNull public JLabel getComponent() {
        return this.mComponent;
    }





    // Attribute Handlers
    // #####################################################
    private boolean applyIconColor(@NotNull String aKey, @Nullable Object aValue)
    {
        // Recolours the icon that is currently set. Because no colour is kept here, an icon set
        // after this call keeps its own colours.
        CEventColor lEvent = CEventColor.create(aValue);
        if (lEvent != null) {
            Icon lIcon = this.mComponent.getIcon();
            if (lIcon != null) {
                ImageIcon lInverted = CUtilIcon.changeColor((ImageIcon)lIcon, lEvent.createColor());
                this.mComponent.setIcon(lInverted);
            }
            // A usable colour is accepted even when the label has no icon yet, in which case
            // nothing changes.
            return true;
        }
        return false;
    }

    private boolean applyIconTextGap(@NotNull String aKey, @Nullable Object aValue)
    {
        // Only Number values are accepted, and 0 is the fallback passed to
        // CUtilInteger.fromObject.
        if (aValue instanceof Number) {
            int lNumber = CUtilInteger.fromObject(aValue, 0);
            getComponent().setIconTextGap(lNumber);
            return true;
        }
        return false;
    }

    private boolean applyLabelFor(@NotNull String aKey, @Nullable Object aValue)
    {
        // Stores any value, including null, and always reports success; a null clears the
        // reference, so a later SHOWN notification binds nothing.
        this.mLabelFor = aValue;
        return true;
    }


    private boolean applyHorizontalAlignment(@NotNull String aKey, @Nullable Object aValue)
    {
        // The alignment and text-position handlers all follow one pattern: the event's create
        // returns null for an unusable value, which makes the handler return false, while a usable
        // value is mapped to its Swing constant.
        CEventHorizontalAlignment lEvent = CEventHorizontalAlignment.create(aValue);
        if (lEvent != null) {
            LOG.debug("Set {} to {}", aKey, lEvent.getHorizontalAlignment());
            getComponent().setHorizontalAlignment(lEvent.getSwingConstant());
            return true;
        }
        return false;
    }

    private boolean applyHorizontalTextPosition(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventHorizontalTextPosition lEvent = CEventHorizontalTextPosition.create(aValue);
        if (lEvent != null) {
            LOG.debug("Set {} to {}", aKey, lEvent.getHorizontalTextPosition());
            getComponent().setHorizontalTextPosition(lEvent.getSwingConstant());
            return true;
        }
        return false;
    }


    private boolean applyIcon(@NotNull String aKey, @Nullable Object aValue)
    {
        // A single icon always goes to the enabled slot; applyIcons lets the value address several
        // usages at once.
        return this.mIconHandler.handleEvent(aValue, EIconUsage.enabled);
    }

    private boolean applyIcons(@NotNull String aKey,@Nullable Object aValue)
    {
        return this.mIconHandler.handleEvents(aValue);
    }


    /**
     * Resolves the stored reference through CUtilReference.parseReference and hands the found
     * widget's component to JLabel.setLabelFor. A missing widget or any exception is only logged,
     * so the label stays unbound.
     */
    private void applyLabelFor(@NotNull Object aValue)
    {
        try {
            CWidget lWidget = CUtilReference.parseReference(this, aValue);
            if (lWidget == null) {
                LOG.error("LabelFor: Couldn't find widget {}", aValue);
            }
            else {
                getComponent().setLabelFor(lWidget.getComponent());
            }
        }
        catch (Exception aE) {
            LOG.error("LabelFor: Exception on find widget {}", aValue);
        }
    }

    private boolean applyMnemonic(@NotNull String aKey,@Nullable Object aValue) {
        CEventMnemonic lEvent = CEventMnemonic.create(aValue);
        if (lEvent != null) {
            // A non-negative Swing key constant wins; otherwise the plain character is used, and a
            // zero character leaves the mnemonic unchanged while still reporting success.
            int lConstant = lEvent.getSwingConstant();
            if (lConstant >= 0) getComponent().setDisplayedMnemonic(lConstant);
            else {
                char lCharacter = lEvent.getCharacter();
                if (lCharacter != 0) getComponent().setDisplayedMnemonic(lCharacter);
            }
            return true;
        }
        return false;
    }

    private boolean applyText(@NotNull String aKey, @Nullable Object aValue) {
        CEventText lEvent = CEventText.create(aValue);
        if (lEvent != null) {
            LOG.debug("Set Text to {}", aValue);
            getComponent().setText(lEvent.getText());
            return true;
        }
        return false;
    }


    private boolean applyVerticalAlignment(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventVerticalAlignment lEvent = CEventVerticalAlignment.create(aValue);
        if (lEvent != null) {
            LOG.debug("Set {} to {}", aKey, lEvent.getVerticalAlignment());
            getComponent().setVerticalAlignment(lEvent.getSwingConstant());
            return true;
        }
        return false;
    }

    private boolean applyVerticalTextPosition(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventVerticalTextPosition  lEvent = CEventVerticalTextPosition.create(aValue);
        if (lEvent != null) {
            LOG.debug("Set {} to {}", aKey, lEvent.getVerticalTextPosition());
            getComponent().setVerticalTextPosition(lEvent.getSwingConstant());
            return true;
        }
        return false;
    }


    private boolean applyWidthInCharacters(@NotNull String aKey, @Nullable Object aValue)
    {
        if (aValue instanceof Number) {
            // 10 is only the fallback given to CUtilInteger.fromObject, and the value is already
            // known to be a Number.
            int lWidth = CUtilInteger.fromObject(aValue, 10);
            LOG.debug("Set {} to {}", aKey, lWidth);
            FontMetrics lFontMetrics = this.mComponent.getFontMetrics(this.mComponent.getFont());
            // Each character is counted as wide as 'm'. For example, 20 characters at 9 px plus
            // insets of 2 and 2 give a preferred width of 184 px.
            int lCharSize = lFontMetrics.charWidth('m');
            Dimension lDimension = this.mComponent.getPreferredSize();
            // A width of 0 keeps the current preferred width, but the size is still fixed as the
            // preferred size below.
            if (lWidth != 0) {
                Insets lInsets = this.mComponent.getInsets();
                lDimension.width = lWidth * lCharSize + lInsets.left + lInsets.right;
            }
            getComponent().setPreferredSize(lDimension);
            return true;
        }
        return false;
    }



    @Override
    public @NotNull String getWidgetType() {
        return EWidgetTypes.Label.name();
    }

    @Override
    public void notifyWidget(@NotNull ENotification aNotification, @Nullable Object... aObjects)
    {
        super.notifyWidget(aNotification, aObjects);
        // The labelFor target is resolved only after the superclass has handled the notification
        // and only on SHOWN; other notifications leave it pending.
        if (aNotification.equals(ENotification.SHOWN)) {
            if (this.mLabelFor != null) applyLabelFor(this.mLabelFor);
        }
    }

    @Override
    public void fileArrived(@NotNull String aRelativePath, @Nullable Object aToken, @NotNull ImageIcon aImage)
    {
        super.fileArrived(aRelativePath, aToken, aImage);
        // Passes the image and its token to the icon handler after the superclass's own handling,
        // so a matching pending icon can be set on the label.
        this.mIconHandler.fileArrived(aToken,aImage);
    }
}
