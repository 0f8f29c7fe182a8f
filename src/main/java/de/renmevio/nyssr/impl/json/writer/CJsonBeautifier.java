/*
 * Pretty-prints JSON. beautify(String) parses the text with the parser from IDependencies, with
 * key normalization off, and then walks the tree. Objects and arrays are written across lines, and
 * indentation comes from CStringBuilder's inc, dec and appendTab. Booleans and numbers are written
 * with toString, null is written as null, and strings and keys go through escape inside quotes.
 */
package de.renmevio.nyssr.impl.json.writer;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.json.IJsonBeautifier;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.string.builder.CStringBuilder;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

class CJsonBeautifier
implements IService,
           IJsonBeautifier
{
  @NotNull
  private final IDependencies mDependencies;


  public CJsonBeautifier( @NotNull IDependencies aDependencies )
  {
    mDependencies = aDependencies;
  }


  @Override
  public void activate( @NotNull IServiceRegistry aServiceRegistry )
  {
    aServiceRegistry.registerService( IJsonBeautifier.class, this );
  }


  @Override
  @NotNull
  public String beautify( @NotNull String aText )
  throws CException
  {
    CStringBuilder sb = new CStringBuilder();
    // Passing false turns off key normalization in the CJsonObject instances the handler creates.
    Object obj = mDependencies.getJsonParser().parse( aText, false );

    beautify( sb, obj );

    return sb.toString();
  }


  @Override
  public void deactivate( @NotNull IServiceRegistry aServiceRegistry )
  {
    aServiceRegistry.deregisterService( this );
  }


  @Override
  public void beautify( @NotNull CStringBuilder aSb, @NotNull Object aObject )
  {
    // Dispatches on the runtime type; the final branch treats any remaining non-null value as a
    // String.
    if( aObject instanceof CJsonObject obj )
    {
      writeObject( aSb, obj );
    }
    else if( aObject instanceof CJsonArray array )
    {
      writeArray( aSb, array );
    }
    else if( ( aObject instanceof Boolean)
          || ( aObject instanceof Number) )
    {
      aSb.append( aObject.toString() );
    } else if( aObject == null )
    {
      aSb.append( "null" );
    } else
    {
      aSb.append( '\"' ).append( escape( (String)aObject ) ).append( '\"' );
    }
  }


  private void writeArray( @NotNull CStringBuilder aSb, @NotNull CJsonArray aArray )
  {
    // The bracket, a newline and one deeper indent level come before the elements; dec returns to
    // the outer level before the closing bracket.
    aSb.append( '[' ).newLine().inc();

    int size = aArray.size();

    for( int i = 0; i < size; i++ )
    {
      aSb.appendTab();
      Object o = aArray.getValue( i );

      beautify( aSb, o );

      // Puts a comma after every element except the last: with three elements, indexes 0 and 1 get
      // one and index 2 does not.
      if( i < ( size - 1 ) )
      {
        aSb.append( ',' );
      }
      aSb.newLine();
    }

    // An empty array still takes two lines, with [ on the first and ] on the next at the outer
    // indent.
    aSb.dec().appendTab().append( ']' );
  }


  private void writeObject( @NotNull CStringBuilder aSb, @NotNull CJsonObject aObj )
  {
    aSb.append( '{' ).newLine().inc();

    int size = aObj.size();
    int i = 0;
    Collection<String> keys = aObj.keys();

    for( String key : keys )
    {
      aSb.appendTab()
         .append( '\"' )
         .append( escape( key ) )
         .append( '\"' )
         .append( ": " );

      beautify( aSb, aObj.getValue( key ) );

      // i counts the keys already written, so the last of the size keys gets no comma.
      if( i < ( size - 1 ) )
      {
        aSb.append( ',' );
      }
      aSb.newLine();
      i++;
    }

    aSb.dec().appendTab().append( '}' );
  }


  @NotNull
  private static String escape( @NotNull String aText )
  {
    StringBuilder sb = new StringBuilder( aText.length() );
    for( int i = 0; i < aText.length(); i++ )
    {
      char c = aText.charAt( i );
      switch( c )
      {
        case '\"': sb.append( "\\\"" ); break;
        case '\\': sb.append( "\\\\" ); break;
        case '\n': sb.append( "\\n" ); break;
        case '\r': sb.append( "\\r" ); break;
        case '\t': sb.append( "\\t" ); break;
        case '\b': sb.append( "\\b" ); break;
        case '\f': sb.append( "\\f" ); break;
        default:
          if( c < 0x20 )
          {
            sb.append( String.format( "\\u%04x", (int)c ) );
          }
          else
          {
            sb.append( c );
          }
      }
    }
    return sb.toString();
  }

}
