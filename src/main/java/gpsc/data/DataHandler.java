/*
 * Copies each table element of a DOM document into a database table over one JDBC connection. For
 * each table it first gathers the union of attribute names over all rows as the column list. It
 * then drops and recreates the table with those columns and inserts every row through one prepared
 * statement. The connection comes from the caller and is never closed here, so it stays open for
 * the handler's whole life. The first SQLException stops the run and is rethrown as a
 * GPSCException.
 */
package gpsc.data;

import gpsc.GPSCException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
*  Writes the tables of a warehouse document into the database.
*/
public class DataHandler
{
	private Connection connection;

	public DataHandler(Connection connection)
	{
		this.connection = connection;
	}

	/**
	* Every table element of the document becomes a database table, replacing one of the same
	* name, with a VARCHAR column for each attribute of its rows and one record per row.
	* @param doc the warehouse document
	* @throws GPSCException on SQL errors
	*/
	public void initDocument(Document doc) throws GPSCException
	{
		// getElementsByTagName searches all descendants, so table elements nested anywhere under
		// the root count too, not only its direct children.
		NodeList tables = doc.getDocumentElement().getElementsByTagName("table");
		try (Statement stmt = connection.createStatement())
		{
			for(int t = 0; t < tables.getLength(); t++)
			{
				Element table = (Element) tables.item(t);
				String name = table.getAttribute("name");
				NodeList rows = table.getElementsByTagName("row");
				// The LinkedHashSet drops repeated names and keeps them in first-seen order. For
				// example, rows with id and size followed by a row with only id give the columns
				// id, size.
				Set<String> columns = new LinkedHashSet<String>();
				for(int r = 0; r < rows.getLength(); r++)
				{
					NamedNodeMap attrs = rows.item(r).getAttributes();
					for(int i = 0; i < attrs.getLength(); i++)
						columns.add(attrs.item(i).getNodeName());
				}

				// Dropping first makes loading the same document twice replace the earlier data
				// rather than fail on an existing table or add its rows a second time.
				stmt.executeUpdate("DROP TABLE IF EXISTS " + name);
				stmt.executeUpdate("CREATE TABLE " + name + " (" +
					columns.stream().map(c -> c + " VARCHAR(255)").collect(Collectors.joining(", ")) + ")");

				// There is one placeholder per column, in the set's order, so parameter index n
				// matches the n-th column. For jobs with id and size this gives "INSERT INTO jobs
				// (id, size) VALUES (?, ?)".
				String insert = "INSERT INTO " + name + " (" + String.join(", ", columns) + ") VALUES (" +
					String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
				try (PreparedStatement ps = connection.prepareStatement(insert))
				{
					for(int r = 0; r < rows.getLength(); r++)
					{
						Element row = (Element) rows.item(r);
						int idx = 1;
						// A row without a given attribute stores SQL NULL, not the empty string
						// that DOM getAttribute returns for a missing attribute. For example, row
						// id='2' becomes ('2', NULL).
						for(String column : columns)
							ps.setString(idx++, row.hasAttribute(column) ? row.getAttribute(column) : null);
						ps.executeUpdate();
					}
				}
			}
		}
		catch(SQLException e)
		{
			throw new GPSCException("Could not write the warehouse tables: " + e.getMessage(), e);
		}
	}
}
