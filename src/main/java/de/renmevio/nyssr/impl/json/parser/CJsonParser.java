/*
 * Offers JSON parsing as a registry service. The path overload reads the file as UTF-8 and passes
 * the text to the string overload. The string overload drives json-simple's JSONParser into a
 * fresh CContentHandler and returns the tree the handler built. Failures in either step are logged
 * and rethrown as CException with PARSING_EXCEPTION.
 */
package de.renmevio.nyssr.impl.json.parser;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.json.simple.parser.JSONParser;

class CJsonParser
implements IService,
           IJsonParser
{
  private static final ILogger LOG = CLoggerFactory.getLogger( CJsonParser.class );


  @Override
  public void activate( @NotNull IServiceRegistry aServiceRegistry )
  {
    // Registered under IJsonParser, which is how the writer package looks it up.
    aServiceRegistry.registerService( IJsonParser.class, this );
  }


  @Override
  public void deactivate( @NotNull IServiceRegistry aServiceRegistry )
  {
    aServiceRegistry.deregisterService( this );
  }


  @Override
  @NotNull
  public CJsonObject parse( @NotNull Path aPath,
                                             boolean aNormalizeKeys )
  throws CException
  {
    LOG.debug("Parse Json File {}", aPath);
    try
    {
      byte[] bytes = Files.readAllBytes( aPath );
      // Decodes with UTF-8 explicitly instead of the platform default charset.
      String text = new String( bytes, StandardCharsets.UTF_8 );
      return parse( text, aNormalizeKeys );
    }
    catch( IOException e )
    {
      LOG.error(e, "Error parsing the JSON file {}", aPath);
      throw new CException( CResultCode.PARSING_EXCEPTION ).append( e );
    }
  }


  @Override
  @NotNull
  public CJsonObject parse( @NotNull String aText,
                                             boolean aNormalizeKeys )
  throws CException
  {
    try
    {
      // Each call gets a new parser and handler, so no parse state carries over between calls.
      JSONParser parser = new JSONParser();
      CContentHandler ch = new CContentHandler( aNormalizeKeys );

      parser.parse( aText, ch );

      return ch.getResult();
    }
    catch( Exception e )
    {
      // Catches every Exception, so json-simple's ParseException and any runtime error raised in
      // the handler end up as the same PARSING_EXCEPTION.
      LOG.error(e, "Error parsing a JSON text");
      throw new CException( CResultCode.PARSING_EXCEPTION ).append( e );
    }
  }

}
