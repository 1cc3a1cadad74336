/*
 * Loads the url, user and password keys from a properties file once, in the constructor. Each
 * later call of getHandlerInstance opens a new JDBC connection through DriverManager with those
 * keys and wraps it in a fresh DataHandler. Both the read and the connect failures are rethrown as
 * GPSCException, naming the file or the url.
 */
package gpsc.data;

import gpsc.GPSCException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
*  Reads the data integration properties (url, user, password) and opens the
*  database connection for the DataHandler.
*/
public class DataInitializer
{
	private Properties props = new Properties();

	/**
	* Creates a new DataInitializer
	* @param propertiesFile the adaptor properties file
	* @throws GPSCException if the file cannot be read
	*/
	public DataInitializer(String propertiesFile) throws GPSCException
	{
		try (InputStream in = new FileInputStream(propertiesFile))
		{
			// A key that is absent from the file later gives null from getProperty. A line such as
			// "password=" gives an empty string instead.
			props.load(in);
		}
		catch(IOException e)
		{
			throw new GPSCException("Could not read properties file '" + propertiesFile + "'.", e);
		}
	}

	/**
	* Connects to the database the properties name.
	* @return a DataHandler on that connection
	* @throws GPSCException if the connection fails
	*/
	public DataHandler getHandlerInstance() throws GPSCException
	{
		try
		{
			// Every call opens a separate connection, and ownership of it passes to the returned
			// handler.
			return new DataHandler(DriverManager.getConnection(props.getProperty("url"),
				props.getProperty("user"), props.getProperty("password")));
		}
		catch(SQLException e)
		{
			throw new GPSCException("Could not connect to '" + props.getProperty("url") + "'.", e);
		}
	}
}
