/*
 * Reads the ordered list of plug-in names from the kernel preferences node plugin.manager/plugins,
 * where keys are numbers and values are jar name prefixes. A TreeMap keyed by the parsed number
 * sorts the entries numerically, so keys 10, 2 and 1 give the order 1, 2, 10 rather than string
 * order. On a preferences or configuration error the failure is logged and the returned list is
 * empty, because values are copied only at the end.
 */
package de.renmevio.nyssr.impl.plugin;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilInteger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

public class CUtilPlugIn
{
  private static final ILogger LOG= CLoggerFactory.getLogger( CUtilPlugIn.class );
  
  
  @NotNull
  public static List<String> loadPluginListFromPreferencesSubNode()
  {
    List<String> result= new ArrayList<>();
    
    try
    {
      Map<Integer,String> keyMap = new TreeMap<Integer,String>();
      
      // The configuration comes from the global registry rather than a parameter; a failed lookup
      // lands in the CException handler below.
      IKernelConfiguration kernelConfiguration= CServiceRegistry.getInstance()
                                                                .getServiceOrThrow( IKernelConfiguration.class );
      
      Preferences preferences= kernelConfiguration
        .getPreferences( "plugin.manager/plugins" );
      
      for( String key: preferences.keys() )
      {
        String v= preferences.get( key , "");
        // Skips empty values, and skips keys for which fromString gives a negative number,
        // including its default of -1.
        if ( ! v.isEmpty() )
        {
          int i= CUtilInteger.fromString( key, -1 );
          if ( i>= 0 )
          {
            // When two keys parse to the same number, the value read last is kept.
            keyMap.put( i, v );
          }
        }
      }
      
      result.addAll( keyMap.values() );
    }
    catch ( BackingStoreException aE )
    {
      LOG.error( aE, "Error loading PlugIn list from preferences" );
    }
    catch ( CException aE )
    {
      LOG.error( aE, "No KernelConfiguration available" );
    }
    
    return result;
  }
  
  
  private CUtilPlugIn()
  {
  }
}
