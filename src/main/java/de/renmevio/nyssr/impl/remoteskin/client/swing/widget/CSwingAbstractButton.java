/*
 * Bridges remote attribute updates to a Swing AbstractButton and reports button presses back as
 * notifications. The constructor registers one handler per attribute key in the inherited handler
 * list. Each handler checks or parses the value, fetches the button through getButtonOrNull, calls
 * the matching Swing setter and returns whether it took the value. Subclasses supply the component
 * through getComponent, and when it is not an AbstractButton no setter runs. Icon values go
 * through a shared CIconHandler, which also receives arrived image files through fileArrived and
 * places icons through its setIcon override.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.impl.remoteskin.client.util.CIconHandler;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.enums.EIconUsage;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventHorizontalAlignment;
import de.renmevio.nyssr.remoteskin.model.events.CEventHorizontalTextPosition;
import de.renmevio.nyssr.remoteskin.model.events.CEventMargin;
import de.renmevio.nyssr.remoteskin.model.events.CEventMnemonic;
import de.renmevio.nyssr.remoteskin.model.events.CEventText;
import de.renmevio.nyssr.remoteskin.model.events.CEventVerticalAlignment;
import de.renmevio.nyssr.remoteskin.model.events.CEventVerticalTextPosition;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilLong;
import de.renmevio.nyssr.util.swing.key.CUtilKeyCodes;
import de.renmevio.nyssr.util.swing.key.EKeyModifier;

import java.awt.Component;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CSwingAbstractButton extends CSwingJComponent {
    private static final ILogger LOG = CLoggerFactory.getLogger(CSwingAbstractButton.class);

    /**
     * Icon handler bound to this widget; its setIcon override is where every icon finally reaches
     * the button, picking the Swing slot from the usage.
     */
    private final CIconHandler mIconHandler = new CIconHandler(this) {
        @Override
        public void setIcon(final @NotNull Icon aIcon, final EIconUsage aUsage) {
            AbstractButton button = getButtonOrNull();
            if (button == null) {
                return;
            }
            // Each usage maps to exactly one AbstractButton icon property, so an icon sent for
            // "rollover" changes only the rollover image and leaves the normal icon as it was.
            switch (aUsage) {
                case disabled:
                    button.setDisabledIcon(aIcon);
                    break;
                case enabled:
                    button.setIcon(aIcon);
                    break;
                case rollover:
                    button.setRolloverIcon(aIcon);
                    break;
                case rollover_selected:
                    button.setRolloverSelectedIcon(aIcon);
                    break;
                case pressed:
                    button.setPressedIcon(aIcon);
                    break;
                case selected:
                    button.setSelectedIcon(aIcon);
                    break;
                case disabled_selected:
                    button.setDisabledSelectedIcon(aIcon);
                    break;
                // A usage without a matching case is dropped without error.
                default:
                    break;
            }
        }
    };

    /**
     * Keys must match the attribute names exactly; a key registered here is routed to the method
     * reference beside it, so renaming a key breaks that attribute silently.
     */
    protected CSwingAbstractButton(@NotNull CWidgetSet aWidgetSet, @NotNull String aId) {
        super(aWidgetSet, aId);
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("borderPainted", this::applyBorderPainted);
        list.addHandler("contentAreaFilled", this::applyContentAreaFilled);
        list.addHandler("doClick", this::applyDoClick);
        list.addHandler("horizontalAlignment", this::applyHorizontalAlignment);
        list.addHandler("horizontalTextPosition", this::applyHorizontalTextPosition);
        list.addHandler("icon", this::applyIcon);
        list.addHandler("icons", this::applyIcons);
        list.addHandler("iconTextGap", this::applyIconTextGap);
        list.addHandler("margin", this::applyMargin);
        list.addHandler("mnemonic", this::applyMnemonic);
        list.addHandler("multiClickThreshold", this::applyMultiClickThreshold);
        list.addHandler("paintFocus", this::applyPaintFocus);
        list.addHandler("rolloverEnabled", this::applyRolloverEnabled);
        list.addHandler("selected", this::applySelected);
        list.addHandler("text", this::applyText);
        list.addHandler("verticalAlignment", this::applyVerticalAlignment);
        list.addHandler("verticalTextPosition", this::applyVerticalTextPosition);
    }

    /**
     * Hooks press reporting onto the button after the parent's listeners; with no AbstractButton
     * component, nothing is added.
     */
    @Override
    public void addListeners() {
        super.addListeners();
        AbstractButton button = getButtonOrNull();
        if (button != null) {
            button.addActionListener(e -> {
                // Translates the AWT modifier bits of the action event into the key modifiers that
                // travel in the notification, so the receiver can tell, for example, a shift-click
                // from a plain click.
                Collection<EKeyModifier> modifiers = CUtilKeyCodes.getActionModifiers(e.getModifiers());
                // The selected state is read at event time, so for toggle buttons it is the state
                // after the click.
                CEventButtonPressedNotification event = new CEventButtonPressedNotification(button.isSelected(), modifiers);
                Object jo = event.toJson();
                addNotification("onButtonPressed", jo);
                // The notification is queued first and then sent, so the press is delivered at
                // once instead of waiting for a later batch.
                sendNotification();
            });
        }
    }

    /**
     * Accepts numbers or numeric strings; other types return false and leave the threshold
     * unchanged. Swing rejects a negative threshold with an IllegalArgumentException.
     */
    private boolean applyMultiClickThreshold(final @NotNull String aKey, final @Nullable Object aValue) {
        if (aValue instanceof Number || aValue instanceof String) {
            AbstractButton button = getButtonOrNull();
            if (button != null) {
                // 10 is passed as the fallback when the value cannot be read as a long.
                long ms = CUtilLong.fromObject(aValue, 10L);
                LOG.debug("Set {} to {}", aKey, ms);
                button.setMultiClickThreshhold(ms);
                return true;
            }
        }
        return false;
    }

    /**
     * Only real Boolean values are taken; a string such as "true" returns false and is not
     * applied.
     */
    private boolean applySelected(final @NotNull String aKey, final @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            AbstractButton button = getButtonOrNull();
            if (button != null) {
                boolean selected = (Boolean) aValue;
                LOG.debug("Set {} to {}", aKey, selected);
                button.setSelected(selected);
                return true;
            }
        }
        return false;
    }

    private boolean applyRolloverEnabled(final @NotNull String aKey, final @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            AbstractButton button = getButtonOrNull();
            if (button != null) {
                boolean enabled = (Boolean) aValue;
                LOG.debug("Set {} to {}", aKey, enabled);
                button.setRolloverEnabled(enabled);
                return true;
            }
        }
        return false;
    }

    private boolean applyPaintFocus(final @NotNull String aKey, final @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            AbstractButton button = getButtonOrNull();
            if (button != null) {
                boolean enabled = (Boolean) aValue;
                LOG.debug("Set {} to {}", aKey, enabled);
                button.setFocusPainted(enabled);
                return true;
            }
        }
        return false;
    }

    private boolean applyHorizontalTextPosition(final @NotNull String aKey, final @Nullable Object aValue) {
        // create returns null for values it cannot parse, which makes the handler return false;
        // the event carries both a readable position for the log and the Swing constant that is
        // applied.
        CEventHorizontalTextPosition event = CEventHorizontalTextPosition.create(aValue);
        if (event != null) {
            AbstractButton button = getButtonOrNull();
            if (button != null) {
                LOG.debug("Set {} to {}", aKey, event.getHorizontalTextPosition());
                button.setHorizontalTextPosition(event.getSwingConstant());
                return true;
            }
        }
        return false;
    }

    private boolean applyHorizontalAlignment(final @NotNull String aKey, final @Nullable Object aValue) {
        CEventHorizontalAlignment event = CEventHorizontalAlignment.create(aValue);
        if (event != null) {
            AbstractButton button = getButtonOrNull();
            if (button != null) {
                LOG.debug("Set {} to {}", aKey, event.getHorizontalAlignment());
                button.setHorizontalAlignment(event.getSwingConstant());
                return true;
            }
        }
        return false;
    }

    private boolean applyVerticalAlignment(final @NotNull String aKey, final @Nullable Object aValue) {
        CEventVerticalAlignment event = CEventVerticalAlignment.create(aValue);
        if (event != null) {
            AbstractButton button = getButtonOrNull();
            if (button != null) {
                LOG.debug("Set {} to {}", aKey, event.getVerticalAlignment());
                button.setVerticalAlignment(event.getSwingConstant());
                return true;
            }
        }
        return false;
    }

    private boolean applyVerticalTextPosition(final @NotNull String aKey, final @Nullable Object aValue) {
        CEventVerticalTextPosition event = CEventVerticalTextPosition.create(aValue);
        if (event != null) {
            AbstractButton button = getButtonOrNull();
            if (button != null) {
                LOG.debug("Set {} to {}", aKey, event.getVerticalTextPosition());
                button.setVerticalTextPosition(event.getSwingConstant());
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the boolean handlers, this returns true as soon as the margin parses, even when there
     * is no button to apply it to.
     */
    private boolean applyMargin(final @NotNull String aKey, final @Nullable Object aValue) {
        CEventMargin event = CEventMargin.create(aValue);
        if (event != null) {
            AbstractButton button = getButtonOrNull();
            if (button != null) {
                // Insets take their arguments in the order top, left, bottom, right, which differs
                // from the order a margin is often written in.
                Insets insets = new Insets(event.getTop(), event.getLeft(), event.getBottom(), event.getRight());
                button.setMargin(insets);
            }
            return true;
        }
        return false;
    }

    /**
     * Only Number values are accepted here; a numeric string returns false.
     */
    private boolean applyIconTextGap(final @NotNull String aKey, final @Nullable Object aValue) {
        if (aValue instanceof Number) {
            int gap = CUtilInteger.fromObject(aValue, 0);
            AbstractButton button = getButtonOrNull();
            if (button != null) {
                button.setIconTextGap(gap);
            }
            return true;
        }
        return false;
    }

    /**
     * Programmatic click; the number is the press time in milliseconds for which the button shows
     * as pressed. Because Swing's doClick fires action listeners, this also produces an
     * onButtonPressed notification.
     */
    private boolean applyDoClick(final @NotNull String aKey, final @Nullable Object aValue) {
        if (aValue instanceof Number) {
            int pressTime = CUtilInteger.fromObject(aValue, 0);
            AbstractButton button = getButtonOrNull();
            if (button != null) {
                button.doClick(pressTime);
            }
            return true;
        }
        return false;
    }

    private boolean applyBorderPainted(final @NotNull String aKey, final @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            AbstractButton button = getButtonOrNull();
            if (button != null) {
                boolean b = ((Boolean) aValue);
                LOG.debug("Set BorderPainted to {}", b);
                button.setBorderPainted(b);
                return true;
            }
        }
        return false;
    }

    private boolean applyContentAreaFilled(final @NotNull String aKey, final @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            AbstractButton button = getButtonOrNull();
            if (button != null) {
                boolean b = ((Boolean) aValue);
                LOG.debug("Set ContentAreaFilled to {}", b);
                button.setContentAreaFilled(b);
                return true;
            }
        }
        return false;
    }

    /**
     * A single icon value is handed to the icon handler, whose result becomes the handler result.
     */
    private boolean applyIcon(final @NotNull String aKey, final @Nullable Object aValue) {
        return mIconHandler.handleEvent(aValue);
    }

    /**
     * The plural form passes a group of icons to the handler in one value.
     */
    private boolean applyIcons(final @NotNull String aKey, final @Nullable Object aValue) {
        return mIconHandler.handleEvents(aValue);
    }

    /**
     * A parsed mnemonic is applied either as a Swing key code or, when that code is negative, as a
     * character.
     */
    private boolean applyMnemonic(final @NotNull String aKey, final @Nullable Object aValue) {
        AbstractButton button = getButtonOrNull();
        if (button != null) {
            CEventMnemonic event = CEventMnemonic.create(aValue);
            if (event != null) {
                int swingConstant = event.getSwingConstant();
                // Zero and positive values count as key codes; a negative value means the mnemonic
                // was given as a character instead.
                if (swingConstant >= 0) {
                    button.setMnemonic(swingConstant);
                } else {
                    char character = event.getCharacter();
                    // A zero character means neither form was given, so the mnemonic is left
                    // unchanged, yet the handler still returns true.
                    if (character != 0) {
                        button.setMnemonic(character);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Parsing happens only when a button exists, so with no button the value is never checked and
     * the result is false.
     */
    private boolean applyText(final @NotNull String aKey, final @Nullable Object aValue) {
        AbstractButton button = getButtonOrNull();
        if (button != null) {
            CEventText event = CEventText.create(aValue);
            if (event != null) {
                String text = event.getText();
                LOG.debug("Set Text to {}", text);
                button.setText(text);
                return true;
            }
        }
        return false;
    }

    /**
     * Pattern match on getComponent; every handler relies on this null result to skip work when
     * the subclass component is not a button.
     */
    private @Nullable AbstractButton getButtonOrNull() {
        Component component = getComponent();
        if (component instanceof AbstractButton button) {
            return button;
        }
        return null;
    }

    @Override
    public void fileArrived(final @NotNull String aRelativePath, final @Nullable Object aToken, final @NotNull ImageIcon aImage) {
        super.fileArrived(aRelativePath, aToken, aImage);
        // The parent handles the file first, and then the icon handler gets the same token and
        // image so it can match the file to a pending icon request.
        mIconHandler.fileArrived(aToken, aImage);
    }

}
