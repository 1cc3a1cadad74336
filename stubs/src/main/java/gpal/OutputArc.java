/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

/**
*  An arc from a transition to a place.
*/
public class OutputArc extends Arc
{
	public OutputArc(Net net, Transition transition, Place place, String inscription)
	{
		super(net, place, transition, inscription);
	}
}
