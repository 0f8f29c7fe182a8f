/*
 * Reads the static ID and NAMESPACES fields of generated record classes by reflection, and uses
 * them to add or remove a target as an observer in a namespace's NanoService registry. The public
 * methods read those fields and delegate to private helpers. getNID picks a namespace id from the
 * target and the NAMESPACES list, and getNamespace resolves that id through a registry held in
 * shared static state. Lookups yield no namespace until init has stored a registry. Reflection and
 * lookup failures in the public methods are logged and rethrown as CException with the
 * INSTANTIATION code.
 */
package de.renmevio.nyssr.record.helper;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.ITarget;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Helper for generated record classes.
 *
 */
public final class CRecordHelper
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CRecordHelper.class);
    /**
     * Starts as null and is filled only by init, so namespace lookups return null until then; the
     * AtomicReference makes a registry set on one thread visible to callers on other threads.
     */
    private static final AtomicReference<INamespaceRegistry> NAMESPACE_REGISTRY = new AtomicReference<>(null);

    private CRecordHelper()
    {
    }

    /**
     * Add observer boolean.
     *
     * @param aClass     the a class
     * @param aTarget    the a target
     * @param aSendLast  the flag passed on to the NanoService registry
     * @return true if the observer was added, false if no namespace was found
     * @throws CException if the record class is invalid
     */
    @SuppressWarnings({"SameParameterValue", "BooleanMethodIsAlwaysInverted"})
    public static boolean addObserver(
            final Class<? extends IGeneratedRecord> aClass,
            final ITarget aTarget,
            final boolean aSendLast)
            throws CException
    {
        // Any failure in this block is caught below, including a missing field, a failed cast or a
        // registry exception, and is rethrown as CException with INSTANTIATION and the original
        // message.
        try
        {
            Field f = aClass.getDeclaredField("ID");
            // get(null) reads a static field; getDeclaredField finds only fields declared on
            // aClass itself, not inherited ones.
            IId id = (IId) f.get(null);
            f = aClass.getDeclaredField("NAMESPACES");
            final String[] namespaces = (String[]) f.get(null);
            final INamespace ns = getNamespace(aTarget, namespaces);
            // A null namespace means NAMESPACES is empty, init was not called, or the registry has
            // no namespace for the chosen id; this is reported as false rather than as an
            // exception.
            if (ns == null)
            {
                return false;
            }
            ns.getNanoServiceRegistry().addObserver(id, aTarget.getAddress(), aSendLast);
            return true;
        }
        catch (final Exception e)
        {
            LOG.error(e, "Invalid record class: Couldn't add observer for NanoService {}.", aClass.getName());
            throw new CException(CResultCode.INSTANTIATION).append(e.getMessage());
        }
    }

    /**
     * Resolves the namespace the same way addObserver does, but registers nothing.
     */
    public static INamespace getNamespace(
            final Class<? extends IGeneratedRecord> aClass,
            final ITarget aTarget)
            throws CException
    {
        try
        {
            final Field f = aClass.getDeclaredField("NAMESPACES");
            final String[] namespaces = (String[]) f.get(null);
            return getNamespace(aTarget, namespaces);
        }
        catch (Exception e)
        {
            LOG.error(e, "Couldn't get namespace for NanoService {}.", aClass.getName());
            throw new CException(CResultCode.INSTANTIATION).append(e.getMessage());
        }
    }

    /**
     * Returns null either when no id can be chosen (empty list) or when no registry is set; only
     * the second case is logged.
     */
    private static INamespace getNamespace(
            final ITarget aTarget,
            final String[] aNamespaces)
    {
        final IId nid = getNID(aTarget, aNamespaces);

        if (nid != null)
        {
            INamespaceRegistry nr = NAMESPACE_REGISTRY.get();
            if (nr != null)
            {
                return nr.getNamespace(nid);
            }

            LOG.error("Error(NamespaceRegistry is null): Register Namespace {} for Target {}", nid.toString(), aTarget.getClass().getSimpleName());
        }

        return null;
    }

    /**
     * Uses the first NAMESPACES entry as it stands, so "*" goes straight to CIdFactory.fromObject
     * instead of being mapped to SYSTEM as in the target-based variant; an empty array fails with
     * an index error that ends up as CException.
     */
    public static IId getNID(
            final Class<? extends IGeneratedRecord> aClass)
            throws CException
    {
        try
        {
            final Field f = aClass.getDeclaredField("NAMESPACES");
            final String[] namespaces = (String[]) f.get(null);

            return CIdFactory.fromObject(namespaces[0]);
        }
        catch (Exception e)
        {
            LOG.error(e, "Couldn't get NID for NanoService {}.", aClass.getName());
            throw new CException(CResultCode.INSTANTIATION).append(e.getMessage());
        }
    }

    public static IId getNID(
            final Class<? extends IGeneratedRecord> aClass,
            final ITarget aTarget)
            throws CException
    {
        try
        {
            final Field f = aClass.getDeclaredField("NAMESPACES");
            final String[] namespaces = (String[]) f.get(null);
            return getNID(aTarget, namespaces);
        }
        catch (Exception e)
        {
            LOG.error(e, "Couldn't get NID for NanoService {}.", aClass.getName());
            throw new CException(CResultCode.INSTANTIATION).append(e.getMessage());
        }
    }

    /**
     * Picks the namespace id. With no target, a lone "*" maps to SYSTEM and anything else gives
     * the first entry. With a target, a lone "*" or a list containing the target's own NID gives
     * the target's NID, else the first entry. Example: {"a","b"} with a target in "b" yields the
     * target's NID, and with a target in "c" it yields "a". "*" counts as a wildcard only when it
     * is the only entry.
     */
    private static IId getNID(
            final ITarget aTarget,
            final String[] aNamespaces)
    {
        if (aNamespaces.length == 0)
        {
            return null;
        }

        final String choice;

        if (aTarget == null)
        {
            if (aNamespaces.length == 1)
            {
                if ("*".equals(aNamespaces[0]))
                {
                    choice = CWellKnownNID.SYSTEM.toString();
                }
                else
                {
                    choice = aNamespaces[0];
                }
            }
            else
            {
                choice = aNamespaces[0];
            }
        }
        else
        {
            if (aNamespaces.length == 1)
            {
                if ("*".equals(aNamespaces[0]))
                {
                    return aTarget.getAddress().getNID();
                }
                else
                {
                    choice = aNamespaces[0];
                }
            }
            else
            {
                final List<String> list = Arrays.asList(aNamespaces);
                // The target's NID is compared as a string from valueToString against the plain
                // entries of the list.
                final String targetNs = aTarget.getAddress().getNID().valueToString();
                if (list.contains(targetNs))
                {
                    return aTarget.getAddress().getNID();
                }
                else
                {
                    choice = aNamespaces[0];
                }
            }
        }

        return CIdFactory.fromObject(choice);
    }

    /**
     * Replaces any previously stored registry; a null argument makes later lookups fail again.
     */
    public static void init(final INamespaceRegistry aNamespaceRegistry)
    {
        NAMESPACE_REGISTRY.set(aNamespaceRegistry);
    }

    /**
     * Remove observer boolean.
     *
     * @param aClass  the a class
     * @param aTarget the a target
     * @return the boolean
     * @throws CException the custom exception
     */
    public static boolean removeObserver(final Class<? extends IGeneratedRecord> aClass, final ITarget aTarget)
            throws CException
    {
        try
        {
            Field f = aClass.getDeclaredField("ID");
            final IId id = (IId) f.get(null);
            f = aClass.getDeclaredField("NAMESPACES");
            final String[] namespaces = (String[]) f.get(null);
            return removeObserver(aTarget, namespaces, id);
        }
        catch (final Exception e)
        {
            LOG.error(e, "Couldn't remove observer for NanoService {}.", aClass.getName());
            throw new CException(CResultCode.INSTANTIATION).append(e.getMessage());
        }
    }

    /**
     * Remove observer boolean.
     *
     * @param aTarget      the aTarget
     * @param aNamespaces the aNamespaces
     * @param aSID        the a SID
     * @return the boolean
     */
    private static boolean removeObserver(
            final ITarget aTarget,
            final String[] aNamespaces,
            final IId aSID)
    {
        // Checked here because this private path can be reached with a null array from a
        // NAMESPACES field holding null.
        if ((aNamespaces == null) || (aNamespaces.length == 0))
        {
            LOG.error("Namespaces for Service {} are empty, can't remove observer for target {}", aSID, aTarget.getClass().getName());
            return false;
        }

        final INamespace ns = getNamespace(aTarget, aNamespaces);
        if (ns != null)
        {
            // Unlike addObserver, a registry failure here is logged and turned into false instead
            // of being rethrown.
            try
            {
                ns.getNanoServiceRegistry().removeObserver(aSID, aTarget.getAddress());
                return true;
            }
            catch (CException e)
            {
                LOG.error(e, "Couldn't remove observer for NanoService {}.", aSID);
                return false;
            }
        }

        return false;
    }
}
