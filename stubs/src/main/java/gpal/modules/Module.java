/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal.modules;

import gpal.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
*  A module of a library: its ports, implementations and parameters.
*/
public class Module
{
	private String name;
	private List<ModulePort> ports = new ArrayList<ModulePort>();
	private List<ModuleImplementation> implementations = new ArrayList<ModuleImplementation>();
	private List<Parameter> parameters = new ArrayList<Parameter>();

	public Module(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public ModuleInstance createInstance(String instanceName)
	{
		return new ModuleInstance(instanceName, this);
	}

	public List<ModulePort> getPorts()
	{
		return ports;
	}

	public ModulePort getPortByName(String portName)
	{
		for(ModulePort p : ports)
			if(p.getName().equals(portName))
				return p;
		return null;
	}

	public List<ModuleImplementation> getImplementations()
	{
		return implementations;
	}

	public ModuleImplementation getImplementationByName(String implName)
	{
		for(ModuleImplementation i : implementations)
			if(i.getName().equals(implName))
				return i;
		return null;
	}

	public List<Parameter> getParameters()
	{
		return parameters;
	}
}
