/*
 * Checks the warehouse path. A Host built with a readable properties file gives scripts a
 * warehouse object and session.initializeWarehouse. That call reads a tables document from the
 * Tables subfolder of the host's folder and writes it into an in-memory H2 database. The test then
 * queries that database over its own connection.
 */
package gpsc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gpsc.GPSCException;
import gpsc.Host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after the host's connection closes,
	 * so the test's later connection still sees the tables.
	 */
	private static final String URL = "jdbc:h2:mem:warehouse;DB_CLOSE_DELAY=-1";

	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	private Host host(String props) throws Exception
	{
		// With false in third place, the constructor reads the properties file, which the second
		// test relies on.
		return new Host(props, tmp.getRoot(), false, new PrintStream(out, true), System.err,
			new ByteArrayInputStream(new byte[0]));
	}

	@Test
	public void warehouseTablesFromTheModelDirectory() throws Exception
	{
		File props = tmp.newFile("warehouse.properties");
		// "password=" with nothing after it gives an empty password, matching the empty string
		// used when connecting below.
		Files.writeString(props.toPath(), "url=" + URL + "\nuser=sa\npassword=\n");
		tmp.newFolder("Tables");
		Files.writeString(tmp.newFile("Tables/tables.xml").toPath(), "<tables><table name='jobs'>"
			+ "<row id='1' size='big'/><row id='2'/></table><table name='servers'><row name='s1'/></table></tables>");
		// The root element is never closed, so this file cannot be parsed.
		Files.writeString(tmp.newFile("Tables/bad.xml").toPath(), "<tables>");

		// Loading tables.xml twice must give true both times, because each load drops and
		// recreates the tables. A missing file and a malformed file must each give false, so the
		// || prints false.
		host(props.getPath()).executeScript("print(typeof warehouse);"
			+ "print(session.initializeWarehouse('tables.xml') && session.initializeWarehouse('tables.xml'));"
			+ "print(session.initializeWarehouse('nothere.xml') || session.initializeWarehouse('bad.xml'))");
		assertEquals("object\ntrue\nfalse\n", out.toString());

		try (Connection c = DriverManager.getConnection(URL, "sa", ""))
		{
			ResultSet rs = c.createStatement().executeQuery("SELECT id, size FROM jobs ORDER BY id");
			assertTrue(rs.next());
			assertEquals("big", rs.getString("size"));
			assertTrue(rs.next());
			// Row 2 has no size attribute, so its column holds SQL NULL rather than an empty
			// string.
			assertEquals(null, rs.getString("size"));
			assertFalse(rs.next());
			rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM servers");
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	public void unreadablePropertiesFileIsNamed() throws Exception
	{
		try
		{
			// Building the host must fail at once, with a message that names the missing file.
			host(new File(tmp.getRoot(), "nothere.properties").getPath());
			fail("host built without properties");
		}
		catch(GPSCException e)
		{
			assertTrue(e.getMessage().contains("nothere.properties"));
		}
	}
}
