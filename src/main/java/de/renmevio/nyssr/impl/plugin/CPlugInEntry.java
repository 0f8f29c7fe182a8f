package de.renmevio.nyssr.impl.plugin;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.plugin.IPlugInEntry;
import de.renmevio.nyssr.plugin.records.CRecordPlugIn;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.files.CUtilPath;
import de.renmevio.nyssr.util.version.CVersion;

import java.io.File;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * PlugIn data object
 */
public final class CPlugInEntry implements Comparable<CPlugInEntry>, IPlugInEntry
{
  private final String mPath;
  private final String mName;
  
  private long mStartTime = 0;
  private CResult mError = null;
  private String mClassName = null;
  
  private URL mJarUrl;
  
  /**
   * Rebuilds an entry from a plugin record. An error is kept only when the record says not loaded
   * and has a nonzero code, so a failed load with code 0 counts as success.
   */
  public CPlugInEntry( CRecord aRecord )
  {
    mPath = CRecordPlugIn.getPath( aRecord, "" );
    mName = CRecordPlugIn.getName( aRecord, "" );
    mClassName = CRecordPlugIn.getClass( aRecord, "" );
    
    boolean loaded = CRecordPlugIn.getLoaded( aRecord, false );
    if( !loaded )
    {
      int code = CRecordPlugIn.getErrorCode( aRecord, CResultCode.SUCCESS );
      String message = CRecordPlugIn.getErrorMessage( aRecord, "" );
      if( code != CResultCode.SUCCESS )
      {
        this.mError = new CResult( code, message );
      }
    }
    
    mStartTime = CRecordPlugIn.getStartTime( aRecord, 0L );
  }
  
  /**
   * Entry for a jar on disk before loading. Class name, error and start time are set later, while
   * the plugin loads.
   */
  CPlugInEntry( File aFile )
  {
    mPath = aFile.getPath();
    mName = aFile.getName();
  }
  
  /**
   * Compares this object with the specified object for order.
   * Returns a negative integer, zero, or a positive integer as
   * this object is less than, equal to, or greater than the
   * specified object.
   */
  @Override
  public int compareTo( CPlugInEntry aOther )
  {
    // Orders by start time, meaning earlier-started plugins come first. This order does not agree
    // with equals, which compares paths only.
    return Long.compare( this.mStartTime, aOther.mStartTime );
  }
  
  public CRecord createRecord() throws CException
  {
    CRecord rec = CRecordPlugIn.create();
    fillRecord( rec );
    return rec;
  }
  
  /**
   * Indicates whether some other object is "equal to" this one.
   *
   * @param aObj the reference object with which to compare.
   * @return {@code true} if this object is the same as the object
   * argument; {@code false} otherwise.
   * @apiNote This id expected to be used to compare objects with
   * the same path.
   */
  @Override
  public boolean equals( Object aObj )
  {
    // Identity is the path alone; name, class and result are ignored, matching hashCode.
    if( this == aObj ) return true;
    if( aObj == null ) return false;
    if( !( aObj instanceof CPlugInEntry ) ) return false;
    CPlugInEntry other = (CPlugInEntry) aObj;
    if( mPath == null )
    {
      if( other.mPath != null ) return false;
    }
    else if( !mPath.equals( other.mPath ) ) return false;
    return true;
  }
  
  private void fillRecord( CRecord aRecord ) throws CException
  {
    CRecordPlugIn.setPath( aRecord,mPath );
    CRecordPlugIn.setName( aRecord, mName );
    
    // A stored error marks the record as not loaded, and start time and class name are left out.
    if( mError != null )
    {
      CRecordPlugIn.setErrorCode( aRecord, mError.getCode() );
      CRecordPlugIn.setErrorMessage( aRecord, mError.getText() );
      
      CRecordPlugIn.setLoaded( aRecord, false );
    }
    else
    {
      CRecordPlugIn.setLoaded( aRecord, true );
      
      CRecordPlugIn.setStartTime( aRecord, this.mStartTime );
      if( CUtilString.isValid( mClassName ) )
      {
        CRecordPlugIn.setClass( aRecord, mClassName );
      }
    }
  }
  
  public URL getJarUrl()
  {
    return this.mJarUrl;
  }
  
  @Override
  public String getName()
  {
    return this.mName;
  }
  
  @Override
  public String getPath()
  {
    return this.mPath;
  }
  
  @Override
  public String getPlugInClassName()
  {
    return mClassName;
  }
  
  @Override
  public CResult getResult()
  {
    return this.mError;
  }
  
  @Override
  public long getStartTime()
  {
    return this.mStartTime;
  }
  
  /**
   * Returns the version parsed from the jar filename without extension,
   * as a CVersion object carrying this entry as data.
   */
  @Override
  @NotNull
  public CVersion getVersion()
  {
    // The extension is stripped before parsing. The entry is attached as data, so a chosen version
    // leads back to its entry.
    String temp = CUtilPath.stripExtension( this.mName );
    CVersion v = CVersion.fromFilename( temp );
    v.setData( this );
    return v;
  }
  
  @Override
  public boolean hasSuccess()
  {
    return this.mError == null;
  }
  
  @Override
  public int hashCode()
  {
    // Hashes the path only, to stay consistent with equals. A null path hashes to 31 * 1 + 0 = 31.
    final int prime = 31;
    int result = 1;
    result = prime * result + ( ( mPath == null ) ? 0 : mPath.hashCode() );
    return result;
  }
  
  void setPlugInClass( final @NotNull Class<?> aClass )
  {
    this.mClassName = aClass.getName();
  }

  void setStartResult( final long aStartTime, final CResult aResult )
  {
    this.mStartTime = aStartTime;
    // A null result or code 0 counts as success and clears any earlier error.
    if( aResult != null && aResult.getCode() != CResultCode.SUCCESS )
      this.mError = aResult;
    else
      this.mError = null;
  }
  
  void setURL( URL aUrl )
  {
    this.mJarUrl = aUrl;
  }
  
  @Override
  public String toString()
  {
    return this.mName;
  }
}
