/*
 * A console front end that sends typed lines to a CLI manager target and prints the manager's
 * answers in ANSI colors. A start request launches a background thread that reads System.in one
 * character at a time and builds lines. It handles help, login, logout/logoff and 'connect <node>'
 * itself and sends every other line as a CRecordCliHandle request to the manager address learned
 * from the attach answer. The answer handlers print output or errors and reprint the prompt. The
 * input thread and the handlers share the manager address, node id, session token, user id and the
 * synchronized history set. Help and command lines are sent only after a successful attach; before
 * that they just log an error.
 */
package de.renmevio.nyssr.impl.cli.display;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.cli.records.CRecordCliAttachDisplay;
import de.renmevio.nyssr.cli.records.CRecordCliGetHelp;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.login.records.CRecordSessionExpired;
import de.renmevio.nyssr.login.records.CRecordSessionLogin;
import de.renmevio.nyssr.login.records.CRecordSessionLogout;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.hash.CUtilPassword;

import java.io.BufferedReader;
import java.io.Console;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * Command Line Interface display. The actual CLI isn't present here, it just
 * sends the commands to the CLI and shows the results to the console out.
 */
class CCliDisplayTarget extends CTarget implements IService
{
   private static final ILogger LOG = CLoggerFactory.getLogger( CCliDisplayTarget.class );

   /**
    * Prefix of the local command that attaches the display to another node; the node id follows
    * after a space.
    */
   private static final String CONNECT = "connect";

   /**
    * Local commands handled without the manager; logout and logoff both end the session.
    */
   private static final String LOGIN = "login";
   private static final String LOGOUT = "logout";
   private static final String LOGOFF = "logoff";

   //<editor-fold desc="Members">
   private final IDependencies mDependencies;

   /**
    * Input thread created by startInput; interrupted and dropped in notifyTargetDeRegistered.
    */
   private Thread mThread;

   /**
    * Read by the input loop only after each character, so a stop takes effect at the next key or
    * at end of stream.
    */
   private volatile boolean mStop = false;
   /**
    * True while input() runs.
    */
   private final AtomicBoolean mRunning = new AtomicBoolean(false);

   /**
    * Command lines the manager flagged as valid; as a set, a repeated command is stored once. It
    * is guarded by its own monitor because answer handlers add to it while the input thread lists
    * it.
    */
   private final HashSet<String> mHistory = new HashSet<>();
   /**
    * Node the display is attached to; shown in the prompt and replaced by each attachDisplay call.
    */
   private CNodeId mNodeId = CNodeId.getLocal();
   /**
    * Set together with mSessionToken from a successful login answer and cleared on logout, failed
    * login or a matching expiry.
    */
   private String mUserId = null;
   private String mSessionToken = null;

   /**
    * Sender of the successful attach answer; help and command lines go to this address, and null
    * means not attached.
    */
   private CTargetAddress mManagerAddress = null;

   /**
    * Micro service id to which login and logout requests are addressed.
    */
   private static final IId MICRO_SERVICE_SESSION = CIdFactory.fromObject( "ccf168c1-f18b-4229-85f9-24461a19ee6a" );
   //</editor-fold>

   //<editor-fold desc="Constructor">
   /**
    * Constructor
    *
    * @param aDependencies the dependencies for this target
    */
   CCliDisplayTarget( @NotNull final IDependencies aDependencies )
   {
      mDependencies = aDependencies;

      // Each handler returns false for envelopes it does not take; the start and expiry handlers
      // take requests, the others only answers to requests this target sent.
      addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
      addMessageHandler( CRecordCliAttachDisplay.ID, this::asyncAnswerAttachDisplay );
      addMessageHandler( CRecordCliGetHelp.ID, this::asyncAnswerGetHelp );
      addMessageHandler( CRecordCliHandle.ID, this::asyncAnswerHandle );

      addMessageHandler( CRecordSessionLogin.ID, this::asyncSessionLogin );
      addMessageHandler( CRecordSessionLogout.ID, this::asyncSessionLogout );
      addMessageHandler( CRecordSessionExpired.ID, this::asyncSessionExpired );
   }
   //</editor-fold>

