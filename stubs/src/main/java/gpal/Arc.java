/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

/**
*  An arc between a place and a transition, with its inscription.
*/
public abstract class Arc
{
	private Net net;
	private Place place;
	private Transition transition;
	private String inscription;

	protected Arc(Net net, Place place, Transition transition, String inscription)
	{
		this.net = net;
		this.place = place;
		this.transition = transition;
		this.inscription = inscription;
	}

	public Place getPlace()
	{
		return place;
	}

	public Transition getTransition()
	{
		return transition;
	}

	public String getInscription()
	{
		return inscription;
	}
}
