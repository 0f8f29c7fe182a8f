/*
 * Builds CJsonObject and CJsonArray trees from the streaming callbacks of json-simple, using one
 * stack for open containers, pending keys and finished values. startJSON must run first, because
 * it creates the stack that the other callbacks use. A container whose parent is not an array is
 * pushed twice: once as the value for its entry or the root, and once as the open container. Its
 * end event pops the open copy and leaves the value copy in place.
 */
package de.renmevio.nyssr.impl.json.parser;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;

import java.util.Stack;

import org.json.simple.parser.ContentHandler;

public class CContentHandler
implements ContentHandler
{
  private final boolean mNormalizeKey;
  /**
   * Stays null until startJSON runs; getResult returns null while the stack is null or empty.
   */
  private       Stack<Object> mStack = null;


  public CContentHandler( boolean aNormalizeKey )
  {
    mNormalizeKey = aNormalizeKey;
  }


  /**
   * A value inside an open array is added to that array. Any other value is pushed: after a key it
   * becomes the value that endObjectEntry pops, and on an empty stack it becomes the root.
   */
  private void consumeValue( Object aValue )
  {
    if( mStack.size() == 0 )
    {
      mStack.push( aValue );
    }
    else
    {
      Object prev = mStack.peek();
      if( prev instanceof CJsonArray array )
      {
        array.add( aValue );
      }
      else
      {
        mStack.push( aValue );
      }
    }
  }


  public boolean endArray()
  {
    trackBack();
    return true;
  }


  public void endJSON()
  {
  }


  public boolean endObject()
  {
    trackBack();
    return true;
  }


  /**
   * Expects value, then key, then the enclosing object on the stack. For {"a":1} the stack holds
   * [obj, obj, "a", 1] and ends as [obj, obj].
   */
  public boolean endObjectEntry()
  {
    Object value = mStack.pop();
    Object key = mStack.pop();

    CJsonObject parent = (CJsonObject)mStack.peek();
    parent.put((String)key, value);

    return true;
  }


  public CJsonObject getResult()
  {
    if( (mStack == null) || ( mStack.size() == 0) )
    {
      return null;
    }
    return (CJsonObject)mStack.peek();
  }


  private String peekKey()
  {
    if( mStack.isEmpty() )
    {
      return "";
    }

    Object o = mStack.peek();
    return( o instanceof String s ) ? s : "";
  }


  public boolean primitive( Object aO )
  {
    consumeValue( aO );
    return true;
  }


  public boolean startArray()
  {
    peekKey();
    CJsonArray array = new CJsonArray();
    consumeValue( array );
    mStack.push( array );
    return true;
  }


  public void startJSON()
  {
    mStack = new Stack<>();
  }


  public boolean startObject()
  {
    peekKey();
    CJsonObject object = new CJsonObject( mNormalizeKey );
    consumeValue( object );
    mStack.push( object );
    return true;
  }


  public boolean startObjectEntry( String aKey )
  {
    mStack.push( aKey );
    return true;
  }


  private void trackBack()
  {
    if( mStack.size() > 1 )
    {
      Object value = mStack.pop();
      Object prev = mStack.peek();
      if( prev instanceof String )
      {
        // We have in the top a tuple (key, value)
        mStack.push( value );
      }
    }
  }

}
