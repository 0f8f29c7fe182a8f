/*
 * Runs a ping loop driven from the command line, as a target in the system namespace. Once
 * started, it registers a "ping" CLI command, and each such command adds ping entries, lists them
 * or deletes them. Each added entry is stored under its id and sent a ping request whose loop
 * value is that id. Every successful answer finds its entry, bumps the counter and sends the next
 * ping, so pinging goes on until an answer fails or the entry is deleted. The constructor routes
 * start, CLI and ping records to the private handlers.
 */
package de.renmevio.nyssr.impl.example001;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.cli.records.CRecordCliAddHandler;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.records.CRecordPing;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.cmdline.CSimpleArgParser;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * This implementation will provide some example code for the Core
 * functionality of this library.
 */
class CServiceExample001 extends CTarget implements IService
{
  
  private static final String PING = "ping";
  private static final String HELP_PING = (
      "--target [targetAddress]               : ping a target\n" +
      "    --nodes [node IDs separated by commas] : ping a target PING.SYSTEM.[nodeId].[local segment id]\n" +
      "    -l                                     : list all currently active pings\n" +
      "    --delete pingId                        : delete a ping\n" +
      "    --delete *                             : delete all pings"
  );
  
  @NotNull
  private final IDependencies mDependencies;
  /**
   * Active pings keyed by entry id. The same id travels in each ping and comes back as the loop
   * mirror, which is how an answer finds its entry.
   */
  private final Map<Long, CPingEntry> mPingEntries = new HashMap<>();
  
  
  CServiceExample001(
      @NotNull IDependencies aDependencies
  ) {
    mDependencies = aDependencies;
    
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordCliHandle.ID, this::asyncCliHandle);
    addMessageHandler(CRecordPing.ID, this::asyncPing);
  }


  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry)
  throws Exception
  {
    // activate our target (which is also a message handler)
    INamespace namespace = mDependencies.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM);
    // Checked only when assertions are enabled; otherwise a missing system namespace fails on the
    // next call.
    assert namespace != null;
    namespace.getTargetRegistry().registerTarget(this);
  }

  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
    deregisterTarget();
  }
  
  
  
  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) 
  throws CException 
  {
    // Only the start request itself registers the CLI; answers return false.
    if (aEnvelope.isAnswer()) return false;

    // register command line if we are started
    registerCli();

    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncCliHandle(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) 
  throws CException 
  {
    if (aEnvelope.isAnswer()) return false;


    // Any other command, or ping with no arguments, still ends with success and does nothing.
    String command = CRecordCliHandle.getCommand(aRecord, "");
    if (PING.equals(command))
    {
      // command given
      String[] arguments = CRecordCliHandle.getArguments(aRecord, null);
      if (arguments.length > 0) 
      {
        CSimpleArgParser p = new CSimpleArgParser(arguments);

        // add target address(es) to ping
        String at = p.getOption("target");
        if (at != null) addTargetAddress(at);

        String nodes = p.getOption("nodes");
        if (nodes != null) 
        {
          // Example: "a,b" starts two pings, each to the ping target of the system namespace on
          // node a or b in the local segment.
          String[] nodeArr = nodes.split(",");
          for (String node : nodeArr) addNodeId(node);
        }

        // dump all targetAddresses for ping
        boolean doList = p.hasFlag("l");
        if (doList) printList();

        // delete entry from list or *
        String del = p.getOption("delete");
        if (del != null)
        {
          // "*" prints the list before clearing it, so the removed entries stay visible.
          if ("*".equals(del))
          {
            // delete all entries
            printList();
            mPingEntries.clear();
            System.out.println("All ping entries removed");
          }
          else
          {
            // A non-numeric id throws NumberFormatException out of the handler, and success is
            // never set.
            long id = Long.parseLong(del);
            // Removing the entry also stops its loop: the next answer with that id finds no entry
            // and sends no further ping.
            CPingEntry removed = mPingEntries.remove(id);
            if (removed == null)
              System.out.println("ID not found: " + id);
            else
            {
              System.out.println("Ping entries removed:");
              System.out.println(createDumpLine(removed));
            }
          }
        }
      }

    }
    aEnvelope.setResultSuccess();
    return true;
  }

  private void addTargetAddress(@NotNull String aAt) 
  throws CException
  {
    CTargetAddress targetAddress = CTargetAddress.fromString(aAt);
      // An address that fromString cannot parse is dropped without any output.
      if (targetAddress != null)
      {
        CPingEntry pe = new CPingEntry(targetAddress);
        mPingEntries.put(pe.getId(), pe);

        sendPing(pe);
      }
  }
  
  private void addNodeId(String aNode) 
  throws CException
  {
    CNodeId nodeId = new CNodeId(aNode);
    CTargetAddress targetAddress = new CTargetAddress(CWellKnownTID.PING, CWellKnownNID.SYSTEM, nodeId, CSegmentId.getLocal());
    CPingEntry pe = new CPingEntry(targetAddress);
    mPingEntries.put(pe.getId(), pe);
    // Prints the new id, which the --delete option needs later.
    System.out.println("Adding " + aNode + ", ID=" + pe.getId());
    sendPing(pe);
  }

  private void printList() 
  {
    System.out.printf("%8s %30s %16s %16s %16s%n", "ID", "address", "pings", "pingsPerHour", "msgPerSecond");
    System.out.println("------------------------------------------------------------------------------------------");
    StringBuilder sb = new StringBuilder();
    for (CPingEntry pe : mPingEntries.values())
    {
      sb.append(createDumpLine(pe));
    }
    System.out.println(sb);
  }

  @NotNull
  private String createDumpLine(@NotNull CPingEntry aEntry) {
    // The last column is pings per hour divided by 1800; for example, 3600 pings per hour shows 2.
    return String.format(
            "%8s %30s %,16d %,16.0f %,16.0f%n", 
            aEntry.getId(), aEntry.getTargetAddress(), aEntry.getCounter(), aEntry.getPingsPerHour(), aEntry.getPingsPerHour() / 1800.0
    );
  }

  private boolean asyncPing(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) 
  throws CException 
  {
    if (aEnvelope.isAnswer())
    {
      
      // this is the answer
      long id = CRecordPing.getLoopMirror(aRecord, 0L);
      if (aEnvelope.getResultCode() == CResultCode.SUCCESS)
      {
        // success
        CPingEntry pe = mPingEntries.get(id);
        if (pe != null)
        {
          pe.incCounter();
          sendPing(pe);
        }
      }
      else
      {
        // ping returned with an error. Stop
        mPingEntries.remove(id);
      }
      return true;
    }
    else
    {
      return false;
    }
  }
  
  
  
  private void registerCli() throws CException
  {
    CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);

    CRecord record = CRecordCliAddHandler.create();
    CRecordCliAddHandler.setCommand(record, new String[] {PING});
    CRecordCliAddHandler.setHelp(record, new String[] {HELP_PING});

    // Registers ping and its help text with the CLI through the local system namespace.
    sendNotification(env, record);
  }
  
  private void sendPing(@NotNull CPingEntry aPingEntry) throws CException
  {
    CEnvelope env = CEnvelope.forSingleTarget(aPingEntry.getTargetAddress());
    
    CRecord record = CRecordPing.create();
    // The entry id set here returns as the loop mirror that asyncPing reads.
    CRecordPing.setLoop(record, aPingEntry.getId());
    
    sendRequest(env, record);
  }
  
}
