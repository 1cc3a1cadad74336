/*
 * Named thread that holds a net file and simulation parameters for its manager. run() waits ten
 * seconds, then removes itself from the manager, so the manager keeps only unstarted or running
 * threads.
 */
package gpsc.simulation;

import client.SimulationParameters;

import java.io.File;

/**
 * Thread to represent a simulation on the client-side.
 */
public class SimulationThread extends Thread{
	protected File netFile;
	protected SimulationParameters parameters;
	protected SimulationManager manager;

	public SimulationThread(String name, File netFile, SimulationParameters parameters, SimulationManager manager){
		super(name);
		this.netFile = netFile;
		this.manager = manager;
		this.parameters = parameters;
	}
	
	public SimulationParameters getParameters(){
		return parameters;
	}
	
	public void run(){
		System.out.println("Thread " + this.getName() + " gestartet.");
		
		try {
			// An interrupt ends the wait early and is only printed; the removal below still runs.
			sleep(10000);
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
		
		manager.removeSimulation(this);
		System.out.println("Thread " + this.getName() + " beendet.");
	}
}
