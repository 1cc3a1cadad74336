/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

/**
*  An attribute's type by name only, until Attribute.prepare() resolves it.
*/
public class DummyAttributeType
{
	private String name;

	public DummyAttributeType(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
