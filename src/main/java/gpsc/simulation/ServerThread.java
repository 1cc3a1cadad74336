/*
 * Runs a Server on its own thread: the constructor builds the server from a port, a model
 * directory and two output streams, run() activates it, and end() deactivates it. Failures in
 * either step are printed to the error stream rather than thrown.
 */
package gpsc.simulation;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import server.Server;

public class ServerThread extends Thread{
	protected Server server;
	protected PrintStream out;
	protected PrintStream err;
	
	public ServerThread(int port, File modelDirectory, PrintStream out, PrintStream err) throws IOException{
		this.out = out;
		this.err = err;
		// The server is built here, not in run(), so an IOException from its constructor reaches
		// the caller before the thread starts.
		server = new Server(port, modelDirectory, out, err);
	}
	
	public void run(){
		try{
			System.out.println("Try to activate server.");
			server.activate();
		}
		catch(Exception e){
			// If printing to err itself fails, for example because err is null, both traces go to
			// the default console streams instead.
			try{
				e.printStackTrace(err);
			}
			catch(Exception e1){
				System.out.println("could not write to Error-Console.");
				e1.printStackTrace();
				e.printStackTrace();
			}
		}
	}
	
	public void end(){
		try{
			server.deactivate();
		}
		catch(Exception e){
			try{
				// Only a fixed notice is printed here; the exception's own trace is dropped.
				err.print("Ending of ServerThread caused an error. Ignoring this...");
			}
			catch(Exception e1){
				System.out.println("No Error-Outputstream available! Printing Error-trace to console:");
				System.out.println("Ending of ServerThread caused an error. Ignoring this...");
			}
		}
	}
}
