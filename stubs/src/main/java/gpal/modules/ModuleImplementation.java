/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal.modules;

/**
*  One of the implementations a module offers.
*/
public class ModuleImplementation
{
	private String name;

	public ModuleImplementation(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
