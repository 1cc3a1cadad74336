/* Stand-in for the simulation host (client, server, result monitor): it does not simulate. */
package server;

import gpal.Measure;
import gpal.Net;
import gpal.SCPNet;
import gpal.util.StringHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
*  Answers each request with the values of the net's measures, taken from its initial marking.
*/
public class Server
{
	private ServerSocket socket;
	private File modelDirectory;
	private PrintStream out;
	private PrintStream err;
	private volatile Thread activeThread;

	/**
	* @throws IOException if the port cannot be bound
	*/
	public Server(int port, File modelDirectory, PrintStream out, PrintStream err) throws IOException
	{
		socket = new ServerSocket(port);
		this.modelDirectory = modelDirectory;
		this.out = out;
		this.err = err;
	}

	/**
	* Answers requests until deactivate() is called.
	*/
	public void activate()
	{
		activeThread = Thread.currentThread();
		while(!socket.isClosed())
		{
			try (Socket client = socket.accept())
			{
				answer(client);
			}
			catch(Exception e)
			{
				if(!socket.isClosed())
					e.printStackTrace(err);
			}
		}
	}

	/**
	* Closes the socket and waits until activate() has returned, so the port is free again.
	*/
	public void deactivate() throws IOException, InterruptedException
	{
		socket.close();
		Thread t = activeThread;
		if(t != null && t != Thread.currentThread())
			t.join();
	}

	/**
	* Writes the measures' values to &lt;net&gt;.result/results.log, sends them to the result monitor
	* if the request names one, and answers them to the client.
	*/
	private void answer(Socket client) throws IOException
	{
		BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(),
			StandardCharsets.UTF_8));
		File netFile = new File(request.readLine());
		String monitor = request.readLine();

		Net net = new SCPNet(netFile, true);
		StringBuilder results = new StringBuilder();
		for(Measure m : net.getMeasures())
			results.append(m.getName()).append('=').append(value(net, m.getExpression())).append('\n');
		byte[] bytes = results.toString().getBytes(StandardCharsets.UTF_8);

		File dir = new File(modelDirectory, StringHelper.getFName(netFile.getName()) + ".result");
		dir.mkdirs();
		Files.write(new File(dir, "results.log").toPath(), bytes);
		out.println("Results of " + netFile + " written to " + dir);

		if(monitor != null && !monitor.isEmpty())
		{
			int idx = monitor.lastIndexOf(':');
			try (Socket s = new Socket(monitor.substring(0, idx), Integer.parseInt(monitor.substring(idx + 1))))
			{
				s.getOutputStream().write(bytes);
			}
			catch(IOException e)
			{
				err.println("Could not reach the result monitor at " + monitor);
			}
		}
		client.getOutputStream().write(bytes);
	}

	/**
	* "#P" is place P's marking, a number is itself, anything else NaN.
	*/
	private static double value(Net net, String expression)
	{
		try
		{
			if(expression.startsWith("#"))
				return Double.parseDouble(net.findPlaceByName(expression.substring(1)).getInitialMarking());
			return Double.parseDouble(expression);
		}
		catch(RuntimeException e)
		{
			return Double.NaN;
		}
	}
}
