/*
 * Stores named configurations as key/value rows in one table, keyed by the pair
 * (configuration_name, key), with a disabled flag that hides a row from the enabled-only reads.
 * Constructing the object creates the table if it is absent, so later calls can assume it exists.
 * Each method prepares its own statement, binds parameters, runs it and logs any SQLException
 * instead of throwing, so failures show only as empty, null or unchanged results.
 * getConfigurationNames and getProperties check the connection first and return an empty result
 * when it is closed; the stopwatch runs around each statement.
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

/**
 * Database Access Object
 */
class CTableConfiguration {
    private final static ILogger LOG = CLoggerFactory.getLogger(CTableConfiguration.class);

    private final Connection mConnection;
    private final CStopWatch mWatch = new CStopWatch();

    CTableConfiguration(final Connection aConnection) {
        mConnection = aConnection;
        // Runs during construction, so a failure here is only logged and the object is still
        // created.
        createTable();
    }

    private void createTable() {
        StringBuilder sb = new StringBuilder(500);
        sb.append("CREATE TABLE IF NOT EXISTS configuration(");
        sb.append("configuration_name VARCHAR not null,");
        sb.append("key VARCHAR not null,");
        sb.append("value VARCHAR,");
        sb.append("disabled BOOLEAN,");
        // The composite primary key allows one value per key within a configuration. disabled is
        // nullable, and a NULL there is excluded by the reads that filter on disabled=false,
        // because that comparison is not true for NULL.
        sb.append("constraint IF NOT EXISTS TABLE_CONFIGURATION_PK primary key (configuration_name,key))");
        String sql = sb.toString();

        mWatch.start();
        try (PreparedStatement statement = mConnection.prepareStatement(sql)) {
            statement.executeUpdate();
        } catch (SQLException aE) {
            LOG.error(aE, "Error createTable: ");
        } finally {
            mWatch.stop();
        }
    }

    public void deleteAllForConfiguration(final String aConfigurationName) {
        // Removes disabled rows too, since the filter is on the name only.
        String sql = "DELETE FROM configuration WHERE configuration_name=?";
        mWatch.start();
        try (PreparedStatement statement = mConnection.prepareStatement(sql)) {
            statement.setString(1, aConfigurationName);
            statement.executeUpdate();
        } catch (SQLException aE) {
            LOG.error(aE, "Error deleteAllForConfiguration: ");
        } finally {
            mWatch.stop();
        }
    }

    public void deleteProperty(final String aConfigurationName, final String aKey) {
        String sql = "DELETE FROM configuration WHERE configuration_name=? AND key=?";
        mWatch.start();
        try (PreparedStatement statement = mConnection.prepareStatement(sql)) {
            statement.setString(1, aConfigurationName);
            statement.setString(2, aKey);
            statement.executeUpdate();
        } catch (SQLException aE) {
            LOG.error(aE, "Error deleteProperty: ");
        } finally {
            mWatch.stop();
        }
    }    

    public Collection<String> getConfigurationNames() {
        List<String> result = new ArrayList<String>();
        if(isClosed()) {
            return result;
        }
        
        // No disabled filter here, so a name whose rows are all disabled is still listed. On an
        // error after some rows were read, those rows stay in the returned list.
        String sql = "SELECT DISTINCT configuration_name FROM configuration";
        mWatch.start();
        try (PreparedStatement statement = mConnection.prepareStatement(sql)) {
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                String configurationName = rs.getString(1);
                result.add(configurationName);
            }
        } catch (SQLException aE) {
            LOG.error(aE, "Error getConfigurationNames: ");
        } finally {
            mWatch.stop();
        }
        return result;
    }

    @NotNull
    public CStringProperties getProperties(@NotNull final String aConfigurationName) {
        CStringProperties result = new CStringProperties();
        if(isClosed()) {
            return result;
        }
        
        // Only rows with disabled exactly false are returned. The result is empty, not null, when
        // nothing matches, the connection is closed or the query fails.
        String sql = "SELECT key, value FROM configuration WHERE configuration_name=? AND disabled=false";
        mWatch.start();
        try (PreparedStatement statement = mConnection.prepareStatement(sql)) {
            statement.setString(1, aConfigurationName);
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                String key = rs.getString(1);
                String value = rs.getString(2);
                result.put(key, value);
            }
        } catch (SQLException aE) {
            LOG.error(aE, "Error getProperties: ");
        } finally {
            mWatch.stop();
        }
        return result;
    }

    /**
     * Returns null both when no enabled row exists and on SQLException; unlike the two readers
     * above, it does not check isClosed first.
     */
    public CConfigurationDto getRecord(final String aConfigurationName, final String aKey) {
        String sql = "SELECT value FROM configuration WHERE configuration_name=? AND key=? AND disabled=false";
        mWatch.start();
        CConfigurationDto result = null;
        try (PreparedStatement statement = mConnection.prepareStatement(sql)) {
            statement.setString(1, aConfigurationName);
            statement.setString(2, aKey);
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                String value = rs.getString(1);
                result = new CConfigurationDto(aConfigurationName, aKey, value);
            }
        } catch (SQLException aE) {
            LOG.error(aE, "Error getRecord: ");
            result = null;
        } finally {
            mWatch.stop();
        }
        return result;
    }

    public void insert(CConfigurationDto aDto) {
        insert(aDto.getConfigurationName(), aDto.getKey(), aDto.getValue());
    }

    public void insert(String aConfigurationName, String aKey, String aValue) {
        // disabled is set to false here, so the new row is read as enabled.
        String sql = "INSERT INTO configuration (configuration_name,key,value,disabled) VALUES (?,?,?,false)";
           
        mWatch.start();
        try (PreparedStatement statement = mConnection.prepareStatement(sql)) {
            statement.setString(1, aConfigurationName);
            statement.setString(2, aKey);
            statement.setString(3, aValue);
            statement.executeUpdate();
        } catch (SQLException aE) {
            LOG.error(aE, "Error insert: ");
        } finally {
            mWatch.stop();
        }
    }

    public void insert(final String aConfigurationName, CStringProperties aProperties) {
        // Each key is inserted by its own statement, so a failing key is logged and the remaining
        // keys are still inserted.
        for (String key : aProperties.getKeys()) {
            insert(aConfigurationName, key, aProperties.get(key));
        }
    }

    private boolean isClosed() {
        boolean result = true;
        try {
            // If the check itself throws, result stays true and the connection is treated as
            // closed.
            result = mConnection.isClosed();
        } catch(SQLException aIgnore) {
        }
        
        if(result) {
            LOG.warn("ConfigurationTable is closed.");
        }
        return result;
    }

    void updateProperty(final String aConfigurationName, final String aKey, final String aValue) {
        // Changes the value only and leaves disabled as it is; if no row matches, nothing is
        // written and no row is created.
        String sql = "UPDATE configuration SET value=? WHERE configuration_name=? AND key=?";
           
        mWatch.start();
        try (PreparedStatement statement = mConnection.prepareStatement(sql)) {
            statement.setString(1, aValue);
            statement.setString(2, aConfigurationName);
            statement.setString(3, aKey);            
            statement.executeUpdate();
        } catch (SQLException aE) {
            LOG.error(aE, "Error updateProperty: ");
        } finally {
            mWatch.stop();
        }        
    }
}
