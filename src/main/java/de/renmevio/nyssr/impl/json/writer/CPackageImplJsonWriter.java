/*
 * Starts the JSON beautifier and the compact writer services and acts as the IDependencies object
 * that both receive. It supplies the IJsonParser it fetches from the registry. start fetches the
 * parser before creating either writer, because the string entry point of each writer parses
 * through getJsonParser.
 */
package de.renmevio.nyssr.impl.json.writer;

import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplJsonWriter
implements IServiceStarter,
           IDependencies
{
  private IService     mBeautifier;
  private IService     mCompactWriter;
  private IJsonParser  mJsonParser;


  @Override
  public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
  {
    // Declares IJsonParser as a dependency; start then looks it up with getServiceOrThrow.
    aDependencyList.add( IJsonParser.class );
  }


  @Override
  public void start( @NotNull IServiceRegistry aServiceRegistry )
  throws Exception
  {
    if( mJsonParser == null )
    {
      mJsonParser = aServiceRegistry.getServiceOrThrow( IJsonParser.class );
    }

    // These null checks stop repeated start calls from registering a second instance of either
    // service.
    if( mBeautifier == null )
    {
      mBeautifier = new CJsonBeautifier( this );
      mBeautifier.activate( aServiceRegistry );
    }

    if( mCompactWriter == null )
    {
      mCompactWriter = new CJsonCompactCompactWriter( this );
      mCompactWriter.activate( aServiceRegistry );
    }
  }


  @Override
  public void stop( @NotNull IServiceRegistry aServiceRegistry )
  throws Exception
  {
    // mJsonParser is kept after stop, so a restart reuses the parser it found the first time.
    if( mBeautifier != null )
    {
      mBeautifier.deactivate( aServiceRegistry );
      mBeautifier = null;
    }

    if( mCompactWriter != null )
    {
      mCompactWriter.deactivate( aServiceRegistry );
      mCompactWriter = null;
    }
  }


  @Override
  @NotNull
  public IJsonParser getJsonParser()
  {
    return mJsonParser;
  }

}
