/*
 * Runs a one-place net through the gateway's simulation calls, against the simulation host found
 * on the classpath. It then checks how getValue reads the measure values a run leaves in
 * <net>.result/results.log next to the net. A second test covers SimulationManager's bookkeeping
 * of named simulations.
 */
package gpsc.simulation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import client.SimulationParameters;

import gpsc.GPSCException;
import gpsc.Host;
import gpsc.js.JSGateway;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimulationTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Port 0 lets the operating system choose a free port. The socket is closed again before the
	 * port is used.
	 */
	private static int freePort() throws IOException
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	@Test
	public void simulationWritesResultsThatGetValueReads() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Host host = new Host("x.properties", tmp.getRoot(), true, new PrintStream(out, true), System.err,
			new ByteArrayInputStream(new byte[0]));
		File log = new File(tmp.getRoot(), "net.result/results.log");
		// The arguments are, in order: server host and port, the server-is-local flag, result host
		// and port, the result-is-local flag, logging, start time 0, end time 100 and seed 1.
		String params = "new Packages.client.SimulationParameters('localhost', " + freePort() + ", true, 'localhost', "
			+ freePort() + ", true, false, 0, 100, 1)";
		// Queue starts with 3 tokens, so Busy (#Queue) reports 3.0 and Rate reports its constant
		// 0.5. The log is deleted before the second run, so later reads come from what that run
		// writes.
		host.executeScript("var net = session.createNet();"
			+ "session.addPlace(net, 'Queue', 'int', '0', 'FIFO', 'false', '3');"
			+ "session.addMeasure(net, 'Busy', '#Queue');"
			+ "session.addMeasure(net, 'Rate', '0.5');"
			+ "session.exportNet(net, '" + new File(tmp.getRoot(), "net.xml") + "');"
			+ "gpsc_instance.startSimulation('net.xml', " + params + ");"
			+ "print(gpsc_instance.getValue('Busy', 'net.xml'));"
			+ "new java.io.File('" + log + "').delete();"
			+ "gpsc_instance.startSimulationNoResultmonitor('net.xml', " + params + ");");
		assertTrue(out.toString(), out.toString().contains("Busy=3.0\nRate=0.5\n3\n"));

		JSGateway gateway = host.getJSGateway();
		// Counts the process's open file descriptors through /proc/self/fd, which exists only on
		// Linux. If 20 reads leave fewer than 10 new descriptors, getValue must be closing the log
		// each time.
		int open = new File("/proc/self/fd").list().length;
		// The log was deleted before the run without result monitor, so getting 0.5 here shows
		// that run wrote it again.
		for(int i = 0; i < 20; i++)
			assertEquals(0.5, gateway.getValue("Rate", "net.xml"), 0);
		assertTrue("file handles left open", new File("/proc/self/fd").list().length < open + 10);
		try
		{
			// A measure that is missing from the log must raise a GPSCException that names it.
			gateway.getValue("Idle", "net.xml");
			fail("unknown measure found");
		}
		catch(GPSCException e)
		{
			assertTrue(e.getMessage().contains("Idle"));
		}
		try
		{
			// A net that was never simulated has no other.result folder, so getValue must throw an
			// IOException that names it.
			gateway.getValue("Busy", "other.xml");
			fail("results of a net never simulated found");
		}
		catch(IOException e)
		{
			assertTrue(e.getMessage().contains("other.result"));
		}
	}

	@Test
	public void managerAddsStartsWaitsAndRemoves() throws Exception
	{
		SimulationManager manager = new SimulationManager();
		SimulationParameters params = new SimulationParameters("localhost", 1, false, null, 2, false, false, 0, 1, 1);
		manager.addSimulation("a", new File("a.xml"), params);
		manager.addSimulation("b", new File("b.xml"), params);
		// A second simulation named "a" does not add a new entry, so only the names a and b are
		// listed.
		manager.addSimulation("a", new File("c.xml"), params);
		assertArrayEquals(new String[] { "a", "b" }, manager.listSimulations());

		// Only a simulation that has been started is listed as active.
		manager.startSimulation("a");
		assertArrayEquals(new String[] { "a" }, manager.listActiveSimulations());
		manager.removeSimulation("b");
		assertFalse(manager.exists("b"));

		// Once all simulations have been waited for, none remain counted.
		manager.waitForAllSimulations();
		assertEquals(0, manager.getSimCount());
	}
}
