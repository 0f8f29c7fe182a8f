/*
 * Rewrites JSON text in compact form with no whitespace. rewrite parses the text with the parser
 * from IDependencies, with key normalization off, and write walks the tree. String values are
 * escaped with JSONObject.escape before write sees them, and keys are escaped the same way. Object
 * entries with null values are left out, while null array elements print as null. A value of an
 * unsupported type is logged as an error and adds nothing.
 */
package de.renmevio.nyssr.impl.json.writer;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.json.IJsonCompactWriter;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

class CJsonCompactCompactWriter
implements IService,
           IJsonCompactWriter
{
  private static final ILogger LOG = CLoggerFactory.getLogger( CJsonCompactCompactWriter.class );
  @NotNull
  private final IDependencies  mDependencies;


  CJsonCompactCompactWriter( @NotNull IDependencies aDependencies )
  {
    mDependencies = aDependencies;
  }


  @Override
  public void activate( @NotNull IServiceRegistry aServiceRegistry )
  {
    aServiceRegistry.registerService( IJsonCompactWriter.class, this );
  }


  @Override
  @NotNull
  public String rewrite( @NotNull String aText )
  throws CException
  {
    StringBuilder sb = new StringBuilder();
    Object obj = mDependencies.getJsonParser().parse( aText, false );

    write( sb, obj );

    return sb.toString();
  }


  @Override
  public void deactivate( @NotNull IServiceRegistry aServiceRegistry )
  {
    aServiceRegistry.deregisterService( this );
  }


  @Override
  public void write( @NotNull StringBuilder aSb, @NotNull Object aObject )
  {
    if( aObject instanceof CJsonObject obj )
    {
      writeObject( aSb, obj );
    }
    else if( aObject instanceof CJsonArray array )
    {
      writeArray( aSb, array );
    }
    else if( ( aObject instanceof Boolean )
          || ( aObject instanceof Number) )
    {
      aSb.append( aObject );
    }
    else if( aObject instanceof Character )
    {
      // A Character is quoted but not escaped.
      aSb.append( '\"' ).append( aObject ).append( '\"' );
    }
    else if( aObject instanceof String s )
    {
      aSb.append( '\"' ).append( s ).append( '\"' );
    }
    else if( aObject == null )
    {
      aSb.append( "null" );
    }
    else
    {
      LOG.error( "Can't write Object to JSON: Unsupported type {}",
                 aObject.getClass().getName() );
    }
  }


  private void writeArray( @NotNull StringBuilder aSb, @NotNull CJsonArray aArray )
  {
    aSb.append( '[' );

    int size = aArray.size();

    for( int i = 0; i < size; i++ )
    {
      Object o = aArray.getValue( i );
      // A null element passes through escape unchanged, and write then prints null.
      o = escape( o );
      write( aSb, o );

      if( i < ( size - 1 ) )
      {
        aSb.append( ',' );
      }
    }

    aSb.append( ']' );
  }


  private void writeObject( @NotNull StringBuilder aSb, @NotNull CJsonObject aObj )
  {
    aSb.append( '{' );

    int size = aObj.size();
    int i = 0;
    Collection<String> keys = aObj.keys();

    for( String key : keys )
    {
      Object value = aObj.getValue( key );
      // Entries with null values are skipped, so commas depend on i, the count of entries written,
      // instead of size. For a=1, b=null, c=2 the output is {"a":1,"c":2}.
      if( value != null )
      {
        value = escape( value );

        if( i > 0 )
        {
          aSb.append( ',' );
        }

        aSb.append( '\"' )
           .append( JSONObject.escape( key ) )
           .append( '\"' )
           .append( ":" );

        write( aSb, value );

        i++;
      }
    }

    aSb.append( '}' );
  }


  @NotNull
  private Object escape( @NotNull Object aValue )
  {
    Object result = aValue;

    if( aValue instanceof String s )
    {
      result = JSONObject.escape( s );
    }

    return result;
  }

}
