/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal.modules;

/**
*  A port of a module; the subclasses give its direction.
*/
public abstract class ModulePort
{
	private String name;

	protected ModulePort(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
