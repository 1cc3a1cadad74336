/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

import gpal.parsers.expr.ParameterValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
*  The values of a module instance's parameters.
*/
public class ParameterValueContainer
{
	private Map<Parameter, ParameterValue> values = new LinkedHashMap<Parameter, ParameterValue>();

	public void put(Parameter parameter, ParameterValue value)
	{
		values.put(parameter, value);
	}

	public Parameter getParameter(String name)
	{
		for(Parameter p : values.keySet())
			if(p.getName().equals(name))
				return p;
		return null;
	}

	public ParameterValue get(Parameter parameter)
	{
		return values.get(parameter);
	}

	public Map<Parameter, ParameterValue> getValues()
	{
		return values;
	}
}
