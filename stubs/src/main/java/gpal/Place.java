/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal;

/**
*  A place of a net.
*/
public interface Place
{
	String getId();

	void setId(String id);

	String getName();

	String getTokentype();

	String getCapacity();

	String getQueue();

	String getWatch();

	String getInitialMarking();

	/** The position, or null while the place has none. */
	int[] getPosition();

	void setPosition(int[] position);

	/** Registers an arc that ends in this place. */
	void addInputArc(Arc arc);

	/** Registers an arc that starts in this place. */
	void addOutputArc(Arc arc);
}
