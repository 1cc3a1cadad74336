/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

/**
*  One replication of a substitution transition.
*/
public class Replication
{
	private SubstitutionTransition transition;

	public Replication(SubstitutionTransition transition)
	{
		this.transition = transition;
	}
}
