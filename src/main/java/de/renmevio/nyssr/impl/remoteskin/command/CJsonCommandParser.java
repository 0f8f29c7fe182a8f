/*
 * Turns a JSON notification text into attribute entries: parse hands a valid string to the JSON
 * parser, and readAttributes walks the array stored under the attributes key, keeping each
 * three-element triple of widget id string, key string and non-null value. Entries collect in one
 * list owned by the instance, so repeated parse calls add to the same list and return it.
 */
package de.renmevio.nyssr.impl.remoteskin.command;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.remoteskin.model.command.CAttributeEntry;
import de.renmevio.nyssr.remoteskin.model.command.CListOfAttributes;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandParser;
import de.renmevio.nyssr.remoteskin.model.keys.ENotificationJsonKeys;
import de.renmevio.nyssr.util.CUtilString;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CJsonCommandParser implements IJsonCommandParser
{
    private final IJsonParser mParser;
    /**
     * Never cleared here, so a second parse also returns the entries from earlier calls.
     */
    private final CListOfAttributes mAttributes = new CListOfAttributes();

    public CJsonCommandParser(final IJsonParser aParser)
    {
        this.mParser = aParser;
    }

    @Override
    public @NotNull CListOfAttributes parse(@Nullable final String aJson) throws CException
    {
        // When the text is rejected, nothing is parsed and the list comes back unchanged, possibly
        // empty.
        if (CUtilString.isValid(aJson)) {
            final CJsonObject root = this.mParser.parse(aJson, true);
            readAttributes(root);

        }
        return this.mAttributes;
    }

    public void readAttributes(final CJsonObject aRoot)
    {
        final CJsonArray attributesArray = (CJsonArray) aRoot.getValue(ENotificationJsonKeys.attributes.name());
        CUtilCheck.checkNotNull(attributesArray, "Attributes not found");

        // each entry is a triple: [widget id, key, value]
        for (final Object child : attributesArray.getChildren()) {
            if (child instanceof CJsonArray arr) {
                final List<Object> children = arr.getChildren();
                // Arrays of any other length, and children that are not arrays, are skipped whole.
                if (children.size() == 3) {
                    CWidgetId widgetId = null;
                    String key = null;
                    int index = 0;
                    // The index tracks the position, so elements 0 and 1 are captured before
                    // element 2 decides whether to add the entry.
                    for (final Object value : children) {
                        switch (index) {
                            case 0:
                                if (value instanceof String)
                                    widgetId = CWidgetId.create((String) value);
                                break;
                            case 1:
                                if (value instanceof String)
                                    key = (String) value;
                                break;
                            case 2:
                                // For example, a triple whose first element is a number leaves
                                // widgetId null and is dropped, as is one whose id fails isValid
                                // or whose value is null.
                                if (widgetId != null && widgetId.isValid() && key != null && value != null) {
                                    final CAttributeEntry cmd = new CAttributeEntry(widgetId, key, value);
                                    mAttributes.add(cmd);
                                }
                                break;
                        }

                        index++;
                    }
                }
            }
        }
    }
}
