/*
 * Embeds a Rhino JavaScript interpreter with one context and one top-level scope. The constructor
 * publishes into that scope the output and error streams, the context, the scope, the class
 * loader, the gateway itself, a Session and, if given, the DataHandler, and then evaluates the
 * bundled startup script. Scripts call back into the gateway through the published instance to
 * read lines and yes/no answers (from the input stream when no frame is given, otherwise from
 * dialogs), to run simulations and to look up values in results.log files. The local ServerThread
 * belongs to each gateway, while the ResultMonitor is static and shared by all instances.
 */
package gpsc.js;

import client.Client;
import client.SimulationParameters;

import gpal.util.StringHelper;

import gpsc.GPSCException;
import gpsc.Session;
import gpsc.data.DataHandler;
import gpsc.simulation.ServerThread;
import gpsc.util.ChoiceDialog;
import gpsc.util.InputDialog;
import gpsc.util.Syslog;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;

import statisticclient.ResultMonitor;

public class JSGateway
{
  /**
   * Entered by the constructor on the constructing thread; close() releases it with Context.exit.
   */
  protected Context cx;
  /**
   * Every evaluation defines into this one scope: sourced files, resources and executeScript
   * strings. Names defined by one call remain visible to later ones.
   */
  protected Scriptable scope;
  /**
   * getLine and choice share this one reader, so characters one of them leaves unread are seen by
   * the next.
   */
  protected InputStreamReader inputReader;
  protected InputStream in;
  protected PrintStream out;
  protected PrintStream err;
  protected DataHandler dh;
  /**
   * When null, getLine and choice use the streams; otherwise they open dialogs on this frame.
   */
  protected Frame frame;
  /**
   * Relative net filenames and the per-net results directory are resolved against this directory,
   * which is also passed to Session and ServerThread.
   */
  protected File baseDir;
  /**
   * Created by a simulation call only while it is null; ended and reset to null after each client
   * run.
   */
  protected ServerThread server = null;
  /**
   * Shared by all gateways, created only while still null and never reset by this class.
   */
  protected static ResultMonitor monitor = null;

  public static final String PRINTER_NAME  = "gpsc_printer";
  public static final String OUT_NAME      = "gpsc_out";
  public static final String CONTEXT_NAME     = "gpsc_context";
  public static final String SCOPE_NAME    = "gpsc_scope";
  public static final String CLASSLOADER_NAME = "gpsc_classloader";
  public static final String JSGATEWAY_NAME = "gpsc_instance";
  public static final String SESSION_NAME  = "session";
  public static final String WAREHOUSE_NAME = "warehouse";
  /**
   * addObject refuses every name in this list, so scripts cannot have the bindings made by the
   * constructor replaced through it.
   */
  public static final String[] RESERVED_NAMES = { PRINTER_NAME, OUT_NAME,
    CONTEXT_NAME, SCOPE_NAME, CLASSLOADER_NAME, JSGATEWAY_NAME, SESSION_NAME, WAREHOUSE_NAME };

  public JSGateway(DataHandler dh, File baseDir, PrintStream out, PrintStream err,
      InputStream in)
  {
    // The shorter constructors pass null for whatever they omit: args, err and frame. A null err
    // falls back to System.err.
    this(dh, baseDir, null, out, err, in, null);
  }

  public JSGateway(DataHandler dh, File baseDir, PrintStream out, PrintStream err,
      InputStream in, Frame frame)
  {
    this(dh, baseDir, null, out, err, in, frame);
  }

  public JSGateway(DataHandler dh, File baseDir, String[] args, PrintStream out,
      InputStream in)
  {
    this(dh, baseDir, args, out, null, in, null);
  }

  public JSGateway(DataHandler dh, File baseDir, String[] args, PrintStream out,
      PrintStream err, InputStream in, Frame frame)
  {
    // Creating a Rhino scope.
    this.baseDir = baseDir;
    this.frame = frame;
    // Each Context.enter needs a matching Context.exit on the same thread, which close() performs.
    cx = Context.enter();
    // Creates a fresh top-level object holding the standard JavaScript built-ins.
    scope = cx.initStandardObjects(null);
    this.out = out;
    this.err = (err != null) ? err : System.err;
    this.in = in;
    this.inputReader = new InputStreamReader(in);
    this.dh = dh;
    // Context.toObject wraps the Java object so scripts can call its public methods under this
    // name.
    scope.put(OUT_NAME, scope, Context.toObject(this.out, scope));
    scope.put("gpsc_err", scope, Context.javaToJS(this.err, scope));
    scope.put(CONTEXT_NAME, scope, Context.toObject(cx, scope));
    scope.put(SCOPE_NAME, scope, Context.toObject(scope, scope));
    scope.put(CLASSLOADER_NAME, scope, Context.toObject(
          this.getClass().getClassLoader(), scope));
    scope.put(JSGATEWAY_NAME, scope, Context.toObject(this, scope));
    scope.put(SESSION_NAME, scope, Context.toObject(new Session(baseDir, dh), scope));
    // The shorter constructors pass null for args, so "arguments" then holds null.
    scope.put("arguments", scope, Context.javaToJS(args, scope));

    // "warehouse" is bound only when a DataHandler is supplied.
    if (this.dh != null)
    {
      scope.put(WAREHOUSE_NAME, scope, Context.toObject(this.dh, scope));
    }
    
    // Runs last so the startup script can use every binding made above; a failure there leaves the
    // constructor as a GPSCException.
    sourceJsAPI(cx, scope);
  }

