package gpsc;

import gpsc.data.DataHandler;
import gpsc.data.DataInitializer;
import gpsc.js.JSGateway;

import jargs.gnu.CmdLineParser;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.mozilla.javascript.JavaScriptException;

/**
*  The Host class is the study controller's central class.
*  It parses the arguments and starts the execution of the script.
*/
public class Host
{
	/**
	* The data handler; stays null if data integration is skipped.
	*/
	private DataHandler dataHandler;

	/**
	* The data handler's initializer, created from the adaptor properties file.
	*/
	private DataInitializer dataInitializer;

	private JSGateway jsgateway;

	/**
	* Creates a new Host
	* @param adaptorPropertiesFile
	* @param skipIntegration
	* @throws IllegalArgumentException
	* @throws JavaScriptException
	*/
	public Host(String adaptorPropertiesFile, File modelDir, boolean skipIntegration, PrintStream out, PrintStream err, 
		InputStream in) throws IllegalArgumentException, JavaScriptException
	{
		// Delegates with no script arguments and no frame.
		this(adaptorPropertiesFile, modelDir, null, skipIntegration, out, err, in, null);
	}

	/**
	* Creates a new Host
	* @param adaptorPropertiesFile
	* @param skipIntegration
	* @throws IllegalArgumentException
	* @throws JavaScriptException
	*/
	public Host(String adaptorPropertiesFile, File modelDir, boolean skipIntegration, PrintStream out, PrintStream err,
		InputStream in, Frame frame) throws IllegalArgumentException, JavaScriptException
	{
		this(adaptorPropertiesFile, modelDir, null, skipIntegration, out, err, in, frame);
	}

	/**
	* Creates a new Host
	* @param adaptorPropertiesFile
	* @param skipIntegration
	* @throws IllegalArgumentException
	* @throws JavaScriptException
	*/
	public Host(String adaptorPropertiesFile, File modelDir, String argv[], boolean skipIntegration, PrintStream out, 
		PrintStream err, InputStream in) throws IllegalArgumentException, JavaScriptException
	{
		this(adaptorPropertiesFile, modelDir, argv, skipIntegration, out, err, in, null);
	}

	/**
	* Creates a new Host
	* @param adaptorPropertiesFile
	* @param skipIntegration
	* @throws IllegalArgumentException
	* @throws JavaScriptException
	*/
	public Host(String adaptorPropertiesFile, File modelDir, String argv[], boolean skipIntegration, PrintStream out, 
		PrintStream err, InputStream in, Frame frame) 
		throws IllegalArgumentException, JavaScriptException
	{

		// This check runs before the skip flag is looked at, so a properties file name is required
		// even when integration will be skipped.
		if(adaptorPropertiesFile == null)
			throw new IllegalArgumentException("Properties file missing. Please provide a valid props file.");

		// When integration is skipped, no DataInitializer is built, so both data fields stay null
		// and the gateway is handed a null data handler.
		if(!skipIntegration)
		{
	        dataInitializer = new DataInitializer(adaptorPropertiesFile); 
			dataHandler = dataInitializer.getHandlerInstance();
		}

		jsgateway = new JSGateway(dataHandler, modelDir, argv, out, err, in, frame);
	}
	
	/**
	* Execute the script, which is passed as a string, and close the gateway afterwards.
	* @param script
	* @throws IllegalArgumentException
	* @throws JavaScriptException
	*/
	public void executeScript(String script) throws IllegalArgumentException, JavaScriptException
	{
		if(script == null)
			throw new IllegalArgumentException("Provided script == null!");

		try
		{
			jsgateway.executeScript(script);
		}
		finally
		{
			// The gateway is closed as soon as the script returns or throws, so one Host is meant
			// to run a single script.
			jsgateway.close();
		}
	}

	public JSGateway getJSGateway()
	{
		return jsgateway;
	}

