package de.renmevio.nyssr.remoteskin.model.command;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of attributes
 */
public class CListOfAttributes
{
	public CListOfAttributes()
	{
		super();
	}

	/**
	 * Entries keep insertion order, and duplicates are allowed.
	 */
	private final List<CAttributeEntry> mList = new ArrayList<>();


	/***
	 * Add an entry
	 * @param aCommand The entry
	 */
	public void add(CAttributeEntry aCommand)
	{
		mList.add(aCommand);
	}


	/**
	 * @return All entries
	 */
	public List<CAttributeEntry> getAll()
	{
		// Returns the internal list itself, so changes made by the caller change this object.
		return mList;
	}


	/**
	 * @return false if there are entries in the list; true otherwise
	 */
	public boolean isEmpty()
	{
		return mList.isEmpty();
	}


	/**
	 * Deactivate the list and clear it.
	 */
	public void deactivate()
	{
		// Only clears the entries; the object stays usable for later adds.
		mList.clear();
	}
}
