package de.renmevio.nyssr.util.stringrecord;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

//***********************************************************
/**
* Helper to split a string into records, or join it.
* Supports the format "{key=value\}}".
*
*/
public final class CStringRecordHelper
{
  //***********************************************************
  public static final char CHAR_RECORD_START = '{';
  public static final char CHAR_RECORD_END = '}';
  public static final char ESCAPE_CHAR_END = '\\';
  public static final char CHAR_RECORD_DELIMITER = '=';
  public static final String ESCAPED_CHAR_END = "\\}";
  public static final String UNESCAPED_CHAR_END = "}";


  //***********************************************************
  private final List<CStringRecord> mRecords = new ArrayList<CStringRecord>();


  //***********************************************************
  /**
  * Create a new string record and add to the list.
  * @param aKey key, null is converted to empty string
  * @param aValue value which may contain null
  * @see CStringRecord#CStringRecord(String, String)
  */
  public void add(final String aKey, final String aValue)
  {
    // Duplicate keys are kept as separate records.
    final CStringRecord r = new CStringRecord(aKey, aValue);
    this.mRecords.add(r);
  }


  //***********************************************************
  /**
  * Add a record, if key is not valid or empty, then the record is not added.
  *
  * @param aStr text, null is ignored
  */
  private void addToList(final String aStr)
  {
    if (aStr != null)
    {
      final String s = aStr.trim();
      if (!s.isEmpty())
      {
        int i = s.indexOf('=');
        // i > 0 requires a non-empty key. Text without '=' or starting with '=' is dropped. The
        // untrimmed text is stored, so for "  a=b" the key keeps its leading spaces.
        if (i > 0)
        {
          CStringRecord r = new CStringRecord(aStr);
          this.mRecords.add(r);
        }
      }
    }
  }


  //***********************************************************
  /**
  * Join all records into one string.
  * @return one prepared string
  */
  @NotNull
  public String getRecordString()
  {
    StringBuilder sb = new StringBuilder(200);
    for (CStringRecord r : this.mRecords)
    {
      sb.append(r.getRecordString());
    }
    return sb.toString();
  }


  //***********************************************************
  /**
  * Get a list of all found records.
  * @return all string records
  */
  @NotNull
  public List<CStringRecord> getRecords()
  {
    // Returns the internal list itself, so changes made by the caller change this helper.
    return this.mRecords;
  }


  //***********************************************************
  /**
  * Split the string into records, escaped characters inside the braces does not split into the next record
  * (escaped "\}" is retained).
  * The splitted string will be added to the internal record list.
  *
  * @param aSrc string to parse
  */
  public void split(final String aSrc)
  {
    // Records are appended to those already held. The list is not cleared first.
    StringBuilder sb = new StringBuilder(100);
    boolean in = false;
    boolean escape = false;
    for (int i = 0; i < aSrc.length(); i++)
    {
      char c = aSrc.charAt(i);
      // Inside braces the backslash and the next character are both kept, so CStringRecord later
      // turns "\}" into "}". Outside braces both are dropped.
      if (escape)
      {
        // escape occurred
        if (in)
        {
          // only inside the brackets value the escape character is retained
          sb.append(ESCAPE_CHAR_END).append(c);
        }
        // outside the brackets the escaped character is dropped
        // no more escape
        escape = false;
      }
      else
      {
        // no escape occurred
        if (c == ESCAPE_CHAR_END)
        {
          // activate escape for next character
          escape = true;
        }
        else
        {
          // Text outside braces is skipped. A '{' inside a record is kept as an ordinary
          // character.
          if (!in)
          {
            // outside the brackets
            if (c == CHAR_RECORD_START)
            {
              in = true;
            }
          }
          else
          {
            // inside the brackets
            if (c == CHAR_RECORD_END)
            {
              // end of record
              in = false;
              // For example, "{a=1}{b=x\}y}" yields a="1" and b="x}y".
              addToList(sb.toString());
              sb.setLength(0);
            }
            else
            {
              sb.append(c);
            }
          }
        }
      }
    }
    // Text after an unclosed '{' still becomes a record, e.g. "{a=1". An empty remainder is
    // ignored by addToList.
    addToList(sb.toString());
  }


  //***********************************************************
  /**
  * Returns the records formatted like "{key=value}", each followed by a space.
  */
  @NotNull
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder(200);
    for (CStringRecord r : this.mRecords)
    {
      sb.append(r.toString());
      // Each record is followed by a space, so the result ends with a trailing space.
      sb.append(' ');
    }
    return sb.toString();
  }
}
//***********************************************************
// END
//***********************************************************
