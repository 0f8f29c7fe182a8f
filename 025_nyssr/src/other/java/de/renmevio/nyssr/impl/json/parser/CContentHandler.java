/*
 * Builds a CJsonObject tree from json-simple parse callbacks, using one stack that holds open
 * containers, pending keys and values. startJSON must run first to create that stack. Each new
 * object or array is first handled as a value: it is added to an array on top, or else pushed. The
 * start method then pushes it again as the open container, and trackBack pops that copy when the
 * container ends. endObjectEntry pops the value and key into the object beneath them, and
 * getResult reads the root left on the stack.
 */
package de.renmevio.nyssr.impl.json.parser;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;

import java.util.Stack;

import org.json.simple.parser.ContentHandler;

public class CContentHandler implements ContentHandler
{
    private final boolean mNormalizeKey;

    public CContentHandler ( boolean aNormalizeKey )
    {
        mNormalizeKey = aNormalizeKey;
    }

    /**
     * Null until startJSON, and consumeValue and the end callbacks assume it exists.
     */
    private Stack<Object> mStack = null;

    /**
     * Inside an array the value is added rather than pushed, so array elements never need a pop;
     * at the root or after a key it is pushed for endObjectEntry or getResult to take.
     */
    private void consumeValue ( Object aValue )
    {
        if( mStack.size() == 0 )
        {
            mStack.push( aValue );
        }
        else
        {
            Object prev = mStack.peek();
            if( prev instanceof CJsonArray )
            {
                CJsonArray array = (CJsonArray) prev;
                array.add( aValue );
            }
            else
            {
                mStack.push( aValue );
            }
        }
    }

    @Override
    public boolean endArray ()
    {
        trackBack();
        return true;
    }

    @Override
    public void endJSON ()
    {
    }

    @Override
    public boolean endObject ()
    {
        trackBack();
        return true;
    }

    @Override
    public boolean endObjectEntry ()
    {
        // For {"a":[1]} the stack here reads object, object, "a", array, so the array and "a" are
        // popped and put into the object.
        Object value = mStack.pop();
        Object key = mStack.pop();
        CJsonObject parent = (CJsonObject) mStack.peek();
        parent.put( (String) key, value );
        return true;
    }

    public CJsonObject getResult ()
    {
        // Returns null before startJSON or when nothing was parsed; a top-level array makes the
        // cast below throw.
        if( mStack == null || mStack.size() == 0 )
        {
            return null;
        }
        return (CJsonObject) mStack.peek();
    }

    private String peekKey ()
    {
        if( mStack.isEmpty() )
        {
            return "";
        }
        Object o = mStack.peek();
        return (o instanceof String) ? (String) o : "";
    }

    @Override
    public boolean primitive ( Object aValue )
    {
        consumeValue( aValue );
        return true;
    }

    @Override
    public boolean startArray ()
    {
        peekKey();
        CJsonArray array = new CJsonArray();
        consumeValue( array );
        mStack.push( array );
        return true;
    }

    @Override
    public void startJSON ()
    {
        mStack = new Stack<Object>();
    }

    @Override
    public boolean startObject ()
    {
        peekKey();
        CJsonObject object = new CJsonObject( mNormalizeKey );
        consumeValue( object );
        mStack.push( object );
        return true;
    }

    @Override
    public boolean startObjectEntry ( String aKey )
    {
        mStack.push( aKey );
        return true;
    }

    // Drops a finished container from the stack unless it is the value of a pending object entry
    private void trackBack ()
    {
        if( mStack.size() > 1 )
        {
            Object value = mStack.pop();
            Object prev = mStack.peek();
            if( prev instanceof String )
            {
                mStack.push( value );
            }
        }
    }
}
