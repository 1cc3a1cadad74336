// The JS API sourced into every script's scope.

// Writes the message as one line to the gateway's output stream.
function print(message)
{
	gpsc_out.println(String(message));
}
