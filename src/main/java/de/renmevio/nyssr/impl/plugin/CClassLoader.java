/*
 * URLClassLoader whose addURL is callable from this package, so the plug-in manager can add jars
 * after construction. addDirectory adds a directory's jars.
 */
package de.renmevio.nyssr.impl.plugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

import org.jetbrains.annotations.NotNull;

final class CClassLoader extends URLClassLoader
{

  CClassLoader( URL[] aUrls, ClassLoader aClassLoader )
  {
    super( aUrls, aClassLoader );
  }
   
  void addDirectory( @NotNull File moduleDirectory )
  {
    String classpath= System.getProperty( "java.class.path" );
    
    File[] files= moduleDirectory.listFiles();
    assert files!= null;
    // Both tests are substring checks: a file named x.jar.bak passes, and a jar whose name appears
    // anywhere in java.class.path is skipped.
    for( File f: files )
    {
      // get only jars and ignore the ones that are already on the classpath
      if ( f.getName().contains( ".jar" ) &&
           ! classpath.contains( f.getName() )
         )
      {
        try
        {
          this.addURL( f.toURI().toURL() );
        }
        catch( IOException e )
        {
          // ignored
        }
      }
    }
  }
  
  @Override
  public void addURL( URL aUrl )
  {
    super.addURL( aUrl );
  }
}
