package de.renmevio.nyssr.util.stringrecord;

import org.jetbrains.annotations.NotNull;

//***********************************************************
/**
* String record writer or reader.
* Supports the format like "{key=value\}}".
*
*/
public final class CStringRecord
{
  //***********************************************************
  private final String mKey;
  private final String mValue;
  private final String mValueEscaped;


  //***********************************************************
  /**
  * Create a string record by parsing a "key=value" text (without braces). The value may contain escaped "\}".
  */
  public CStringRecord(final String aRecord)
  {
    // The key is everything before the first '='. Text without '=' gives -1 here and throws
    // StringIndexOutOfBoundsException. "a=b=c" gives key "a" and value "b=c".
    final int i = aRecord.indexOf('=');
    this.mKey = aRecord.substring(0, i);
    final int max = aRecord.length();
    // When '=' is the last character, the value is empty, e.g. "k=" gives key "k" and value "".
    if (i < (max-1))
    {
      this.mValueEscaped = aRecord.substring(i + 1, max);
      // Only "\}" is unescaped. Other backslashes stay as they are.
      this.mValue = this.mValueEscaped.replace("\\}", "}");
    }
    else
    {
      this.mValueEscaped = "";
      this.mValue = "";
    }
  }


  //***********************************************************
  /**
  * Create a string record with the given key and value.
  *
  * @param aKey key, null is converted to empty string
  * @param aValue value may contain null. Then the value will be empty, so null is converted to empty string
  */
  public CStringRecord(final String aKey, final String aValue)
  {
    this.mKey = aKey == null ? "" : aKey;
    this.mValue = aValue == null ? "" : aValue;
    // Each "}" becomes "\}" so that getRecordString can be read back by CStringRecordHelper.split.
    // For example, "a}b" becomes "a\}b".
    this.mValueEscaped = this.mValue.replace("}", "\\}");
  }


  //***********************************************************
  /**
  * Only the key is tested.
  */
  @Override
  public boolean equals(final Object aObj)
  {
    // Only the key is compared, so records with the same key and different values are equal. This
    // matches hashCode.
    if (this == aObj)
    {
      return true;
    }
    if (aObj == null)
    {
      return false;
    }
    if (getClass() != aObj.getClass())
    {
      return false;
    }
    final CStringRecord other = (CStringRecord)aObj;
    if (this.mKey == null)
    {
      return other.mKey == null;
    }
    return this.mKey.equals(other.mKey);
  }


  //***********************************************************
  /**
  * Get the original value with escape characters.
  * @return value of the record string
  */
  @NotNull
  public String getEscapedValue()
  {
    return this.mValueEscaped;
  }


  //***********************************************************
  /**
  * The key of the string record.
  * @return key
  */
  @NotNull
  public String getKey()
  {
    return this.mKey;
  }


  //***********************************************************
  /**
  * The key is the first part in the pair string formatted like "{key=value}", or if the value contains "}" then "{key=value\}}".
  * @return formatted value
  */
  @NotNull
  public String getRecordString()
  {
    // The 3 covers '{', '=' and '}'. Key "k" with value "v}" gives "{k=v\}}", which is 7
    // characters.
    final int len = 3 + this.mKey.length() + this.mValueEscaped.length();
    StringBuilder sb = new StringBuilder(len);
    sb.append('{');
    sb.append(this.mKey);
    sb.append('=');
    sb.append(this.mValueEscaped);
    sb.append('}');
    return sb.toString();
  }


  //***********************************************************
  /**
  * Get the value of the record (unescaped).
  * @return value
  */
  @NotNull
  public String getValue()
  {
    return this.mValue;
  }


  //***********************************************************
  /**
  * Only the key is used for the hash code calculation.
  */
  @Override
  public int hashCode()
  {
    // The hash comes from the key alone, keeping it consistent with equals.
    final int prime = 31;
    int result = 1;
    result = (prime * result) + ((this.mKey == null) ? 0 : this.mKey.hashCode());
    return result;
  }


  //***********************************************************
  /**
  * The record formatted like "{key=value}" with the unescaped value.
  * @return formatted value
  * @see #getRecordString()
  */
  @NotNull
  @Override
  public String toString()
  {
    // The unescaped value is written, so a '}' in it is not escaped. Use getRecordString for text
    // that split must read back.
    final int len = 3 + this.mKey.length() + this.mValue.length();
    StringBuilder sb = new StringBuilder(len);
    sb.append('{');
    sb.append(this.mKey);
    sb.append('=');
    sb.append(this.mValue);
    sb.append('}');
    return sb.toString();
  }
}
//***********************************************************
// END
//***********************************************************
