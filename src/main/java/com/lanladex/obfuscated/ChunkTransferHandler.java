/*
 * Adapts one fixed set of send arguments to a RangeCursor. The constructor stores a network, a
 * data source, two message headers and an address used as a neighbor filter, and sendData passes
 * them to a FragmentSender together with each call's neighbor, mask and range.
 */
package com.lanladex.obfuscated;

public class ChunkTransferHandler implements RangeCursor
{
	public ChunkTransferHandler( Network source, NetworkAddress target, 
			MessageHeader chunk, MessageHeader header, DataSource talker )
	{
		dataSource = talker;
		this.source = source;
		this.target = chunk;
		this.options = header;
		filter = target;
	}
	
	public void sendData( FragmentSender sender, NetworkAddress neighbor, BitVector mask, int from, int to )
	{
		sender.sendFragment( source, dataSource, mask, neighbor, target, options, from, to, null );
	}

	public void setEnd( int token )
	{
	}
	
	public boolean accepts( NetworkAddress neighbor )
	{
		return filter.matches( neighbor );
	}

	public void setStart( int token )
	{
	}

	public int getPosition()
	{
		// Always reports the same constant position, and setStart and setEnd ignore their token.
		return 15000;
	}
	
	private DataSource dataSource;
	
	private NetworkAddress filter;
	private MessageHeader options;
	private MessageHeader target;
	private Network source;
}
