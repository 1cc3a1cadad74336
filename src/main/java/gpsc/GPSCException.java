/*
 * Carries every study-controller failure as a message, optionally wrapping the caught cause, such
 * as the SQLException or IOException the data classes turn into it.
 */
package gpsc;

/**
*  Unchecked exception for all errors of the study controller, so that it can
*  pass through the script engine and through methods that don't declare it.
*/
public class GPSCException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public GPSCException(String message)
	{
		super(message);
	}

	public GPSCException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
