/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal.modules;

/**
*  A port through which tokens leave a module.
*/
public class ExternalOutputPort extends ModulePort
{
	public ExternalOutputPort(String name)
	{
		super(name);
	}
}