  /**
   * Binds obj into the shared scope. A null or reserved name raises GPSCException, and any other
   * existing binding of the same name is replaced.
   */
  public void addObject(Object obj, String name) throws GPSCException
  {
    if (name == null)
    {
      throw new GPSCException("Name == null!");
    }

    for(String element : RESERVED_NAMES)
    {
      if (element.equals(name))
      {
        throw new GPSCException("Reserved name '" + name +
            "' used in JSGateway.addObject()!");
      }
    }

    scope.put(name, scope, Context.toObject(obj, scope));
  }

  /**
   * Evaluates a JS-File in the current context.
   **/
  public void sourceJsFile(String filename)
    throws IOException, JavaScriptException
  {
    // source the JS-File
    FileReader reader = new FileReader(filename);
    try
    {
      // Starting at line number 1 makes script error positions match the file's own lines; the
      // finally block closes the reader even when evaluation throws.
      cx.evaluateReader(scope, reader, filename, 1, null);
    }
    finally
    {
      reader.close();
    }
  }

  /**
   * Sources the JS-API-Functions from the bundled resource.
   **/
  protected void sourceJsAPI(Context cx, Scriptable scope) throws GPSCException
  {
    // The path is resolved by the class loader, not against baseDir.
    sourceAPIResource("jsapi/startup.js");
  }
  
  public void sourceAPIResource(String filename) throws GPSCException
  {
    try
    {
      ClassLoader cl = this.getClass().getClassLoader();
      // getResourceAsStream yields null when the resource is absent, hence the explicit check.
      InputStream is = cl.getResourceAsStream(filename);
      
      if (is == null)
        throw new GPSCException("Could not open Javascript (missing " + filename + ")");
      
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      
      try
      {
        cx.evaluateReader(scope, reader, filename, 1, null);
      }
      finally
      {
        reader.close();
        is.close();
      }
      
    }
    catch (IOException e)
    {
      // Both kinds of failure are logged through Syslog and then rethrown as GPSCException with
      // the original exception as the cause.
      Syslog.dump(e);
      throw new GPSCException("Could not source resource file '" + filename + "'.", e);
    }
    catch (JavaScriptException e)
    {
      Syslog.dump(e);
      throw new GPSCException("Javascript error while sourcing resource file '" +
          filename + "'.", e);
    }
  }

  public void executeScript(String script) throws JavaScriptException
  {
    // Errors are reported against the source name "<cmd>". The result is converted with
    // Context.toString only for the log and is not returned.
    Object result = cx.evaluateString(scope, script, "<cmd>", 1, null);
    Syslog.info("JavaScript-Result: " + Context.toString(result));
  }
  
  /**
   * Ends a running local server, then leaves the context the constructor entered.
   */
  public void close()
  {
    if (server != null)
      server.end();
    
    // clean up the JS-context
    Context.exit();
  }
  
  /**
   * In console mode, prints the message and collects characters until CR, LF or end of stream; a
   * read error is printed to err and the text read so far is returned. Only one terminator
   * character is consumed, so after the input "abc\r\n" the result is "abc" and the next call
   * starts at the "\n" and returns "". With a frame, the InputDialog's text is returned instead.
   */
  public String getLine(String message)
  {
    String ret = "";
    
    if (frame == null)
    {
      out.println(message);
      
      try	
      {
        // Reading stops at CR, LF or end of stream. The terminator is consumed but not
        // returned.
        for(int c = inputReader.read();
            c != -1 && c != '\r' && c != '\n';
            c = inputReader.read())
        {
          ret = ret + (char)c;
        }
      }
      catch(Exception e)
      {
        e.printStackTrace(err);
      }
    }
    else
    {
      InputDialog id = new InputDialog(frame, "Script input", message);
      id.setVisible(true);
      ret = id.getInput();
    }
    
    return(ret);
  }

