/*
 * Exercises Host end to end in two ways. The command line runs in a separate JVM, where its exit
 * status, stdout and stderr are checked. In-process hosts capture output and take scripted console
 * bytes, or a Swing helper thread answers their dialogs. Scripts reach the interactive helpers
 * through gpsc_instance, and JSGateway's object binding and script errors are checked as well. The
 * temporary folder serves both as the working directory and as the folder handed to Host.
 */
package gpsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gpsc.js.JSGateway;

import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HostTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Collects everything the in-process hosts print. A test that builds several hosts shares it
	 * between them, which is why it is reset between checks.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	private Host host(String input, Frame frame) throws Exception
	{
		// The input bytes feed the console reads. A null frame leads to console prompts and a real
		// frame to dialogs, as the two interactive tests show. The named properties file never
		// exists; DataTest shows that a Host built with false in third place reads it and fails
		// when it is missing.
		return new Host("x.properties", tmp.getRoot(), true, new PrintStream(out, true), System.err,
			new ByteArrayInputStream(input.getBytes()), frame);
	}

	/** Runs gpsc.Host in its own JVM, as the launcher does; returns the exit status and output. */
	private String[] gpsc(String... args) throws Exception
	{
		// Starts java from the running JVM's home with the same classpath, so the child process
		// loads exactly the classes under test.
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"), "gpsc.Host"));
		cmd.addAll(Arrays.asList(args));
		// The working directory is the temporary folder, so relative names such as run.js and
		// missing.js resolve inside it.
		Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).start();
		// Closing the child's stdin gives it end-of-input at once, so nothing can block waiting
		// for console input.
		p.getOutputStream().close();
		String stdout = new String(p.getInputStream().readAllBytes());
		String stderr = new String(p.getErrorStream().readAllBytes());
		// Returns the exit status as a string, then stdout, then stderr, and the assertions index
		// them in that order.
		return new String[] { String.valueOf(p.waitFor()), stdout, stderr };
	}

	@Test
	public void commandLineRunsTheScriptWithItsArguments() throws Exception
	{
		// The script prints its two arguments joined by '+', and its last expression evaluates to
		// 42, which the launcher is expected to report as a result line.
		Files.writeString(tmp.newFile("run.js").toPath(), "print(arguments[0] + '+' + arguments[1]); 6 * 7");
		String[] r = gpsc("-i", "x.properties", "-m", "models", "-s", "run.js", "a", "b");
		assertEquals("0", r[0]);
		assertTrue(r[1], r[1].startsWith("a+b\n"));
		assertTrue(r[1], r[1].contains("JavaScript-Result: 42"));

		// A missing script must be reported on stderr and must produce no result line on stdout.
		r = gpsc("-i", "x.properties", "-m", "models", "-s", "missing.js");
		assertTrue(r[2], r[2].contains("Could not read script file 'missing.js'"));
		assertFalse(r[1], r[1].contains("JavaScript-Result"));
	}

	@Test
	public void commandLineUsageErrorsExitWithStatus2() throws Exception
	{
		// The three argument sets lack -m, lack -s, and use the unknown option -q. Each one must
		// print the usage line and exit with status 2.
		for(String[] args : new String[][] { { "-i", "x.properties", "-s", "run.js" },
			{ "-i", "x.properties", "-m", "models" }, { "-q", "run.js" } })
		{
			String[] r = gpsc(args);
			assertEquals(String.join(" ", args), "2", r[0]);
			assertTrue(r[2], r[2].contains("usage: gpsc [Options] <jsfile> [jsarguments]"));
		}
	}

	@Test
	public void consoleInputReachesTheScript() throws Exception
	{
		// getLine must return "Ada" with the CRLF stripped, and the next line "xY" answers the
		// choice with true. Both prompts go to out, the choice prompt in the form "Go
		// on?([y]es/[n]o)".
		host("Ada\r\nxY", null).executeScript(
			"print(gpsc_instance.getLine('Name?') + ' ' + gpsc_instance.choice('Go on?', 'yes', 'no'))");
		assertEquals("Name?\nGo on?([y]es/[n]o)\nAda true\n", out.toString());

		out.reset();
		// A plain "n" answers the choice with false.
		host("n", null).executeScript("print(gpsc_instance.choice('Go on?', 'yes', 'no'))");
		assertTrue(out.toString().endsWith("false\n"));
	}

	@Test
	public void dialogsBringTheInputBackWithAFrame() throws Exception
	{
		Frame frame = new Frame();
		// executeScript blocks the test thread until the dialogs are answered, so a second thread
		// plays the user. It types Ada and presses OK, then presses "no" for the choice.
		Thread user = new Thread(() -> {
			try
			{
				press("OK", "Ada");
				press("no", null);
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		user.start();
		host("", frame).executeScript(
			"print(gpsc_instance.getLine('Name?') + ' ' + gpsc_instance.choice('Go on?', 'yes', 'no'))");
		// Joining waits for the helper thread to finish before out is checked. With a frame, only
		// the script's own print reaches out, and no prompts do.
		user.join();
		frame.dispose();
		assertEquals("Ada false\n", out.toString());
	}

	/** Waits for a shown dialog, types the text if given and presses the button with that label. */
	private static void press(String label, String text) throws Exception
	{
		// Polls at most 200 times, 50 ms apart, which gives about ten seconds for the dialog to
		// appear before the test fails.
		for(int i = 0; i < 200; i++)
		{
			for(Window w : Window.getWindows())
			{
				if(w instanceof JDialog && w.isShowing() && find(w, AbstractButton.class, label) != null)
				{
					// Typing and clicking run on the Swing event thread through invokeAndWait, so
					// the dialog has reacted to the click before press returns.
					SwingUtilities.invokeAndWait(() -> {
						if(text != null)
							find(w, JFormattedTextField.class, null).setText(text);
						find(w, AbstractButton.class, label).doClick();
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no dialog with " + label);
	}

	/**
	 * Searches the component tree depth-first and returns the first component of the given type.
	 * When label is non-null, the child is cast to AbstractButton to compare its text, so a label
	 * may only be passed together with a button type.
	 */
	private static <T extends java.awt.Component> T find(java.awt.Container c, Class<T> type, String label)
	{
		for(java.awt.Component child : c.getComponents())
		{
			if(type.isInstance(child) && (label == null || label.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if(child instanceof java.awt.Container)
			{
				T found = find((java.awt.Container) child, type, label);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void scriptsBindObjectsSourceFilesAndThrow() throws Exception
	{
		File lib = tmp.newFile("lib.js");
		Files.writeString(lib.toPath(), "var twice = function(x) { return 2 * x; };");
		Host host = host("", null);
		JSGateway gateway = host.getJSGateway();
		// Binds a Java list under the script name "thing", and the script below then reads element
		// 0 from it.
		gateway.addObject(new ArrayList<String>(List.of("obj")), "thing");
		try
		{
			// The gateway's reserved session name must be refused with a GPSCException whose
			// message names 'session'.
			gateway.addObject("x", JSGateway.SESSION_NAME);
			fail("reserved name accepted");
		}
		catch(GPSCException e)
		{
			assertTrue(e.getMessage().contains("Reserved name 'session'"));
		}

		// sourceJsFile evaluates lib.js into the same scope, so twice is defined for the print
		// that follows. The expected output is "obj" joined to 42.
		host.executeScript("gpsc_instance.sourceJsFile('" + lib + "'); print(thing.get(0) + twice(21))");
		assertEquals("obj42\n", out.toString());

		try
		{
			// A new host shares out. Its script throws from session.throwException before its
			// print, so out must still hold only the earlier line.
			host("", null).executeScript("session.throwException('msg'); print('after')");
			fail("script went on");
		}
		catch(RuntimeException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("JAVASCRIPT ERROR: msg"));
		}
		assertEquals("obj42\n", out.toString());
	}
}