	/**
	* Read the script from the file with name scriptFile into a string.
	* @param scriptFile
	* @return String containing the script from scriptFile.
	* @throws GPSCException if the file cannot be read
	*/
	public String readInputFile(String scriptFile)
	{
		if(scriptFile == null)
			throw new IllegalArgumentException("Script file missing. Please provide a valid script file."); 

		String content = "";
		String line = "";

		try (BufferedReader in = new BufferedReader(new FileReader(scriptFile)))
		{
			line = in.readLine();
		
			while (line != null)
			{
				// Every line gets a "\n" appended, so line endings become LF and a last line gains
				// one; for example "a\r\nb" reads as "a\nb\n".
				content += line;
				content += "\n";
				line = in.readLine();
			}
		}
		catch (IOException ioe)
		{
			throw new GPSCException("Could not read script file '" + scriptFile + "'.", ioe);
		}
		return content;
	}

	/**
	* Program Entry Point
	* @param args command-line arguments
	*/
	public static void main(String[] args)
	{
		CmdLineParser parser = new CmdLineParser();
		CmdLineParser.Option integrationPropsOption = 
			parser.addStringOption('i', "integration-props");
		CmdLineParser.Option modelDirOption = 
			parser.addStringOption('m', "modeldir");
		CmdLineParser.Option skipIntegrationOption = 
			parser.addBooleanOption('s', "skip-integration");

		try
		{
			parser.parse(args);
		}
		catch ( CmdLineParser.OptionException ex )
		{
			System.err.println(ex.getMessage());
			printUsage();
			// Every usage error ends the process with status 2.
			System.exit(2);
		}	

		String adaptorProps =
		   (String) parser.getOptionValue(integrationPropsOption);
		
		String modelDirStr = 
		   (String) parser.getOptionValue(modelDirOption);
		
		// Both -i and -m are required here, although the constructor only insists on the
		// properties file.
		if(adaptorProps == null || modelDirStr == null)
		{
			printUsage();
			System.exit(2);
		}
		
		File modelDir = new File(modelDirStr);

		// A boolean option's value is null when the flag is absent, so a non-null value means -s
		// was given.
		boolean skipIntegration = parser.getOptionValue(skipIntegrationOption) != null; 

		String scriptFile = null;

		// The first non-option argument is the script file; without one, usage is printed and the
		// process exits.
		if(parser.getRemainingArgs().length >= 1)
			scriptFile = parser.getRemainingArgs()[0];
		else
		{
			printUsage();
			System.exit(2);
		}

		// all remaining arguments after the script file are passed on to the script
		String[] jsargs = new String[parser.getRemainingArgs().length - 1];
		// Arguments after the script file go to the script; "run.js a b" gives jsargs {"a","b"},
		// and "run.js" alone gives an empty array and skips the copy.
		if(parser.getRemainingArgs().length > 1)
			System.arraycopy(parser.getRemainingArgs(), 1, jsargs, 0, parser.getRemainingArgs().length - 1);

		try 
		{
			// Uses the constructor without a Frame, so the gateway gets a null frame.
			Host myHost = new Host(adaptorProps, modelDir, jsargs, skipIntegration, System.out, System.err, 
				System.in);
			myHost.executeScript(myHost.readInputFile(scriptFile));
		}
		catch(Exception e)
		{
			// Failures while constructing, reading or running are only printed; main does not
			// rethrow them.
			e.printStackTrace(System.err);
		}
	}

	protected static void printUsage()
	{
		System.err.println("");
		System.err.println("usage: gpsc [Options] <jsfile> [jsarguments]");
		System.err.println("");
		System.err.println(" Options:");
		System.err.println("       -i, --integration-props");
		System.err.println("              Data Integration properties file");
		System.err.println("       -m, --modeldir");
		System.err.println("              Directory to search for SCPN models and libs");
		System.err.println("       -s, --skip-integration");
		System.err.println("              If specified, data integration will be skipped");		
		System.err.println("");
	}	
}
