/*
 * Turns JSON text into indented JSON. beautify(String) parses the text with the registry's parser,
 * then beautify(CStringBuilder, Object) picks the output by value type and recurses through
 * writeObject and writeArray for containers and appendEscaped for strings. The indent level lives
 * in the CStringBuilder and is shared by every recursion step: each container raises it with inc
 * before its members and lowers it with dec before its closing bracket, and each member line
 * starts with appendTab. activate has to run before beautify(String) can parse.
 */
package de.renmevio.nyssr.impl.json.writer;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.json.IJsonBeautifier;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.string.builder.CStringBuilder;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Pretty-printing service. activate takes the IJsonParser from the registry before publishing
 * itself as IJsonBeautifier.
 */
public class CJsonBeautifier implements IService, IJsonBeautifier
{
    /**
     * Only beautify(String) uses the parser; the Object overload works without it.
     */
    private IJsonParser mParser;

    @Override
    public void activate ( @NotNull IServiceRegistry aServiceRegistry )
    {
        mParser = aServiceRegistry.getService( IJsonParser.class );
        // Registered only after the parser field is assigned, so a caller that finds this service
        // already sees it.
        aServiceRegistry.registerService( IJsonBeautifier.class, this );
    }

    @Override
    public @NotNull String beautify ( @NotNull String aText ) throws CException
    {
        CStringBuilder sb = new CStringBuilder();
        // mParser is null until activate has run.
        Object obj = mParser.parse( aText, false );
        beautify( sb, obj );
        return sb.toString();
    }

    @Override
    public void deactivate ( @NotNull IServiceRegistry aServiceRegistry )
    {
        aServiceRegistry.deregisterService( this );
    }

    @Override
    public void beautify ( @NotNull CStringBuilder aSb, @NotNull Object aObject )
    {

        // A null value fails every instanceof test below, so it reaches the null branch instead of
        // the String cast.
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
            // Numbers and booleans are written by toString, so 1.5 gives 1.5 and true gives true,
            // with no quotes.
            aSb.append( aObject.toString() );
        }
        else if( aObject == null )
        {
            aSb.append( "null" );
        }
        else
        {
            // Everything that is not a container, Boolean or Number is cast to String and written
            // in quotes. A value of any other type throws ClassCastException.
            aSb.append( '"' );
            appendEscaped( aSb, (String) aObject );
            aSb.append( '"' );
        }
    }

    private static void appendEscaped ( CStringBuilder aSb, String aText )
    {
        for( int i = 0; i < aText.length(); i++ )
        {
            char c = aText.charAt( i );
            switch( c )
            {
                case '"': aSb.append( "\\\"" ); break;
                case '\\': aSb.append( "\\\\" ); break;
                case '\n': aSb.append( "\\n" ); break;
                case '\r': aSb.append( "\\r" ); break;
                case '\t': aSb.append( "\\t" ); break;
                case '\b': aSb.append( "\\b" ); break;
                case '\f': aSb.append( "\\f" ); break;
                default:
                    if( c < 0x20 )
                    {
                        aSb.append( String.format( "\\u%04x", (int) c ) );
                    }
                    else
                    {
                        aSb.append( c );
                    }
            }
        }
    }

    private void writeArray ( CStringBuilder aSb, CJsonArray aArray )
    {
        // Elements go one per line, one indent level deeper. dec restores the level before the
        // closing bracket so nested output lines up.
        aSb.append( '[' ).newLine().inc();
        // For [1,2] this writes "[", then "1," and "2" on their own lines one level deeper, then
        // "]" at the outer level. An empty array gives "[" and "]" on two lines.
        int size = aArray.size();
        for( int i = 0; i < size; i++ )
        {
            aSb.appendTab();
            Object o = aArray.getValue( i );
            beautify( aSb, o );
            if( i < size - 1 )
            {
                aSb.append( ',' );
            }
            aSb.newLine();
        }
        aSb.dec().appendTab().append( ']' );
    }

    private void writeObject ( CStringBuilder aSb, CJsonObject aObj )
    {
        aSb.append( '{' ).newLine().inc();
        int size = aObj.size();
        int i = 0;
        Collection<String> keys = aObj.keys();
        for( String key : keys )
        {
            aSb.appendTab().append( '"' ).append( key ).append( '"' ).append( ": " );
            beautify( aSb, aObj.getValue( key ) );
            // The counter is checked against size() so that only the last key gets no comma.
            if( i < size - 1 )
            {
                aSb.append( ',' );
            }
            aSb.newLine();
            // Counts keys written so far, in the order keys() returns them.
            i++;
        }
        aSb.dec().appendTab().append( '}' );
    }
}
