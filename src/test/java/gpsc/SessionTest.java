/*
 * Tests Session as the builder and query layer over gpal nets. It covers adding elements, finding
 * them by name or by generated id, exporting to XML and loading back, listing faults, and using
 * modules from an imported library. Each test starts from a fresh Session rooted in the temporary
 * folder and an empty net from createNet().
 */
package gpsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gpal.Place;
import gpal.SCPNet;
import gpal.SubstitutionTransition;
import gpal.Transition;
import gpal.modules.Module;
import gpal.modules.ModuleInstance;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SessionTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Session session;
	private SCPNet net;

	@Before
	public void setUp()
	{
		session = new Session(tmp.getRoot(), null);
		net = session.createNet();
	}

	/** A sound net: place Queue, transitions start and serve, a loop of arcs and a measure. */
	private void build()
	{
		// Queue is the first place and so gets the id P1. Its last argument, "2", is the initial
		// marking that the reload check reads back.
		Place queue = session.addPlace(net, "Queue", "int", "0", "FIFO", "false", "2");
		// The transition ids count across all kinds of transition: start becomes T1, serve T2 and
		// the substitution transition sub T3.
		Transition start = session.addImmediateTransition(net, "start", "1", "1");
		Transition serve = session.addTimedTransition(net, "serve", "1.5");
		session.addInputArc(net, queue, start, "1");
		session.addOutputArc(net, serve, queue, "1");
		session.addDefinition(net, "N", "3");
		session.addMeasure(net, "Busy", "#Queue");
		session.createReplication(session.addSubstitutionTransition(net, "sub"));
	}

	@Test
	public void buildAndFindTheNetsElements()
	{
		build();
		// assertSame proves that the lookup by name and the lookup by generated id return the very
		// same object.
		assertSame(session.getPlaceByName(net, "Queue"), session.getPlaceWithId(net, "P1"));
		assertSame(session.getImmediateTransitionWithName(net, "start"), session.getImmediateTransitionWithId(net, "T1"));
		assertSame(session.getTimedTransitionWithName(net, "serve"), session.getTimedTransitionWithId(net, "T2"));
		assertSame(session.getSubstitutionTransitionWithName(net, "sub"), session.getSubstituionTransitionWithId(net, "T3"));
		// Each kind-specific lookup returns null for a transition of another kind, even when the
		// name or id exists in the net.
		assertNull(session.getTimedTransitionWithName(net, "start"));
		assertNull(session.getImmediateTransitionWithId(net, "T3"));
		assertEquals("3", session.getDefinitionByName(net, "N").getExpression());
		assertEquals("#Queue", session.getMeasureByName(net, "Busy").getExpression());
		assertEquals("real", session.getAttribute(session.addRecordTokentype(net, "Job"), "size", "real").getType());
	}

	/**
	 * "long" is not one of the basic tokentypes int, real, string and bool, so resolving the
	 * attribute must throw.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void attributeOfAnUnknownTypeIsRefused()
	{
		session.getAttribute(session.addRecordTokentype(net, "Job"), "size", "long");
	}

	@Test
	public void exportedNetLoadsBack() throws Exception
	{
		build();
		String file = new File(tmp.getRoot(), "net.xml").getPath();
		assertTrue(session.exportNet(net, file));

		// The bare name resolves against the session's folder, which is where the export wrote it.
		SCPNet loaded = session.createNet("net.xml");
		assertEquals("2", session.getPlaceByName(loaded, "Queue").getInitialMarking());
		assertEquals("1.5", session.getTimedTransitionWithId(loaded, "T2").getDelay());
		assertEquals(1, session.getSubstitutionTransitionWithName(loaded, "sub").getReplications().size());
		assertNotNull(session.getMeasureByName(loaded, "Busy"));
		// An empty array means the reloaded net has no faults.
		assertArrayEquals(new String[0], session.checkNet(loaded));
	}

	@Test
	public void missingNetFileGivesAnEmptyNet()
	{
		// A missing file gives an empty net rather than an exception.
		SCPNet empty = session.createNet("nothere.xml");
		assertNull(session.getPlaceByName(empty, "Queue"));
		assertArrayEquals(new String[0], session.checkNet(empty));
	}

	@Test
	public void checkListsEachFault()
	{
		build();
		assertArrayEquals(new String[0], session.checkNet(net));

		// Declaring the record type Job makes Job a known tokentype, so the place below raises no
		// fault.
		session.addRecordTokentype(net, "Job");
		session.addPlace(net, "Jobs", "Job", "0", "FIFO", "false", "0");
		assertEquals(0, session.checkNet2(net).length);

		// This place repeats the name Queue and uses the undeclared type Task, so it yields two
		// faults.
		Place dup = session.addPlace(net, "Queue", "Task", "0", "FIFO", "false", "0");
		Transition start = session.addTimedTransition(net, "start", "1");
		// An inscription of only blank characters counts as empty, because check trims it first.
		session.addInputArc(net, dup, start, " ");
		session.addLibImport(net, "missing.xml");
		// Faults are listed in a fixed order: places, then transitions, then arcs, then libraries.
		assertArrayEquals(new String[] {
			"Place name 'Queue' is used more than once.",
			"Place 'Queue' has the unknown tokentype 'Task'.",
			"Transition name 'start' is used more than once.",
			"Arc between place 'Queue' and transition 'start' has an empty inscription.",
			"Library 'missing.xml' cannot be read." }, session.checkNet(net));
	}

	@Test
	public void modulesOfAnImportedLibrary() throws Exception
	{
		// The library defines module Server with input port in, output port out, implementation
		// fast, and parameters rate with default 1 and size with default 4.
		Files.writeString(tmp.newFile("lib.xml").toPath(), "<net><module name='Server'>"
			+ "<inputport name='in'/><outputport name='out'/><implementation name='fast'/>"
			+ "<parameter name='rate' default='1'/><parameter name='size' default='4'/></module></net>");
		session.addLibImport(net, "lib.xml");
		Module server = session.getModuleWithName(net, "Server");
		ModuleInstance s1 = session.createModuleInstance(net, server, "s1");

		// Pins are accepted only for a port of the matching direction. Asking for "out" as an
		// input, or for an unknown port, gives null.
		assertNotNull(session.addModuleInputPin(net, s1, "in"));
		assertNotNull(session.addModuleOutputPin(net, s1, "out"));
		assertNull(session.addModuleInputPin(net, s1, "out"));
		assertNull(session.addModuleOutputPin(net, s1, "nothere"));
		assertEquals("fast", session.selectModuleImplementation(s1, "fast"));
		// Setting rate overrides its default, size keeps its default of 4, and an unknown
		// parameter gives null.
		session.setModuleParameter(s1, "rate", "2");
		assertEquals("2", session.getModuleParameterValue(s1, "rate"));
		assertEquals("4", session.getModuleParameterValue(s1, "size"));
		assertNull(session.getModuleParameterValue(s1, "speed"));

		// The net is exported to a subfolder and reloaded by full path, and the Server module must
		// still be found there.
		String file = new File(tmp.newFolder("out"), "net.xml").getPath();
		assertTrue(session.exportNet(net, file));
		assertNotNull(session.getModuleWithName(session.createNet(file), "Server"));
	}
}
