/*
 * Data access for a configuration table of key/value rows grouped by configuration name, keyed on
 * configuration name plus key, with an optional disabled flag. The constructor creates the table
 * if it is missing, so an instance is usable right after construction. Each method prepares its
 * own statement on the shared connection, times it with one shared stopwatch, and logs SQL errors
 * instead of throwing. Failed calls therefore return empty or null results, or simply do nothing.
 */
package de.renmevio.nyssr.impl.database.example;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.time.stopwatch.CStopWatch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// setup database
// CONFIGURATION TABLE
// CREATE TABLE IF NOT EXISTS configuration(configuration_name VARCHAR not null,key VARCHAR not null,value VARCHAR,disabled BOOLEAN,constraint IF NOT EXISTS TABLE_CONFIGURATION_PK primary key (configuration_name,key))
//
// primary key (configuration_name,key)
class CTableConfiguration
{
	private final static ILogger LOG = CLoggerFactory.getLogger(CTableConfiguration.class);
	private final Connection mConnection;
	private final CStopWatch mWatch = new CStopWatch();

	/**
	 * Runs the CREATE before returning. A failure there is only logged, so later calls fail and
	 * log in turn.
	 */
	CTableConfiguration(Connection aConnection)
	{
		mConnection = aConnection;
		createTable();
	}

	private void createTable()
	{
		// IF NOT EXISTS on both the table and the constraint lets this run on every construction
		// against an existing database.
		String sql = "CREATE TABLE IF NOT EXISTS configuration(" + // $NON-NLS$
				"configuration_name VARCHAR not null," + // $NON-NLS$
				"key VARCHAR not null," + // $NON-NLS$
				"value VARCHAR," + // $NON-NLS$
				"disabled BOOLEAN," + // $NON-NLS$
				"constraint IF NOT EXISTS TABLE_CONFIGURATION_PK primary key (configuration_name,key)" + // $NON-NLS$
				")"; // $NON-NLS$

		mWatch.start();
		try (PreparedStatement statement = mConnection.prepareStatement(sql))
		{
			statement.executeUpdate();
		}
		catch (SQLException aE)
		{
			LOG.error(aE, "Error createTable: "); // $NON-NLS$
		}
		finally
		{
			mWatch.stop();
		}
	}

	/**
	 * Removes every row of the named configuration, disabled ones included.
	 */
	public void deleteAllForConfiguration(String aConfigurationName)
	{
		String sql = "DELETE FROM configuration WHERE configuration_name=?"; // $NON-NLS$

		mWatch.start();
		try (PreparedStatement statement = mConnection.prepareStatement(sql))
		{
			statement.setString(1, aConfigurationName);
			statement.executeUpdate();
		}
		catch (SQLException aE)
		{
			LOG.error(aE, "Error deleteAllForConfiguration: "); // $NON-NLS$
		}
		finally
		{
			mWatch.stop();
		}
	}

	public void deleteProperty(String aConfigurationName, String aKey)
	{
		String sql = "DELETE FROM configuration WHERE configuration_name=? AND key=?";

		mWatch.start();
		try (PreparedStatement statement = mConnection.prepareStatement(sql))
		{
			statement.setString(1, aConfigurationName);
			statement.setString(2, aKey);
			statement.executeUpdate();
		}
		catch (SQLException aE)
		{
			LOG.error(aE, "Error deleteProperty: "); // $NON-NLS$
		}
		finally
		{
			mWatch.stop();
		}
	}

	public Collection<String> getConfigurationNames()
	{
		List<String> list = new ArrayList<>();
		// Returns an empty list when the connection is closed or its state cannot be read.
		if (isClosed()) return list;

		// Disabled rows count here, so a configuration whose rows are all disabled is still
		// listed, while getProperties returns nothing for it.
		String sql = "SELECT DISTINCT configuration_name FROM configuration";

		mWatch.start();
		try (PreparedStatement statement = mConnection.prepareStatement(sql))
		{
			ResultSet rs = statement.executeQuery();
			while (rs.next())
			{
				String configurationName = rs.getString(1);
				list.add(configurationName);
			}
		}
		catch (SQLException aE)
		{
			LOG.error(aE, "Error getConfigurationNames: "); // $NON-NLS$
		}
		finally
		{
			mWatch.stop();
		}

		return list;
	}