   //<editor-fold desc="Implementation of IService">
   @Override
   public void activate( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception
   {
      // The SYSTEM namespace is expected to exist because the package starter declares it as a
      // dependency.
      final INamespace namespace = mDependencies.getNamespaceRegistry().getNamespace( CWellKnownNID.SYSTEM );
      assert namespace != null;
      IId tid = CIdFactory.fromObject( "CliDisplay" );
      namespace.getTargetRegistry().registerTarget( this, tid );
   }

   @Override
   public void deactivate( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception
   {
      // Stopping the input thread happens in notifyTargetDeRegistered, not here.
      deregisterTarget();
   }
   //</editor-fold>

   //<editor-fold desc="Message handlers">
   /**
    * Starts the Target that registers it self
    * as a command line display
    *
    * @param aEnvelope the envelope with the message
    * @param aRecord   the record containing the message
    * @return true, if message handled, else false
    * @throws CException if an internal error occurs
    */
   private boolean asyncStartTarget( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord ) throws CException
   {
      // Only a request starts the display; an answer is not handled here.
      if ( aEnvelope.isAnswer() )
         return false;

      // observe session expiry notifications
      mDependencies.getRecordHelper().addObserver( CRecordSessionExpired.class, this, false );

      // Input starts before the attach request, so lines typed before the attach answer arrives
      // only log 'No CLI Manager found.'
      startInput();
      // The display first attaches to the local node; 'connect <node>' can switch it later.
      attachDisplay( CNodeId.getLocal() );

      aEnvelope.setResultSuccess();
      return true;
   }

   private void startInput()
   {
      // Only one input thread is started while the running flag is set. The flag is set by the
      // thread itself and cleared when input ends.
      mStop = false;
      // If a previous thread has not yet cleared the flag, no new thread is started.
      if ( !mRunning.get() )
      {
         mThread = new Thread( this::input );
         mThread.start();
      }
   }

   /**
    * Receives the answer for the {@link CRecordCliAttachDisplay} request
    *
    * @param aEnvelope the envelope with the answer
    * @param aRecord   the record containing the answer
    * @return true, if message handled internally
    */
   private boolean asyncAnswerAttachDisplay( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord )
   {
      // On success the sender becomes the target for all later help and command requests.
      if ( aEnvelope.isAnswer() )
      {
         final CResult result = aEnvelope.getResult();
         if ( result.hasSuccess() )
         {
            mManagerAddress = aEnvelope.getSender();
         }
         else
         {
            final CNodeId nodeId = aEnvelope.getSender().getNodeId();
            // On failure mManagerAddress stays null, as attachDisplay left it, so later commands
            // are not sent.
            printError( "Can't connect Node " + nodeId + ": " + result.getText() );
         }

         // Every answer handler ends with a fresh prompt, because the input thread prints none
         // while it waits.
         printPrompt();
         return true;
      }

      return false;
   }

   /**
    * Receives the answer for the {@link CRecordCliGetHelp} request
    *
    * @param aEnvelope the envelope with the answer
    * @param aRecord   the record containing the answer
    * @return true, if message handled internally
    */
   private boolean asyncAnswerGetHelp( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord )
   {
      if ( aEnvelope.isAnswer() )
      {
         final CResult result = aEnvelope.getResult();
         if ( result.hasSuccess() )
         {
            // Prints '?' if the answer record carries no help text.
            final String help = CRecordCliGetHelp.getHelp( aRecord, "?" );
            println( help );
         }
         else
         {
            final CNodeId nodeId = aEnvelope.getSender().getNodeId();
            printError( "Can't get Help from " + nodeId + ": " + result.getText() );
         }

         printPrompt();
         return true;
      }

      return false;
   }

   /**
    * Receives the answer for the {@link CRecordCliHandle} request
    *
    * @param aEnvelope the envelope with the answer
    * @param aRecord   the record containing the answer
    * @return true, if message handled internally
    */
   private boolean asyncAnswerHandle( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord )
   {
      if ( aEnvelope.isAnswer() )
      {
         final CResult result = aEnvelope.getResult();
         if ( result.hasSuccess() )
         {
            // if it is a valid command, add the command to the list
            final boolean isValidCommand = CRecordCliHandle.getIsValidCommand( aRecord, false );
            if ( isValidCommand )
            {
               final String commandLine = CRecordCliHandle.getCommandLine( aRecord, "" );
               if ( !commandLine.isEmpty() )
               {
                  // Same monitor the input thread holds while it lists the history.
                  synchronized ( mHistory )
                  {
                     mHistory.add( commandLine );
                  }
               }
            }

            final String output = CRecordCliHandle.getOutput( aRecord, "" );
            // Empty output prints nothing, but the prompt still follows.
            if ( !output.isEmpty() )
            {
               println( output );
            }
         }
         else
         {
            final CNodeId nodeId = aEnvelope.getSender().getNodeId();
            printError( "Can't handle that command for " + nodeId + ": " + result.getText() );
         }

         printPrompt();
         return true;
      }

      return false;
   }

   private boolean asyncSessionLogin( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord )
   {
      if ( aEnvelope.isAnswer() )
      {
         final CResult result = aEnvelope.getResult();

         LOG.info( "Session LogIn: {}", result );

         // Here success means result code 0; any other code prints the error and clears both
         // session fields.
         final int resultCode = result.getCode();
         if ( resultCode == 0 )
         {
            // Token and user id become null if the answer lacks them; a null user id makes the
            // prompt show only the node.
            mSessionToken = CRecordSessionLogin.getToken( aRecord, null );
            mUserId = CRecordSessionLogin.getUserId( aRecord, null );
            System.out.println( "Successfully logged in as " + mUserId );
            System.out.println( "Your session token is " + mSessionToken );
         }
         else
         {
            printError( "Error on login: " + result.getText() );
            mSessionToken = null;
            mUserId = null;
         }

         printPrompt();
         return true;
      }

      return false;
   }

   private boolean asyncSessionLogout( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord )
   {
      if ( aEnvelope.isAnswer() )
      {
         // Any logout answer clears the session, whatever its result.
         mSessionToken = null;
         mUserId = null;
         println( "You are logged out." );
         printPrompt();
         return true;
      }

      return false;
   }

   private boolean asyncSessionExpired( @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord )
   {
      // Expiry comes in as a request that this target observes, not as an answer.
      if ( aEnvelope.isAnswer() )
         return false;

      final String sessionToken = CRecordSessionExpired.getSessionToken( aRecord, null );
      // Only an expiry for this display's own token clears the session and reprints the prompt;
      // other tokens are acknowledged silently.
      if ( sessionToken != null && sessionToken.equals( mSessionToken ) )
      {
         mSessionToken = null;
         mUserId = null;

         println( "Session expired." );
         printPrompt();
      }

      aEnvelope.setResultSuccess();
      return true;
   }
   //</editor-fold>

   //<editor-fold desc="Nano Service Wrapper">
   private void attachDisplay( @NotNull final CNodeId aNodeId ) throws CException
   {
      // The old manager is forgotten before the request, so help and commands are refused until
      // the new attach answer arrives.
      mManagerAddress = null;
      mNodeId = aNodeId;

      // Addressed to the nano service in the SYSTEM namespace on the given node; the answer comes
      // back to asyncAnswerAttachDisplay.
      final CEnvelope env = CEnvelope.forRemoteNanoService(
         CWellKnownNID.SYSTEM,
         aNodeId );

      final CRecord record = CRecordCliAttachDisplay.create();
      sendRequest( env, record );
   }

   private void getHelp() throws CException
   {
      // Without an attached manager nothing is sent and no prompt is reprinted; only a log entry
      // is written.
      if ( mManagerAddress != null )
      {
         final CEnvelope env = CEnvelope.forSingleTarget( mManagerAddress );
         final CRecord record = CRecordCliGetHelp.create();
         sendRequest( env, record );
      }
      else
      {
         LOG.error( "No CLI Manager found." );
      }
   }

   private void sendCommandLine( final String aLine ) throws CException
   {
      if ( mManagerAddress != null )
      {
         final CEnvelope env = CEnvelope.forSingleTarget( mManagerAddress );
         final CRecord record = CRecordCliHandle.create();
         // The line is sent trimmed, together with this display's own address.
         CRecordCliHandle.setCommandLine( record, aLine.trim() );
         CRecordCliHandle.setDisplay( record, getAddress() );
         // Without a login the command is sent with no token.
         if ( mSessionToken != null )
         {
            CRecordCliHandle.setSessionToken( record, mSessionToken );
         }
         sendRequest( env, record );
      }
      else
      {
         LOG.error( "No CLI Manager found." );
      }
   }

   @Override
   public void notifyTargetDeRegistered()
   {
      // Sets the flag the input loop checks after its next read, then interrupts and forgets the
      // thread before the base class handles deregistration.
      mStop = true;
      if ( mThread != null )
      {
         mThread.interrupt();
         mThread = null;
      }

      super.notifyTargetDeRegistered();
   }
   //</editor-fold>

   //<editor-fold desc="Out Helper">
   private void printPrompt()
   {
      // Green prompt, 'user@node:> ' when logged in and 'node:> ' otherwise; the last escape
      // resets the color.
      if ( mUserId != null )
      {
         System.out.print( "\u001B[92m" + mUserId + '@' + mNodeId + ":> " + "\u001B[0m" );
      }
      else
      {
         System.out.print( "\u001B[92m" + mNodeId + ":> " + "\u001B[0m" );
      }
   }

   private void printList( @NotNull final Set< String > aList )
   {
      if ( !aList.isEmpty() )
      {
         // Copying into a TreeSet sorts the entries, because the HashSet has no order.
         final TreeSet< String > tree = new TreeSet<>( aList );

         // At most 200 entries are printed, numbered from #000; with 3 entries the lines are #000,
         // #001 and #002.
         final int max = Math.min( 200, tree.size() );
         int i = 0;
         for ( String s : tree )
         {
            final String no = String.format( "#%03d", i );
            System.out.println( no + " " + s );
            if ( ++i >= max )
            {
               break;
            }
         }
      }
      else
      {
         // With an empty history a message is printed instead; in both cases no prompt follows.
         println( "History list is empty" );
      }
   }

   private void println( @NotNull final String aText )
   {
      // Normal output is blue (ANSI 94) and reset after the text.
      System.out.print( "\u001B[94m" );
      System.out.print( aText );
      System.out.println( "\u001B[0m" );
   }

   private void printError( @NotNull final String aText )
   {
      // Errors are printed on a red background (ANSI 41).
      System.out.print( "\u001B[41m" );
      System.out.print( aText );
      System.out.println( "\u001B[0m" );
   }
   //</editor-fold>

   //<editor-fold desc="Command Line Handling">
   private void handleLine( @NotNull final String aLine ) throws CException
   {
      // Local commands are matched case-insensitively after trimming; any other line is forwarded
      // with its original case.
      final String line = aLine.toLowerCase().trim();

      if ( "help".equals( line ) || "?".equals( aLine ) )
      {
         getHelp();
      }
      else if ( LOGIN.equals( line ) )
      {
         login();
      }
      else if ( LOGOUT.equals( line ) )
      {
         logout();
      }
      else if ( LOGOFF.equals( line ) )
      {
         logout();
      }
      else if ( line.startsWith( CONNECT + ' ' ) )
      {
         final int pos = line.indexOf( ' ' );
         if ( pos > 0 )
         {
            // Takes the rest after 'connect' and trims it: 'connect node1' gives ' node1' and then
            // 'node1'. The text was lower-cased above, so the node id arrives in lower case.
            final String nodeString = line.substring( CONNECT.length() ).trim();
            final CNodeId nodeId = new CNodeId( nodeString );

            // Reattaching clears the current manager; the prompt comes back with the attach
            // answer.
            attachDisplay( nodeId );
         }
         else
         {
            println( "Connects needs a node id." );
            printPrompt();
         }
      }
      else
      {
         // An empty line also reaches this point and is forwarded if a manager is attached.
         sendCommandLine( aLine );
      }
   }//</editor-fold>

   //<editor-fold desc="Input (runnable)">
   private void input()
   {
      mRunning.set( true );
      final StringBuilder sb = new StringBuilder();
      // Leaving these blocks closes the readers but leaves System.in open for a later input thread.
      try ( final InputStreamReader inputReader = new InputStreamReader( new FilterInputStream( System.in )
      {
         @Override
         public void close()
         {
            // System.in stays open.
         }
      } ) )
      {
         try ( final BufferedReader in = new BufferedReader( inputReader ) )
         {
            while ( true )
            {
               // Blocks until a character arrives; -1 means end of stream.
               final int c = in.read();

               if ( mStop || c == -1 )
               {
                  LOG.debug( "CLI Thread stopped." );
                  break;
               }

               switch ( c )
               {
                  // A line feed ends a command line: the buffered text is trimmed, handled and
                  // then cleared.
                  case 10: // LF
                  {
                     final String line = sb.toString().trim();
                     handleLine( line );
                     sb.setLength( 0 );
                     break;
                  }
                  // '#' lists the history at once, without waiting for a line feed, and is not
                  // added to the buffer.
                  case 35: // #
                  case 520:
                     synchronized ( mHistory )
                     {
                        printList( mHistory );
                     }
                     break;

                  case -1:
                  // Carriage returns are dropped, so CR LF line ends work like LF.
                  case 13: // CR
                     break;

                  default:
                     // Every other character, spaces included, is buffered until the next line
                     // feed.
                     sb.append( ( char ) c );
                     break;
               }
            }
         }
      }
      catch ( IOException | CException aE )
      {
         // A read error, or a CException thrown while a line is handled, ends input; only another
         // startInput call starts reading again.
         LOG.error( aE );
         mRunning.set( false );
         System.out.println( "Input ended" );
      }
      finally
      {
         mRunning.set( false );
      }
   }
   //</editor-fold>

   //<editor-fold desc="Login">
   private void login() throws CException
   {
      // System.console() returns null when no interactive console is attached; then a Scanner
      // reads the credentials and the password is echoed.
      final Console console = System.console();

      String username;
      String pwHash;
      if ( console == null )
      {
         System.out.println( "No Console available (IDE?). The credentials are entered using a scanner:" );
         // login runs on the input thread, inside handleLine, so the read loop waits until both
         // lines are read.
         final Scanner scanner = new Scanner( System.in );
         System.out.println( "Please enter your username: " );
         username = scanner.nextLine();
         System.out.println( "Please enter your password: " );
         final String password = scanner.nextLine();
         pwHash = CUtilPassword.hashPassword( password.toCharArray() );
      }
      else
      {
         username = console.readLine( "Please enter your username: " );
         // The console returns null at end of input; login is then abandoned without a request or
         // a prompt.
         if ( username == null )
            return;
         final char[] passwordArray = console.readPassword( "Please enter your password: " );
         if ( passwordArray == null )
            return;
         // Only the hash is sent; the password array is overwritten with spaces right after
         // hashing.
         pwHash = CUtilPassword.hashPassword( passwordArray );
         Arrays.fill( passwordArray, ' ' );
      }

      // An empty string replaces a null hash because the login call takes non-null arguments.
      if ( pwHash == null )
         pwHash = "";

      login( username, pwHash );
   }

   private void logout() throws CException
   {
      // Without a token no request is sent; the message and the prompt are printed locally.
      if ( mSessionToken == null )
      {
         println( "You are not logged in." );
         printPrompt();
      }
      else
      {
         // The answer is handled by asyncSessionLogout.
         final CEnvelope env = CEnvelope.forMicroService( MICRO_SERVICE_SESSION );
         final CRecord record = CRecordSessionLogout.create();
         CRecordSessionLogout.setToken( record, mSessionToken );
         sendRequest( env, record );
      }
   }

   private void login( @NotNull final String aUserName, @NotNull final String aPassword ) throws CException
   {
      final CEnvelope env = CEnvelope.forMicroService( MICRO_SERVICE_SESSION );
      final CRecord record = CRecordSessionLogin.create();
      // User id and hash are trimmed before sending; the answer is handled by asyncSessionLogin.
      CRecordSessionLogin.setUserId( record, aUserName.trim() );
      CRecordSessionLogin.setPassword( record, aPassword.trim() );
      sendRequest( env, record );
   }
   //</editor-fold>
}
