/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

/**
*  A parameter of a module, with its default value.
*/
public class Parameter
{
	private String name;
	private String defaultValue;

	public Parameter(String name, String defaultValue)
	{
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getName()
	{
		return name;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}
}
