/*
 * Keeps files in memory keyed by their hash and offers them both as a direct service API and
 * through a message target. Activation looks up the namespace registered under ID, creating and
 * registering one through the namespace factory if none exists. It then builds a
 * CTargetForFileCache bound to this cache and registers it in that namespace's target registry.
 * Direct calls and message handlers all go through the one CFileList, so they see the same
 * entries. activate must run before deactivate, because deactivate uses the target that activate
 * creates.
 */
package de.renmevio.nyssr.impl.file.cache;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.file.cache.ICachedFile;
import de.renmevio.nyssr.file.cache.IFileCache;
import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.registry.ITargetRegistry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CFileCache implements IService, IFileCache {

    /**
     * Used both as the namespace ID to look up or create and as the ID under which the target is
     * registered.
     */
    private static final @NotNull IId ID = CIdFactory.fromObject(EIdType.STRING, "FileCache");
    private final @NotNull CFileList mFileList = new CFileList();
    /**
     * Stays null until activate assigns it.
     */
    private CTargetForFileCache mTarget;

    @Override
    public void activate(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        INamespaceRegistry nsReg = aServiceRegistry.getService(INamespaceRegistry.class);
        CUtilCheck.checkNotNull(nsReg, "No namespace registry found");

        INamespace ns = nsReg.getNamespace(ID);
        if (ns == null) {
            INamespaceFactory  nsFac = aServiceRegistry.getService(INamespaceFactory.class);
            CUtilCheck.checkNotNull(nsFac, "No namespace factory found");
            ns = nsFac.createAndRegisterNamespace(ID, "FileCacheNamespace");
        }

        mTarget = new CTargetForFileCache(this, ns);
        ITargetRegistry targetRegistry = ns.getTargetRegistry();
        targetRegistry.registerTarget(mTarget, ID);

    }

    static void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(INamespaceRegistry.class);
    }

    @Override
    public boolean addFile(@NotNull String aHash, @NotNull String aFileType, final byte @NotNull [] aBytes) {
        // Returns false and keeps the existing entry when the hash is already cached; the given
        // array is stored as the entry's content.
        return mFileList.add(new CFileEntry(aHash, aFileType, aBytes));
    }

    @Override
    public void clear() {
        mFileList.clear();
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        mTarget.deregisterTarget();
    }

    @Override
    public @Nullable ICachedFile getFile(@Nullable String aHash) {
        return mFileList.get(aHash);
    }

    @Override
    public @Nullable ICachedFile removeFile(@Nullable String aHash) {
        return mFileList.remove(aHash);
    }

    /**
     * Called by CTargetForFileCache; the entry for aHash must already exist and be large enough
     * for the chunk at aPosition.
     */
    void storePartOfFile(@NotNull String aHash, @NotNull String aFileType, final byte @NotNull [] aBytes, final long aPosition) throws CException {
        mFileList.storePartOfFile(aHash, aFileType, aBytes, aPosition);
    }

}
