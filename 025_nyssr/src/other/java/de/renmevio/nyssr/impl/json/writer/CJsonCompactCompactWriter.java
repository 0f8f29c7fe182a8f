/*
 * Rewrites JSON text in compact form. rewrite parses the text with the registry's parser, then
 * write renders the result into a StringBuilder and recurses through writeObject and writeArray.
 * The two container helpers run each member through escape before write, and write then only adds
 * the quotes. Null members are treated differently by container: an array writes null in its
 * place, while an object leaves the entry out. activate has to run before rewrite can parse.
 */
package de.renmevio.nyssr.impl.json.writer;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.json.IJsonCompactWriter;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

/**
 * Writes JSON with no whitespace. String values are escaped with json-simple's JSONObject.escape
 * before they are quoted.
 */
public class CJsonCompactCompactWriter implements IService, IJsonCompactWriter
{
    //~ Static variables =============================================================================================

    private static final ILogger LOG = CLoggerFactory.getLogger( CJsonCompactCompactWriter.class );

    //~ Instance variables ===========================================================================================

    private IJsonParser mParser;

    //~ Methods ======================================================================================================

    @Override
    public void activate ( @NotNull IServiceRegistry aServiceRegistry )
    {
        mParser = aServiceRegistry.getService( IJsonParser.class );
        // Registered only after the parser field is assigned.
        aServiceRegistry.registerService( IJsonCompactWriter.class, this );
    }

    @Override
    public @NotNull String rewrite ( @NotNull String aText ) throws CException
    {
        StringBuilder sb = new StringBuilder();
        // mParser is null until activate has run.
        Object obj = mParser.parse( aText, false );
        write( sb, obj );
        return sb.toString();
    }

    @Override
    public void deactivate ( @NotNull IServiceRegistry aServiceRegistry )
    {
        aServiceRegistry.deregisterService( this );
    }

    @Override
    public void write ( @NotNull StringBuilder aSb, @NotNull Object aObject )
    {

        // write itself does not escape strings. writeArray and writeObject escape each element
        // before passing it here.
        if( aObject instanceof CJsonObject )
        {
            writeObject( aSb, (CJsonObject) aObject );
        }
        else if( aObject instanceof CJsonArray )
        {
            CJsonArray array = (CJsonArray) aObject;
            writeArray( aSb, array );
        }
        else if( (aObject instanceof Boolean) || (aObject instanceof Number) )
        {
            // StringBuilder.append(Object) uses String.valueOf, so a Double 2.0 writes 2.0 and a
            // Boolean writes true.
            aSb.append( aObject );
        }
        else if( aObject instanceof Character )
        {
            // escape only changes Strings, so a Character arrives here as it is and is quoted like
            // a one-char string.
            aSb.append( '"' ).append( aObject ).append( '"' );
        }
        else if( aObject instanceof String )
        {
            aSb.append( '"' ).append( (String) aObject ).append( '"' );
        }
        else
        {
            // An unsupported value is only logged and adds nothing to the output.
            LOG.error( "Can't write Object to JSON: Unsupported type {}", aObject.getClass().getName() );
        }
    }

    private void writeArray ( @NotNull StringBuilder aSb, @NotNull CJsonArray aArray )
    {
        aSb.append( '[' );
        int size = aArray.size();
        for( int i = 0; i < size; i++ )
        {
            Object o = aArray.getValue( i );
            // A null element is written as null, so positions are kept: [1,null,2] stays
            // [1,null,2].
            if( o == null )
            {
                aSb.append( "null" );
            }
            else
            {
                o = escape( o );
                write( aSb, o );
            }
            // With size 3, commas follow indexes 0 and 1 only.
            if( i < size - 1 )
            {
                aSb.append( ',' );
            }
        }
        aSb.append( ']' );
    }

    private void writeObject ( @NotNull StringBuilder aSb, @NotNull CJsonObject aObj )
    {
        aSb.append( '{' );
        int i = 0;
        // Entries are written in the order keys() returns them.
        Collection<String> keys = aObj.keys();
        for( String key : keys )
        {
            Object value = aObj.getValue( key );
            // Entries with null values are skipped, so the comma goes before every written entry
            // after the first rather than after all but the last. Example: a=1, b=null, c=2 gives
            // {"a":1,"c":2}.
            if( value != null )
            {
                value = escape( value );
                if( i > 0 )
                {
                    aSb.append( ',' );
                }
                // Keys are escaped with the same JSONObject.escape as String values.
                aSb.append( '"' ).append( JSONObject.escape( key ) ).append( '"' ).append( ":" );
                write( aSb, value );
                i++;
            }
        }
        aSb.append( '}' );
    }

    /**
     * Returns an escaped copy for a String and the same object for every other type, so numbers,
     * booleans and containers pass through unchanged. Nested containers get their own members
     * escaped when write recurses into them.
     */
    private @NotNull Object escape ( @NotNull Object aValue )
    {
        Object result = aValue;

        if( aValue instanceof String )
        {
            result = JSONObject.escape( (String) aValue );
        }
        return result;
    }
}
