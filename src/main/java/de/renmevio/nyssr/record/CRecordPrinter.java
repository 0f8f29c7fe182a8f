/*
 * Renders a CRecord as text: a header with the record ID and, when a name database is set, its
 * registered name, then a slot count and one line per slot in sorted key order. NAME_DB and the
 * stopwatch are static and shared by every printer, while each instance appends to its own buffer.
 * Calling print twice on the same instance therefore repeats the text.
 */
package de.renmevio.nyssr.record;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.time.stopwatch.CStopWatch;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class CRecordPrinter
{
  /**
   * Package-private so CPackageRecord can set it on start and clear it on stop; while it is null,
   * no names are looked up.
   */
  static final AtomicReference<INameDb> NAME_DB = new AtomicReference<>(null);
  /**
   * One stopwatch shared by all printers; print starts it before building the text and stops it
   * afterwards.
   */
  private static final AtomicReference<@NotNull CStopWatch> WATCH = new AtomicReference<>(new CStopWatch());
  private static final String TAB = "    ";

  private final CRecord mRecord;
  private final StringBuilder mSb = new StringBuilder(1000);

  public CRecordPrinter(@NotNull CRecord aRecord)
  {
    mRecord = aRecord;
  }

  private void tab(@NotNull String aString)
  {
    mSb.append(TAB);
    mSb.append(aString);
  }

  private void newLine()
  {
    mSb.append(CUtilString.CRLF);

  }

  public String print()
  {
    final CStopWatch watch = WATCH.get();
    watch.start();

    printHeader();
    newLine();
    printSlots();

    final String s = mSb.toString();
    watch.stop();
    return s;
  }

  private void printSlots()
  {
    final int size = mRecord.size();
    tab("SlotCount:   ");
    mSb.append(size);

    // Keys are sorted as strings, so "10" comes before "2".
    final List<@NotNull String> sortedKeyList = mRecord.getKeys().stream().sorted().collect(Collectors.toList());
    if (size > 0)
    {
      for (final String key : sortedKeyList)
      {
        printSlot(key);
      }
    }
  }

  private void printSlot(@NotNull String aKey)
  {
    newLine();
    tab("Slot ");
    // Pads or cuts the key to exactly eight characters: "1" becomes "1" followed by seven spaces,
    // and "123456789" becomes "12345678".
    mSb.append(String.format("%-8.8s", aKey));

    final ISlot slot = mRecord.getSlot(aKey);
    if (slot == null)
    {
      mSb.append("null");
    } else
    {
      final String typeName = slot.getType().getName();
      // The type name fills a fixed 20-character column, followed by two spaces and the slot's own
      // toString.
      final String s = String.format("%-20.20s  %s", typeName, slot);
      mSb.append(s);
    }
  }

  private void printHeader()
  {
    mSb.append("Record ID = ");
    final IId id = mRecord.getId();
    mSb.append(id);

    final INameDb nameDb = NAME_DB.get();
    if (nameDb != null)
    {
      // The name is added in parentheses only when the database knows this ID; otherwise the
      // header shows the bare ID.
      final String name = nameDb.getRecordIdDatabase().getNameOrNull(id);
      if (name != null)
      {
        mSb.append(" (");
        mSb.append(name);
        mSb.append(')');
      }
    }
  }

  public String printShort()
  {
    // Writes only the header, without the line break, slot count or slot lines.
    printHeader();
    return mSb.toString();
  }
}