  /**
   * The first character of each option string is its answer key, accepted in either case. With a
   * frame, a ChoiceDialog decides instead.
   */
  public boolean choice(String message, String trueString, String falseString)
  {
    boolean ret = false;
    
    if (frame == null)
    {
      char temp[] = trueString.toCharArray();
      String modifiedTrueString = "";
      char trueOption1 = temp[0],
           trueOption2;
      
      if (Character.isUpperCase(temp[0]))
        trueOption2 = Character.toLowerCase(temp[0]);
      else
        trueOption2 = Character.toUpperCase(temp[0]);
      
      // Only index 0 is bracketed, so "yes" becomes "[y]es".
      for(int i = 0; i < temp.length; i++)
      {
        if (i == 0)
          modifiedTrueString = modifiedTrueString + "[";
        
        modifiedTrueString = modifiedTrueString + temp[i];
        
        if (i == 0)
          modifiedTrueString = modifiedTrueString + "]";
      }
      
      temp = falseString.toCharArray();
      String modifiedFalseString = "";
      char falseOption1 = temp[0],
           falseOption2;
      
      if (Character.isUpperCase(temp[0]))
        falseOption2 = Character.toLowerCase(temp[0]);
      else
        falseOption2 = Character.toUpperCase(temp[0]);
      
      for(int i = 0; i < temp.length; i++)
      {
        if (i == 0)
          modifiedFalseString = modifiedFalseString + "[";
        
        modifiedFalseString = modifiedFalseString + temp[i];
        
        if (i == 0)
          modifiedFalseString = modifiedFalseString + "]";
      }
      
      // For example, message "Go?" with "yes" and "no" prints "Go?([y]es/[n]o)".
      out.println(message + "(" + modifiedTrueString + "/" +
          modifiedFalseString + ")");
      
      boolean done = false;
      
      // Reads one character per pass and skips any that match neither key, including line
      // terminators.
      while (!done)
      {
        try
        {
          int c = inputReader.read();
          
          // end of input: no further answer can come
          if (c == -1)
          {
            done = true;
          }
          
          // At end of input ret stays false. If both options start with the same letter, the false
          // check runs second and wins.
          if (c == trueOption1 || c == trueOption2)
          {
            ret = true;
            done = true;
          }
          
          if (c == falseOption1 || c == falseOption2)
          {
            ret = false;
            done = true;
          }
        }
        catch(Exception e)
        {
          // A read error is printed and the loop keeps reading.
          e.printStackTrace(err);
        }
      }
    }
    else
    {
      ChoiceDialog cd = new ChoiceDialog(frame, "Script input", message,
          trueString, falseString);
      cd.setVisible(true);
      ret = cd.getChoice();
    }
    
    return(ret);
  }
  
  /**
   * Resolves the net file, starts a local server and the shared ResultMonitor when they are
   * needed, makes the statistics client visible, and runs the Client by calling run() on the
   * calling thread. It then ends the server.
   */
  public void startSimulation(String netFilename, SimulationParameters parameters) {
    try {
      File netFile = new File(netFilename);
      if (!netFile.isAbsolute()) {
        // Plain string joining: baseDir "/data" and "a.net" give "/data/a.net".
        netFile = new File(baseDir + File.separator + netFilename);
      }
      
      // The server writes both its output and its errors to out.
      if (parameters.getServerIsLocal() && server == null) {
        System.out.println("Starting Server on port " + parameters.getServerPort() + " with basedir=" + baseDir);
        server = new ServerThread(parameters.getServerPort(), baseDir, out, out);
        server.start();
      }
      
      // Requires a non-null result IP and a local result server. If the constructor throws,
      // monitor stays null and a later call tries again.
      if (parameters.getResultIP() != null && parameters.getResultIsLocal() && monitor == null) {
        System.out.println("Starting ResultMonitor on port " + parameters.getResultPort());
        try {
          monitor = new ResultMonitor(parameters.getResultPort());
          monitor.start();
        } catch (IOException ex) {
          System.out.println("ResultMonitor already started!");
        }
      }
      
      // Show results
      try {
        // Any exception here, for example when no monitor exists, only prints a message and the
        // run continues.
        monitor.setStatisticClientIsVisible(true);
      } catch (Exception e) {
        System.out.println("Could not set visibility of ResultMonitor");
      }
      
      System.out.println("Starting Client with server=" + parameters.getServerIP() + ":" + parameters.getServerPort()
      + ", resultserver=" + parameters.getResultIP() + ":" + parameters.getResultPort() + ", netFile=" + netFile
      + ", logging=" + parameters.getLogging() + ", startTime=" + parameters.getStartTime() + ", endTime="
      + parameters.getEndTime() + ", seed=" + parameters.getSeed());
      // Creation and run failures are reported separately; either way execution goes on to stop
      // the server.
      try {
        Client client = new Client(netFile, parameters, out, out);
        try {
          client.run();
        } catch (Exception e) {
          System.out.println("Failed to start new Client!");
          e.printStackTrace();
        }
      } catch (Exception e) {
        System.out.println("Failed to create new Client!");
        e.printStackTrace();
      }
      
      System.out.println("Stopping server ...");
      if (server != null) {
        server.end();
        // Reset so the next simulation call starts a fresh server.
        server = null;
      }
      System.out.println("Server stopped");
      
    } catch (Exception e) {
      // Any other exception is printed to err, and close() both ends the server and leaves the
      // context.
      System.out.println("startSimulation aborted...");
      e.printStackTrace(err);
      close();
    }
  }
  
