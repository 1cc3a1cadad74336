/* Stand-in for the simulation host (client, server, result monitor): it does not simulate. */
package statisticclient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
*  Receives results from servers and, while visible, prints them to standard output.
*/
public class ResultMonitor extends Thread
{
	private ServerSocket socket;
	private volatile boolean visible = false;

	/**
	* @throws IOException if the port cannot be bound
	*/
	public ResultMonitor(int port) throws IOException
	{
		socket = new ServerSocket(port);
		setDaemon(true);
	}

	public void setStatisticClientIsVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void run()
	{
		while(true)
		{
			try (Socket sender = socket.accept())
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(sender.getInputStream(),
					StandardCharsets.UTF_8));
				for(String line = in.readLine(); line != null; line = in.readLine())
					if(visible)
						System.out.println(line);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
