/* Stand-in for the simulation host (client, server, result monitor): it does not simulate. */
package client;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
*  Asks the server for the results of a net and prints them.
*/
public class Client
{
	private File netFile;
	private SimulationParameters parameters;
	private PrintStream out;
	private PrintStream err;

	public Client(File netFile, SimulationParameters parameters, PrintStream out, PrintStream err)
	{
		this.netFile = netFile;
		this.parameters = parameters;
		this.out = out;
		this.err = err;
	}

	/**
	* Sends the request (the net file, then the result monitor's address or an empty line) and
	* prints each answered line.
	*/
	public void run() throws IOException
	{
		try (Socket socket = new Socket(parameters.getServerIP(), parameters.getServerPort()))
		{
			PrintStream request = new PrintStream(socket.getOutputStream(), true, "UTF-8");
			request.println(netFile.getAbsolutePath());
			request.println(parameters.getResultIP() == null ? "" :
				parameters.getResultIP() + ":" + parameters.getResultPort());

			BufferedReader answer = new BufferedReader(new InputStreamReader(socket.getInputStream(),
				StandardCharsets.UTF_8));
			String line = answer.readLine();
			if(line == null)
				err.println("No results for " + netFile);
			for(; line != null; line = answer.readLine())
				out.println(line);
		}
	}
}
