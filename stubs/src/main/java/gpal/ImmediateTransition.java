/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

/**
*  A transition that fires at once, chosen by priority and weight.
*/
public class ImmediateTransition extends Transition
{
	private String priority;
	private String weight;

	public ImmediateTransition(String name, String priority, String weight)
	{
		super(name);
		this.priority = priority;
		this.weight = weight;
	}

	public String getPriority()
	{
		return priority;
	}

	public String getWeight()
	{
		return weight;
	}
}
