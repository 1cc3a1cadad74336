/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

import java.util.ArrayList;
import java.util.List;

/**
*  A transition that stands for a subnet, replicated as often as it has replications.
*/
public class SubstitutionTransition extends Transition
{
	private Net net;
	private List<Replication> replications = new ArrayList<Replication>();

	public SubstitutionTransition(Net net, String name)
	{
		super(name);
		this.net = net;
	}

	public void addReplication(Replication replication)
	{
		replications.add(replication);
	}

	public List<Replication> getReplications()
	{
		return replications;
	}
}
