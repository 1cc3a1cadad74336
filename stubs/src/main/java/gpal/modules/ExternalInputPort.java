/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal.modules;

/**
*  A port through which tokens enter a module.
*/
public class ExternalInputPort extends ModulePort
{
	public ExternalInputPort(String name)
	{
		super(name);
	}
}
