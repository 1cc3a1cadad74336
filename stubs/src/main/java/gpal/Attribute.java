/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

/**
*  An attribute of a record tokentype.
*/
public class Attribute
{
	private RecordTokentype owner;
	private String name;
	private DummyAttributeType dummyType;
	private String type;

	public Attribute(RecordTokentype owner, String name, DummyAttributeType dummyType)
	{
		this.owner = owner;
		this.name = name;
		this.dummyType = dummyType;
	}

	/**
	* Resolves the type's name to one of the basic tokentypes.
	* @throws IllegalArgumentException for any other name
	*/
	public void prepare()
	{
		if(!Net.BASIC_TOKENTYPES.contains(dummyType.getName()))
			throw new IllegalArgumentException("Attribute '" + name + "' has the unknown type '" +
				dummyType.getName() + "'.");
		type = dummyType.getName();
	}

	public String getType()
	{
		return type;
	}
}
