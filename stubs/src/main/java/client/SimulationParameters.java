/* Stand-in for the simulation host (client, server, result monitor): it does not simulate. */
package client;

/**
*  Where a simulation runs and reports, and over which time span.
*/
public class SimulationParameters
{
	private String serverIP;
	private int serverPort;
	private boolean serverIsLocal;
	private String resultIP;
	private int resultPort;
	private boolean resultIsLocal;
	private boolean logging;
	private double startTime;
	private double endTime;
	private long seed;

	public SimulationParameters(String serverIP, int serverPort, boolean serverIsLocal, String resultIP,
		int resultPort, boolean resultIsLocal, boolean logging, double startTime, double endTime, long seed)
	{
		this.serverIP = serverIP;
		this.serverPort = serverPort;
		this.serverIsLocal = serverIsLocal;
		this.resultIP = resultIP;
		this.resultPort = resultPort;
		this.resultIsLocal = resultIsLocal;
		this.logging = logging;
		this.startTime = startTime;
		this.endTime = endTime;
		this.seed = seed;
	}

	public String getServerIP()
	{
		return serverIP;
	}

	public int getServerPort()
	{
		return serverPort;
	}

	public boolean getServerIsLocal()
	{
		return serverIsLocal;
	}

	public String getResultIP()
	{
		return resultIP;
	}

	public int getResultPort()
	{
		return resultPort;
	}

	public boolean getResultIsLocal()
	{
		return resultIsLocal;
	}

	public boolean getLogging()
	{
		return logging;
	}

	public double getStartTime()
	{
		return startTime;
	}

	public double getEndTime()
	{
		return endTime;
	}

	public long getSeed()
	{
		return seed;
	}
}