	@NotNull
	public CStringProperties getProperties(@NotNull String aConfigurationName)
	{
		CStringProperties result = new CStringProperties();
		// As in getConfigurationNames, a closed connection yields an empty result; the other
		// methods skip this check and fail inside the try instead.
		if (isClosed()) return result;
		// Only rows whose disabled column is false or NULL are returned.
		String sql = "SELECT key, value FROM configuration WHERE configuration_name=? AND (disabled IS NULL OR disabled=false)";

		mWatch.start();
		try (PreparedStatement statement = mConnection.prepareStatement(sql))
		{
			statement.setString(1, aConfigurationName);
			ResultSet rs = statement.executeQuery();
			while (rs.next())
			{
				String key = rs.getString(1);
				String value = rs.getString(2);
				result.put(key, value);
			}
		}
		catch (SQLException aE)
		{
			LOG.error(aE, "Error getProperties: "); // $NON-NLS$
		}
		finally
		{
			mWatch.stop();
		}
		return result;
	}

	/**
	 * Returns null when no enabled row matches, and also on an SQL error. The key is unique within
	 * a configuration, so at most one row comes back.
	 */
	public CConfigurationDto getRecord(String aConfigurationName, String aKey)
	{
		String sql = "SELECT value FROM configuration WHERE configuration_name=? AND key=? AND (disabled IS NULL OR disabled=false)";
		mWatch.start();
		CConfigurationDto result = null;
		try (PreparedStatement statement = mConnection.prepareStatement(sql))
		{
			statement.setString(1, aConfigurationName);
			statement.setString(2, aKey);
			ResultSet rs = statement.executeQuery();
			if (rs.next())
			{
				String value = rs.getString(1);
				result = new CConfigurationDto(aConfigurationName, aKey, value);
			}
		}
		catch (SQLException aE)
		{
			LOG.error(aE, "Error getRecord: "); // $NON-NLS$
			result = null;
		}
		finally
		{
			mWatch.stop();
		}
		return result;
	}

	public void insert(CConfigurationDto aDto)
	{
		insert(aDto.getConfigurationName(), aDto.getKey(), aDto.getValue());
	}

	public void insert(String aConfigurationName, String aKey, String aValue)
	{
		// Only three columns are set, so disabled stays NULL and the row counts as enabled.
		// Inserting an existing name and key breaks the primary key; that error is logged and the
		// old row is kept.
		String sql = "INSERT INTO configuration (configuration_name,key,value) VALUES (?,?,?)";
		mWatch.start();
		try (PreparedStatement statement = mConnection.prepareStatement(sql))
		{
			statement.setString(1, aConfigurationName);
			statement.setString(2, aKey);
			statement.setString(3, aValue);
			statement.executeUpdate();
		}
		catch (SQLException aE)
		{
			LOG.error(aE, "Error insert: "); // $NON-NLS$
		}
		finally
		{
			mWatch.stop();
		}
	}

	public void insert(String aConfigurationName, CStringProperties aProperties)
	{
		// Each key is inserted on its own, so a failing key is logged and the remaining keys are
		// still inserted.
		for (String key : aProperties.getKeys())
		{
			insert(aConfigurationName, key, aProperties.get(key));
		}
	}

	/**
	 * Treats a connection whose state cannot be read as closed, and logs a warning in both cases.
	 */
	private boolean isClosed()
	{
		boolean result = true;
		try
		{
			result = mConnection.isClosed();
		}
		catch (SQLException aE)
		{
			// nothing to do
		}
		if (result)
		{
			LOG.warn("ConfigurationTable is closed."); // $NON-NLS$
		}
		return result;
	}

	void updateProperty(String aConfigurationName, String aKey, String aValue)
	{
		// Changes only an existing row; if none matches, nothing is written and no row is added.
		// The disabled flag is left unchanged.
		String sql = "UPDATE configuration SET value=? WHERE configuration_name=? AND key=?";
		mWatch.start();
		try (PreparedStatement statement = mConnection.prepareStatement(sql))
		{
			statement.setString(1, aValue);
			statement.setString(2, aConfigurationName);
			statement.setString(3, aKey);
			statement.executeUpdate();
		}
		catch (SQLException aE)
		{
			LOG.error(aE, "Error updateProperty: "); // $NON-NLS$
		}
		finally
		{
			mWatch.stop();
		}
	}
}
