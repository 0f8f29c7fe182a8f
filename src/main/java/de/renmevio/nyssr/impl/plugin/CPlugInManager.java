/*
 * Finds, loads and starts plug-in jars during activation. activate resolves the plug-in directory
 * from preferences, publishes it as path.plugins and calls load. load builds one class loader over
 * the library directory, lists the jars in the plug-in directory and walks the ordered name list
 * from CUtilPlugIn. For each name, loadPlugIns picks one jar, reads its PlugIn-Class from the
 * manifest, adds the jar to the shared loader, instantiates the class and calls startPlugin. The
 * manager registers itself as IPlugInManager only after load returns.
 */
package de.renmevio.nyssr.impl.plugin;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.plugin.IPlugInEntry;
import de.renmevio.nyssr.plugin.IPlugInManager;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.time.CUtilLocalDateTime;
import de.renmevio.nyssr.util.version.CVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CPlugInManager implements IPlugInManager, IService
{
  private static final ILogger LOG= CLoggerFactory.getLogger( CPlugInManager.class );
  /**
   * Matched as a lower-cased substring of the file name, not as a suffix.
   */
  private static final String EXTENSION= ".jar";
  
  /**
   * Created fresh on each activate. loadPlugIn either returns a successful entry or throws, so
   * every entry added here has no error.
   */
  private CPlugInList mPlugInList;
  /**
   * One loader serves the library jars and every plug-in jar of an activation.
   */
  private CClassLoader mLoader;
  private Path mPlugInDirectory;
  
  private final IDependencies mDependencies;
  
  public CPlugInManager( @NotNull IDependencies aDependencies )
  {
    this.mDependencies= aDependencies;
  }

  
  @Override
  public void activate( @NotNull IServiceRegistry aServiceRegistry )
  throws Exception
  {
    IKernelConfiguration kernelConfiguration= mDependencies.getKernelConfiguration();
    
    mPlugInList= new CPlugInList( CNodeAddress.getLocal() );
    
    Preferences preferences= kernelConfiguration.getPreferences( "kernel.configuration" );
    
    String PlugInDir= preferences.get( "plugin.dir", null );
    // An explicit plugin.dir wins. Otherwise the path is <base.dir>/plugins, with base.dir
    // defaulting to ".", so base.dir=/opt/n gives /opt/n/plugins.
    if ( PlugInDir!= null )
    {
      this.mPlugInDirectory= Paths.get( PlugInDir );
    }
    else // default path
    {
      String Base= preferences.get( "base.dir", "." ); // Argument einlesen
      this.mPlugInDirectory= Paths.get( Base, "plugins" ); // Path Objekt für <base.dir>/plugins
    }

    // Making the path absolute and then normalizing it removes "." segments, so the default
    // ./plugins is published as <working dir>/plugins.
    this.mPlugInDirectory= mPlugInDirectory
      .toAbsolutePath() // Plugin Pfad ergänzen zum kompletten Pfad
      .normalize(); // Konkretisieren Pfadnamen
    
    // The path is published before load, so it is set even when load later throws.
    mDependencies.getNodeStringProperties().set( "path.plugins", mPlugInDirectory.toString() );
    
    load();
    
    aServiceRegistry.registerService( IPlugInManager.class, this );
  }
  
  @NotNull
  private CClassLoader createClassLoader( @Nullable File aPlugInDir )
  throws CException, URISyntaxException
  {
    // The loader starts with no URLs and its parent is this class's loader. It first gets the
    // library directory's jars; prepareClassLoader adds the plug-in jars one by one later.
    Path jarPath= mDependencies.getKernelConfiguration().getPathOfLibraries();
    
    ClassLoader parentLoader= getClass().getClassLoader();
    
    CClassLoader loader= new CClassLoader( new URL[] {}, parentLoader );
    // add the private jar repository
    loader.addDirectory( jarPath.toFile() );
    
    return loader;
  }
  
  @Override
  public void deactivate( @NotNull IServiceRegistry aServiceRegistry )
  {
    aServiceRegistry.deregisterService( this );
    unload();
  }
  
  /**
   * Es wird zu jeden plugin.jar.xy die höchste Version gesucht.
   * Wir gehen davon aus, dass die Versionen aufsteigend geführt werden.
   */
  @Nullable
  private File getFileWithBiggerVersion( @NotNull List<File> aFiles )
  {
    // Only a strictly greater version replaces best, so with equal versions the first file in the
    // list is kept. The File is taken back from the data attached to the winning CVersion, and an
    // empty list gives null.
    CVersion best= null;
    for( File f: aFiles )
    {
      CVersion v= CVersion.fromFile( f );
      if ( best== null
           || best.compareTo( v )< 0
         )
      {
        best= v;
      }
    }
    
    if ( best== null ) return null;
    
    return (File) best.getData();
  }
  
  @NotNull
  private List<File> getFiles( @NotNull File aDir ) throws CException
  {
    // getPlugInDir checked only that the path exists; a plain file is rejected here with
    // NO_DIRECTORY.
    if ( ! aDir.isDirectory() )
    {
      throw new CException( CResultCode.NO_DIRECTORY ).append( "Argument is no Directory." );
    }
    
    LOG.info( "Load Plugins from {}.", aDir.getAbsolutePath() );
    
    // listFiles returns null on an I/O error, which becomes an empty list here.
    File[] files= aDir.listFiles( ( dir, name )->name.toLowerCase().contains( EXTENSION ) );
    
    return files!= null ?
      Arrays.asList( files ) :
      new ArrayList<File>();
  }
  
  @NotNull
  private List<File> getListOfJarsWithThisName( @NotNull List<File> aFileList,
                                                @NotNull String aName
                                              )
  {
    List<File> list = new ArrayList<File>();
    for( File f: aFileList )
    {
      // This is a prefix match, so the name "plug" matches both plug-1.0.jar and plugin-x.jar;
      // several matches are decided by version.
      if( f.getName().startsWith( aName ) )
      {
        list.add( f );
      }
    }
    return list;
  }
  
  @NotNull
  private File getPlugInDir()
  {
    File file= mPlugInDirectory.toFile();
    // Checks that the resolved directory exists before load builds the loader or lists files.
    CUtilCheck.checkTrue( file.exists(),
                          "plugin.dir not existing: %s", mPlugInDirectory
                        );
    
    return file;
  }
  
  @Override
  public @NotNull Collection<IPlugInEntry> getPlugIns()
  {
    List<IPlugInEntry> list= new ArrayList<>();
    
    // Copies the entries into a new list, so callers cannot add to mPlugInList through the result.
    for( IPlugInEntry e: mPlugInList )
    {
      list.add( e );
    }
    
    return list;
  }
  
  @NotNull
  private String getPluginClass( @NotNull File aFile ) throws CException
  {
    String jarName = aFile.getName();
    // Only the manifest is read. The class name comes from the PlugIn-Class attribute of the
    // manifest section named nyssr.net, that is, a "Name: nyssr.net" block holding "PlugIn-Class:
    // a.b.C".
    try ( InputStream stream= Files.newInputStream( aFile.toPath() );
          JarInputStream jarStream = new JarInputStream(stream)
        )
    {
      Manifest mf = jarStream.getManifest();
      CUtilCheck.checkNotNull( mf, "No Manifest found in PlugIn %s", jarName );
      
      Attributes ia = mf.getAttributes( "nyssr.net" );
      CUtilCheck.checkNotNull( ia, "No Attribute %s found in PlugIn %s", "nyssr.net", jarName );
      
      String className = ia.getValue( "PlugIn-Class" );
      CUtilCheck.checkEmptyString( className,
                                   "No Classname found in Manifest attribute %s in PlugIn %s",
                                   "nyssr.net", jarName
                                 );
      return className;
    }
    catch( FileNotFoundException | NoSuchFileException aE )
    {
      // A missing file maps to NOT_FOUND and any other read error to IO_EXCEPTION; both messages
      // carry the jar name.
      throw new CException( CResultCode.NOT_FOUND ).append( "PlugIn file not found: " ).append( jarName );
    }
    catch ( IOException aE )
    {
      throw new CException( CResultCode.IO_EXCEPTION ).append( "I/O Error reading PlugIn: " ).append( jarName );
    }
  }
  
  /**
   * Starts loading of all PlugIns from File system, according to PlugIn Manager settings
   */
  private void load() throws CException, URISyntaxException
  {
    File plugInDir = getPlugInDir();
    mLoader = createClassLoader( plugInDir );
    
    List<File> files= getFiles( plugInDir );
    
    List<String> pluginList= CUtilPlugIn.loadPluginListFromPreferencesSubNode();
    // An empty order list ends loading after the loader has been built, so no plug-in jar is read.
    if ( pluginList.isEmpty() )
    {
      LOG.info( "No PlugIns to load." );
      return;
    }
    
    loadPlugIns( mLoader, files, pluginList );
  }
  
  @NotNull
  private CPlugInEntry loadPlugIn( @NotNull CClassLoader aLoader,
                                   @NotNull File aFile
                                 ) throws CException
  {
    CPlugInEntry pe= new CPlugInEntry( aFile );
    String jarName= aFile.getName();
    LOG.info( "Start: load plugin {}.", jarName );
    
    // The manifest is read first, so a jar without a plug-in class fails before it is added to the
    // loader.
    String className= getPluginClass( aFile );
    prepareClassLoader( pe, aLoader, aFile, className );
    
    // The start time is the current time minus the kernel start time converted by getLocalMillis.
    // Passing null as the result marks the entry as successful.
    LocalDateTime startTime0= mDependencies.getKernelConfiguration().getStartTime();
    long startTime= CUtilLocalDateTime.getLocalMillis( startTime0 );
    pe.setStartResult( System.currentTimeMillis()-startTime, null );
    
    LOG.info( "Okay: plugin {} started.", jarName );

    return pe;
  }
  
  private void loadPlugIns( @NotNull CClassLoader aLoader,
                            @NotNull List<File> aFileList,
                            @NotNull List<String> aOrderList
                          )
  {
    // Names are handled in the preference order. A CException for one name is logged, and the next
    // name is still tried.
    for( String name: aOrderList )
    {
      try
      {
        CPlugInEntry pe= null;
        List<File> filesStartsWith= getListOfJarsWithThisName( aFileList, name );
        int size= filesStartsWith.size();
        // No matching jar, or no version chosen among several, leaves pe null, which is logged as
        // not found.
        if( size == 1 )
        {
          pe= loadPlugIn( aLoader, filesStartsWith.get( 0 ) );
        }
        else if( size > 1 )
        {
          File f= getFileWithBiggerVersion( filesStartsWith );
          if( f != null )
          {
            pe= loadPlugIn( aLoader, f );
          }
        }
        
        if( pe != null )
        {
          mPlugInList.add( pe );
        }
        else
        {
          LOG.error( "No PlugIn {} found", name );
        }
      }
      catch( CException e )
      {
        LOG.error( e, "Couldn't load plugIn {}: {}", name, e.getMessage() );
      }
    }
  }

  private void prepareClassLoader( @NotNull CPlugInEntry aEntry,
                                   @NotNull CClassLoader aLoader,
                                   @NotNull File aFile,
                                   @NotNull String aClassName
                                 )
  throws CException
  {
    // Any Throwable from this block is wrapped as an EXCEPTION result, including an unknown class,
    // a class that is not an IPlugIn, a missing public no-argument constructor, or a failure
    // inside startPlugin.
    try
    {
      // URL für PlugIn JAR filename Erzeugen
      URL jarUrl= aFile.toURI().toURL();

      // The jar is added to the shared loader before the lookup and stays there if a later step
      // fails.
      aLoader.addURL( jarUrl );
      // The class is then looked up through mLoader and initialized at once, so its static
      // initializers run here; load set mLoader to the same loader that arrives as aLoader.
      aEntry.setURL( jarUrl );

      // Puginclass laden
      Class<?> theClass= Class.forName(
        aClassName,
        true,
        mLoader
      );

      CUtilCheck.checkNotNull( theClass, "PlugIn Class %s does not exist in the manifest of %s",
                               aClassName, aFile.toString()
                             );

      // asSubclass throws if the class does not implement IPlugIn, and getConstructor needs a
      // public no-argument constructor.
      aEntry.setPlugInClass( theClass );

      // get the class
      Class<? extends IPlugIn> plugClass= theClass.asSubclass( IPlugIn.class );
      
      // get the constructor
      Constructor<? extends IPlugIn> plugConstructor= plugClass.getConstructor();
      // startPlugin receives the jar URL, the shared loader and the global service registry.
      IPlugIn plugInstance= plugConstructor.newInstance();
      
      // call plug in start
      plugInstance.startPlugin( jarUrl, aLoader, CServiceRegistry.getInstance() );
    }
    catch ( Throwable e )
    {
      throw new CException( CResultCode.EXCEPTION )
        .append( e );
    }
  }
  
  private void unload()
  {
  }
}
