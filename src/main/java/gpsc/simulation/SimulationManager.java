/*
 * Tracks named simulation threads: they can be added and started later, or created and started in
 * one call. Callers can block until one named thread or every live thread has finished. Each
 * thread calls removeSimulation(this) when its run ends, so the list shrinks as simulations
 * complete, and the list and active-list queries return copies taken at the moment of the call.
 */
package gpsc.simulation;

import client.SimulationParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Holds SimulationThreads identified by their thread names. Names stay unique only because every
 * add path checks exists() first. The list is only read or changed while holding this manager's
 * lock, because finished threads remove themselves from their own thread; joins wait outside it.
 */
public class SimulationManager {
	protected LinkedList<SimulationThread> simulationList;
	
	public SimulationManager(){
		simulationList = new LinkedList<SimulationThread>();
	}
	
	/**
	 * Returns at once if no entry has this name. Joining an entry that was added but never started
	 * also returns at once, because that thread is not alive.
	 */
	public void waitForSimulation(String name) throws InterruptedException{
		SimulationThread sim = null;
		synchronized(this){
			for(int i=0; i < simulationList.size(); i++){
				SimulationThread temp = simulationList.get(i);
				if(temp.getName().equals(name)){
					sim = temp;
					break;
				}
			}
		}
		
		if(sim != null)
			sim.join();
	}
	
	public void waitForAllSimulations() throws InterruptedException{
		// Each pass joins the last live entry found, then checks again. If only unstarted entries
		// remain, the loop breaks with getSimCount() still above zero. For example, with one
		// running and one added-but-unstarted entry, the method waits for the first and then
		// returns while one entry is still listed.
		while(getSimCount() != 0){
			SimulationThread sim = null;

			synchronized(this){
				for(int i=0; i < simulationList.size(); i++){
					SimulationThread temp = simulationList.get(i);
					if(temp.isAlive()){
						sim = temp;
					}
				}
			}
			
			if(sim == null)
				break;
			else
				sim.join();
		}
	}
	
	public synchronized void startSimulation(String name){
		for(int i=0; i < simulationList.size(); i++){
			SimulationThread temp = simulationList.get(i);
			// A listed entry that is not alive has not been started yet, because a thread removes
			// itself while still running.
			if(temp.getName().equals(name) && !temp.isAlive()){
				SimulationParameters parameters = temp.getParameters();
				
				if(parameters.getServerIsLocal()){
					
				}
				
				if(parameters.getResultIsLocal()){
					
				}
				
				temp.start();
				return;
			}
			else if(temp.getName().equals(name) && temp.isAlive()){
				System.err.println("Error starting simulation: "
						+ "Simulation \"" + name + "\" is already running!");
				return;
			}
		}
		System.err.println("Error starting simulation: "
				+ "A simulation named \"" + name + "\" does not exist!");
	}
	
	public synchronized void startSimulation(String name, File netFile, SimulationParameters parameters){
		// The thread is built before the name check, so on a duplicate name it is simply discarded
		// unstarted.
		SimulationThread sim = new SimulationThread(name,
				netFile,
				parameters,
				this);
		
		if(parameters.getServerIsLocal()){
			
		}
		
		if(parameters.getResultIsLocal()){
			
		}
		
		if(!exists(name)){
			simulationList.add(sim);
			sim.start();
		}
		else{
			System.err.println("Unable to create simulation: "
					+ "A simulation named \"" + name + "\" already exists!");
		}
	}
	
	public synchronized void startAllSimulations(){
		for(int i=0; i < simulationList.size(); i++){
			SimulationThread sim = simulationList.get(i);
			
			SimulationParameters parameters = sim.getParameters();
			
			if(parameters.getServerIsLocal()){
				
			}
			
			if(parameters.getResultIsLocal()){
				
			}
			
			// Only entries that are not alive are started, so running simulations are left
			// untouched.
			if(!sim.isAlive())
				sim.start();
		}
	}
	
	public synchronized void addSimulation(String name, File netFile, SimulationParameters parameters){
		SimulationThread sim = new SimulationThread(name,
				netFile,
				parameters,
				this);
		
		if(!exists(name)){
			simulationList.add(sim);
		}
		else{
			System.err.println("Unable to add simulation: "
					+ "A simulation named \"" + name + "\" already exists!");
		}
	}
	
	public synchronized void removeSimulation(String name){
		if(exists(name)){
			// Names are unique, so at most one entry matches.
			for(int i=0; i < simulationList.size(); i++){
				SimulationThread temp = simulationList.get(i);
				if(temp.getName().equals(name)){
					// Removing a running thread does not stop it; its own later
					// removeSimulation(this) call then finds nothing and changes nothing.
					simulationList.remove(i);
				}
			}		
		}
		else{
			System.err.println("Unable to remove simulation: "
					+ "A simulation named \"" + name + "\" does not exist!");
		}
	}
	
	public synchronized void removeSimulation(SimulationThread sim){
		// Thread does not override equals, so this removes this exact object, not another entry
		// with the same name.
		simulationList.remove(sim);
	}
	
	public synchronized boolean exists(String name){
		for(int i=0; i < simulationList.size(); i++){
			if(simulationList.get(i).getName().equals(name))
				return true;
		}
		
		return false;
	}
	
	public synchronized int getSimCount(){
		return simulationList.size();
	}
	
	public synchronized String[] listSimulations(){
		String[] list = new String[simulationList.size()];
		
		for(int i=0; i < simulationList.size(); i++){
			list[i] = simulationList.get(i).getName();
		}
				
		return list;
	}
	
	public synchronized String[] listActiveSimulations(){
		ArrayList<String> list = new ArrayList<String>();
		
		for(int i=0; i < simulationList.size(); i++){
			SimulationThread sim = simulationList.get(i);
			if(sim.isAlive())
				list.add(sim.getName());
		}
		
		String[] ret = new String[list.size()];		
		list.toArray(ret);		
		return ret;
	}
}
