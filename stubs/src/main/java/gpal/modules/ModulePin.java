/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal.modules;

/**
*  A pin of a module instance, named after the module's port.
*/
public class ModulePin
{
	private String name;
	private ModuleInstance instance;

	public ModulePin(String name, ModuleInstance instance)
	{
		this.name = name;
		this.instance = instance;
	}

	public String getName()
	{
		return name;
	}
}