  /**
   * Follows the same steps as startSimulation, except that the statistics client is set to hidden.
   */
  public void startSimulationNoResultmonitor(String netFilename, SimulationParameters parameters) {
    try {
      File netFile = new File(netFilename);
      if (!netFile.isAbsolute()) {
        netFile = new File(baseDir + File.separator + netFilename);
      }
      
      if (parameters.getServerIsLocal() && server == null) {
        System.out.println("Starting Server on port " + parameters.getServerPort() + " with basedir=" + baseDir);
        server = new ServerThread(parameters.getServerPort(), baseDir, out, out);
        server.start();
      }
      
      if (parameters.getResultIP() != null && parameters.getResultIsLocal() && monitor == null) {
        System.out.println("Starting ResultMonitor on port " + parameters.getResultPort());
        try {
          monitor = new ResultMonitor(parameters.getResultPort());
          monitor.start();
        } catch (IOException ex) {
          System.out.println("ResultMonitor already started!");
        }
      }
      
      // Hide results
      try {
        monitor.setStatisticClientIsVisible(false);
      } catch (Exception e) {
        System.out.println("Could not set visibility of ResultMonitor");
      }
      
      System.out.println("Starting Client with server=" + parameters.getServerIP() + ":" + parameters.getServerPort()
      + ", resultserver=" + parameters.getResultIP() + ":" + parameters.getResultPort() + ", netFile=" + netFile
      + ", logging=" + parameters.getLogging() + ", startTime=" + parameters.getStartTime() + ", endTime="
      + parameters.getEndTime() + ", seed=" + parameters.getSeed());
      try {
        Client client = new Client(netFile, parameters, out, out);
        try {
          client.run();
        } catch (Exception e) {
          System.out.println("Failed to start new Client!");
          e.printStackTrace();
        }
      } catch (Exception e) {
        System.out.println("Failed to create new Client!");
        e.printStackTrace();
      }
      
      System.out.println("Stopping server ...");
      if (server != null) {
        server.end();
        server = null;
      }
      System.out.println("Server stopped");
      
      
    } catch (Exception e) {
      System.out.println("startSimulation aborted...");
      e.printStackTrace(err);
      close();
    }
  }
  
  /**
   * Finds results.log first in the working directory, then in baseDir/<net>.result/, where net is
   * StringHelper.getFName applied to the last path component of netName. It returns the number on
   * the first line whose text before '=' equals resultName.
   */
  public double getValue(String resultName, String netName) throws IOException, GPSCException
  {
    String netPath = StringHelper.getDirName(netName);
    String netFile;
    // The +1 skips the separator: if getDirName gives "nets" for "nets/a.net", netFile becomes
    // "a.net".
    if (netPath.length() != 0)
      netFile = netName.substring(netPath.length()+1, netName.length());
    else
      netFile = netName.substring(netPath.length(), netName.length());
    
    String net = StringHelper.getFName(netFile);
    // A relative File resolves against the working directory, so a results.log there takes
    // precedence over the per-net one.
    File result = new File("results.log");
    
    if (!result.exists())
    {
      result = new File(baseDir + File.separator + net + ".result" + File.separator + "results.log");
      if (!result.exists())
      {
        throw new IOException("File results.log for net \"" +
          result.getAbsolutePath() + "\" could not be found.");
      }
    }
    
    BufferedReader reader = new BufferedReader(new FileReader(result));
    try
    {
      while(reader.ready())
      {
        String line = reader.readLine();
        // "throughput=12.5" splits into "throughput" and "12.5" and yields 12.5. Text after a
        // second '=' is ignored.
        String[] s = line.split("=");
        if (resultName.equals(s[0]))
          return Double.parseDouble(s[1]);
      }
    }
    finally
    {
      reader.close();
    }
    
    // Reached only when no line's key matched resultName.
    throw new GPSCException("Result \"" + resultName  + "\" could not be found.");
  }
}
