/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal.modules;

import gpal.Parameter;
import gpal.ParameterValueContainer;
import gpal.parsers.expr.ParameterValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
*  An instance of a module inside a net.
*/
public class ModuleInstance
{
	private String name;
	private Module module;
	private ModuleImplementation implementation;
	private List<ModulePin> inputPins = new ArrayList<ModulePin>();
	private List<ModulePin> outputPins = new ArrayList<ModulePin>();
	private Map<String, String> parameters = new HashMap<String, String>();
	private ParameterValueContainer values = new ParameterValueContainer();

	public ModuleInstance(String name, Module module)
	{
		this.name = name;
		this.module = module;
	}

	public String getName()
	{
		return name;
	}

	public Module getModule()
	{
		return module;
	}

	public void addInputPin(ModulePin pin)
	{
		inputPins.add(pin);
	}

	public List<ModulePin> getInputPins()
	{
		return inputPins;
	}

	public void addOutputPin(ModulePin pin)
	{
		outputPins.add(pin);
	}

	public List<ModulePin> getOutputPins()
	{
		return outputPins;
	}

	public void setImplementation(ModuleImplementation implementation)
	{
		this.implementation = implementation;
	}

	public ModuleImplementation getImplementation()
	{
		return implementation;
	}

	public void setParameter(String paramName, String value)
	{
		parameters.put(paramName, value);
	}

	/**
	* Gives each parameter of the module the value set, else its default.
	*/
	public void prepare()
	{
		values = new ParameterValueContainer();
		for(Parameter p : module.getParameters())
		{
			String value = parameters.containsKey(p.getName()) ? parameters.get(p.getName()) : p.getDefaultValue();
			values.put(p, new ParameterValue(value));
		}
	}

	public ParameterValueContainer getValues()
	{
		return values;
	}
}
