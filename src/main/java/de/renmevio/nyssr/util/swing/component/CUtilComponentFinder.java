package de.renmevio.nyssr.util.swing.component;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Little helper class to traverse over swinggui component tree and find stuff.
 *
 */
public class CUtilComponentFinder
{
    private CUtilComponentFinder(){}

    /**
     * Finds a swing component of name in parent aRoot.
     * @param aRoot
     * @param aName
     * @return the first component having aName, null if not found
     */
    @Nullable
    public static Component findByName(@NotNull final Component aRoot, @NotNull final String aName)
    {
        // The root is tested before its children, so a match on aRoot itself wins. A component
        // with a null name never equals aName.
        final String name = aRoot.getName();
        if (aName.equals( name ))
        {
            return aRoot;
        }

        if (aRoot instanceof Container)
        {
            final Container container = (Container)aRoot;
            final Component[] components = container.getComponents();
            // The search is depth-first in container order, so a match deep in an earlier child
            // beats a shallower match in a later child.
            for (final Component c : components)
            {
                final Component result = findByName( c, aName );
                if (result != null)
                {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Walks the component tree below aRoot until aPredicate returns true.
     * @param aRoot
     * @param aPredicate
     * @return true, if aPredicate returned true for a component and the walk was stopped
     */
    public static boolean findAll(@NotNull final Component aRoot, @NotNull final Predicate<Component> aPredicate)
    {
        // The predicate sees aRoot before its children. Returning true ends the whole walk, so a
        // predicate that always returns false visits every component.
        boolean stop = aPredicate.test(aRoot);
        if (stop)
        {
            return true;
        }

        if (aRoot instanceof Container)
        {
            final Container container = (Container)aRoot;
            final Component[] components = container.getComponents();
            for (final Component c : components)
            {
                // A stop anywhere below ends the walk at every level above it.
                stop = findAll( c, aPredicate );
                if (stop)
                {
                    return true;
                }
            }
        }
        return false;
    }
}
