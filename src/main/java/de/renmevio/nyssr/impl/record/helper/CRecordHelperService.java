/*
 * Reads nano-service metadata from record classes by reflection and manages observer subscriptions
 * in namespace nano-service registries. The static fields ID, NAME and NAMESPACES of a class are
 * read through getDeclaredField, and any reflection failure is rethrown as CException. A namespace
 * is chosen from the NAMESPACES list and an optional target, then looked up in the namespace
 * registry obtained in activate or init. Without that registry, lookups return null and observer
 * calls return false.
 */
package de.renmevio.nyssr.impl.record.helper;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.ITarget;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CRecordHelperService implements IRecordHelper, IService {
  private static final ILogger LOG = CLoggerFactory.getLogger(CRecordHelperService.class);
  /**
   * Set by activate or init; while it is null, every namespace lookup returns null.
   */
  private INamespaceRegistry mNamespaceRegistry;

  public static void getDependencies(IServiceDependencyList aDependencyList) {
    aDependencyList.add(INamespaceRegistry.class);
  }

  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // The registry is fetched before this helper is published as IRecordHelper.
    mNamespaceRegistry = aServiceRegistry.getService(INamespaceRegistry.class);
    aServiceRegistry.registerService(IRecordHelper.class, this);
  }

  @Override
  public boolean addObserver(@NotNull Class<?> aClass, @NotNull ITarget aTarget,
      boolean aSendLast) throws CException {
    CUtilCheck.checkNotNull(aTarget, "Target missing");
    CTargetAddress address = aTarget.getAddress();
    // The target must already be registered, because its address is what the observer entry
    // stores.
    CUtilCheck.checkTrue(address.isValid(), "Target not registered yet");
    IId id = getID(aClass);
    String[] namespaces = getNamespaces(aClass);
    // A null namespace, whether because no NID was chosen or because the registry lacks it, yields
    // false without an exception.
    INamespace ns = getNamespace(aTarget, namespaces);
    if (ns != null) {
      try {
        ns.getNanoServiceRegistry().addObserver(id, address, aSendLast);
        return true;
      } catch (CException e) {
        LOG.error(e, "Couldn't add observer for NanoService {}.", id);
        return false;
      }
    }
    return false;
  }

  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
    aServiceRegistry.deregisterService(this);
  }

  private IId getID(Class<?> aClass) throws CException {
    try {
      // getDeclaredField throws NoSuchFieldException instead of returning null, and
      // field.get(null) reads the static value; any such failure is wrapped in CException below.
      Field field = aClass.getDeclaredField("ID");
      CUtilCheck.checkNotNull(field, "Class has no field ID");
      IId id = (IId) field.get(null);
      CUtilCheck.checkNotNull(id, "Class ID is null");
      return id;
    } catch (Exception e) {
      throw new CException(e);
    }
  }

  @Override
  public IId getNID(@NotNull Class<?> aClass) throws CException {
    String[] namespaces = getNamespaces(aClass);
    return getNID(null, namespaces);
  }

  @Override
  public @Nullable IId getNID(@NotNull Class<?> aClass, @NotNull ITarget aTarget)
      throws CException {
    String[] namespaces = getNamespaces(aClass);
    return getNID(aTarget, namespaces);
  }

  /**
   * Chooses the NID. Without a target, a lone "*" means SYSTEM and otherwise the first entry wins.
   * With a target, a lone "*", or a list that contains the target's own NID string, returns the
   * target's NID directly. Example: for namespaces {"A","B"}, a target in B yields B's NID, while
   * a target in C yields "A" converted by CIdFactory.
   */
  private @Nullable IId getNID(@Nullable ITarget aTarget, String @NotNull [] aNamespaces) {
    String choice;
    if (aNamespaces.length == 0) {
      return null;
    }
    if (aTarget == null) {
      if (aNamespaces.length == 1) {
        if ("*".equals(aNamespaces[0])) {
          // SYSTEM because no target is there
          choice = CWellKnownNID.SYSTEM.toString();
        } else {
          // we should take this namespace
          choice = aNamespaces[0];
        }
      } else {
        // we should take the first one
        choice = aNamespaces[0];
      }
    } else {
      if (aNamespaces.length == 1) {
        if ("*".equals(aNamespaces[0])) {
          // use NID from given target
          return aTarget.getAddress().getNID();
        }
        choice = aNamespaces[0];
      } else {
        // Membership is tested on string form, so the target's NID must render exactly as it is
        // listed.
        List<String> list = Arrays.asList(aNamespaces);
        String targetNs = aTarget.getAddress().getNID().valueToString();
        if (list.contains(targetNs)) {
          // target has an own Namespace
          return aTarget.getAddress().getNID();
        }
        // simply use first one
        choice = aNamespaces[0];
      }
    }
    // only here, in case of strings, construct them
    return CIdFactory.fromObject(choice);
  }

  private String getName(Class<?> aClass) throws CException {
    try {
      Field field = aClass.getDeclaredField("NAME");
      CUtilCheck.checkNotNull(field, "Class has no field NAME");
      String name = (String) field.get(null);
      CUtilCheck.checkNotNull(name, "Class NAME is null");
      return name;
    } catch (Exception e) {
      throw new CException(e);
    }
  }

  /**
   * Combines the class's NAMESPACES with a target; returns null when no namespace resolves.
   */
  public INamespace getNamespace(Class<?> aClass, ITarget aTarget) throws CException {
    String[] namespaces = getNamespaces(aClass);
    return getNamespace(aTarget, namespaces);
  }

  private INamespace getNamespace(ITarget aTarget, String[] aNamespaces) {
    IId nid = getNID(aTarget, aNamespaces);
    // A missing registry means neither activate nor init has run, so null is returned instead of
    // failing.
    if (nid != null && mNamespaceRegistry != null) {
      return mNamespaceRegistry.getNamespace(nid);
    }
    return null;
  }

  private String[] getNamespaces(Class<?> aClass) throws CException {
    try {
      Field field = aClass.getDeclaredField("NAMESPACES");
      CUtilCheck.checkNotNull(field, "Class has no field NAMESPACES");
      String[] namespaces = (String[]) field.get(null);
      // Rejects a null or empty NAMESPACES array; the resulting failure is wrapped like any
      // reflection error.
      CUtilCheck.checkTrue(namespaces != null && namespaces.length > 0,
          "Namespaces for Service %s are empty", aClass.getSimpleName());
      return namespaces;
    } catch (Exception e) {
      throw new CException(e);
    }
  }

  /**
   * Lets a caller supply the namespace registry directly instead of through activate.
   */
  public void init(INamespaceRegistry aNamespaceRegistry) {
    mNamespaceRegistry = aNamespaceRegistry;
  }

  @Override
  public boolean registerServiceAndAddObserver(@NotNull Class<?> aClass, @NotNull ITarget aTarget,
      @NotNull INamespace aNamespace, boolean aSendLast) throws CException {
    // Unlike addObserver, the caller supplies the namespace and the target address is not checked
    // for validity; the nano service is added under ID and NAME before the target subscribes.
    IId id = getID(aClass);
    String name = getName(aClass);
    try {
      INanoServiceRegistry nanoServiceRegistry = aNamespace.getNanoServiceRegistry();
      nanoServiceRegistry.addNanoService(id, name);
      nanoServiceRegistry.addObserver(id, aTarget.getAddress(), aSendLast);
      return true;
    } catch (CException e) {
      LOG.error(e, "Couldn't register NanoService {}.", id);
      return false;
    }
  }

  @Override
  public boolean removeObserver(@NotNull Class<?> aClass, @NotNull ITarget aTarget)
      throws CException {
    IId id = getID(aClass);
    String[] namespaces = getNamespaces(aClass);
    return removeObserver(aTarget, namespaces, id);
  }

  private boolean removeObserver(ITarget aTarget, String[] aNamespaces, IId aID) {
    if (aNamespaces == null || aNamespaces.length == 0) {
      LOG.error("Namespaces for Service {} are empty, can't remove observer for target {}", aID,
          aTarget.getClass().getName());
      return false;
    }
    // Resolves the namespace with the same selection rules that addObserver uses; if no namespace
    // resolves, the result is false.
    INamespace ns = getNamespace(aTarget, aNamespaces);
    if (ns != null) {
      try {
        ns.getNanoServiceRegistry().removeObserver(aID, aTarget.getAddress());
        return true;
      } catch (CException e) {
        LOG.error(e, "Couldn't remove observer for NanoService {}.", aID);
        return false;
      }
    }
    return false;
  }

}
