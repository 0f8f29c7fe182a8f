/*
 * Collects widget attribute entries and ships them as one notification: addAttribute appends to an
 * internal list, and a send call, when the list is not empty, serializes it with toJson into an
 * object holding an attributes array of [widget id, key, value] triples, stores that text in an
 * apply-attributes record and passes envelope and record on. This is the same layout the command
 * parser reads. Entries stay in the list after sending; send itself never clears them.
 */
package de.renmevio.nyssr.impl.remoteskin.command;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.json.IJsonCompactWriter;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.model.command.CAttributeEntry;
import de.renmevio.nyssr.remoteskin.model.command.CListOfAttributes;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandSender;
import de.renmevio.nyssr.remoteskin.model.keys.ENotificationJsonKeys;
import de.renmevio.nyssr.remoteskin.model.records.CRecordRemoteSkinApplyAttributes;
import de.renmevio.nyssr.target.ITarget;

import org.jetbrains.annotations.NotNull;

public class CJsonCommandSender implements IJsonCommandSender
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CJsonCommandSender.class);

    private final IJsonCompactWriter mWriter;
    private final CListOfAttributes mAttributes = new CListOfAttributes();

    public CJsonCommandSender(final @NotNull IJsonCompactWriter aWriter)
    {
        this.mWriter = aWriter;
    }

    public void addAttribute(final @NotNull String aWidgetSetName,
                             final @NotNull String aWidgetSetInstance,
                             final @NotNull String aWidgetName,
                             final @NotNull String aKey,
                             final @NotNull Object aValue)
    {
        // Builds the id from widget name, set name and set instance, in that order, which differs
        // from the parameter order, then delegates to the id-based overload.
        this.addAttribute(
                CWidgetId.create(aWidgetName, aWidgetSetName, aWidgetSetInstance),
                aKey,
                aValue);
    }

    @Override
    public void addAttribute(@NotNull final CWidgetId aWidgetId, @NotNull final String aKey, @NotNull final Object aValue)
    {
        final CAttributeEntry entry = new CAttributeEntry(aWidgetId, aKey, aValue);
        this.mAttributes.add(entry);
    }

    @Override
    public void send(final @NotNull CTargetAddress aReceiverAddress,
                     final @NotNull ITarget aSenderTarget)
    {
        // With no entries, nothing is built or sent.
        if (!isEmpty()) {
            try {
                // The envelope gets no explicit sender here; the other overload sets one.
                final CEnvelope env = CEnvelope.forSingleTarget(aReceiverAddress);

                final String json = this.toJson();
                final CRecord record = CRecordRemoteSkinApplyAttributes.create();
                CRecordRemoteSkinApplyAttributes.setJson(record, json);

                aSenderTarget.sendNotification(env, record);

            } catch (final CException aE) {
                LOG.error(aE, "Error sending json command");
            }
        }
    }

    /**
     * Same steps as the target-based send, but the sender address is set on the envelope and the
     * message goes through a message sender service.
     */
    public void send(final @NotNull CTargetAddress aSenderAddress,
                     final @NotNull CTargetAddress aReceiverAddress,
                     final @NotNull IMessageSender aSenderService)
    {
        if (!isEmpty()) {
            try {
                final CEnvelope env = CEnvelope.forSingleTarget(aReceiverAddress);
                env.setSender(aSenderAddress);

                final String json = this.toJson();
                final CRecord record = CRecordRemoteSkinApplyAttributes.create();
                CRecordRemoteSkinApplyAttributes.setJson(record, json);

                aSenderService.sendNotification(env, record);

            } catch (final CException aE) {
                LOG.error(aE, "Error sending json command");
            }
        }
    }

    @Override
    public boolean isEmpty()
    {
        return this.mAttributes.isEmpty();
    }

    @Override
    public void deactivate()
    {
        this.mAttributes.deactivate();
    }

    private @NotNull String toJson()
    {
        final CJsonObject root = new CJsonObject(true);

        final CJsonArray attributes = new CJsonArray();
        for (final CAttributeEntry entry : this.mAttributes.getAll()) {
            final CJsonArray arr = new CJsonArray();

            arr.add(entry.getWidgetId().valueToString());
            arr.add(entry.getKey());
            // The value object is added as is, so its JSON form depends on how the writer handles
            // that type.
            arr.add(entry.getValue());

            attributes.add(arr);
        }
        root.put(ENotificationJsonKeys.attributes.name(), attributes);

        // 3000 is only a starting capacity; the builder grows for larger payloads.
        final StringBuilder sb = new StringBuilder(3000);
        this.mWriter.write(sb, root);

        return sb.toString();
    }
}
