/*
 * Ping request and response messaging over a Network transport. Each request gets a random int id
 * and a PendingRequest in pendingRequests; the sending thread resends and waits on that map's
 * monitor, while handleResponse stores a reply under its id and wakes all waiters. Round-trip
 * distance is taken from the PendingRequest's sentTime once the sender wakes. dispatchRequest
 * handles a received request by forwarding it to a relay or answering with a pong.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.common.addresses.EServiceType;
import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.rmi.exception.NoAddressAvailableException;

import java.net.UnknownHostException;
import java.util.Random;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageRouter 
{
	private static final Logger log;
	private static final Random rand;
	
	static 
	{
		log = LoggerFactory.getLogger(MessageRouter.class);
		rand = new Random();
	}
	
	private Network transport;
	/**
	 * Maps request id to PendingRequest; its monitor guards it and is the wait and notify point
	 * for every sender.
	 */
	private TreeMap pendingRequests = new TreeMap();
	private ResultHandler2 listener;
	
	public MessageRouter(Network transport)
	{
		this.transport = transport;
	}

	public PingMessage ping(SimpleAddress target, int retries, int timeout_ms)
	{
		return sendWithFlags(target, retries, timeout_ms, 0, false, false);
	}
	
	public PingMessage sendToServerType(EServerType type, int retries, int timeout_ms)
	{
		return sendWithFlags(lookupFrontend(type), retries, timeout_ms, 0, false, false);
	}
	
	/**
	 * Every lookup failure, interruption included, surfaces as NotConnectedToNetworkException.
	 */
	public SimpleAddress lookupFrontend(EServerType type)
	{
		try 
		{
			return new SimpleAddress(ServerInfos.getInstance().getServerInfo(type).getAddress(EServiceType.FRONTEND));
		} 
		catch (UnknownHostException e) 
		{
			throw new NotConnectedToNetworkException(e);
		} 
		catch (NoAddressAvailableException e) 
		{
			throw new NotConnectedToNetworkException(e);
		} 
		catch (InterruptedException e) 
		{
			throw new NotConnectedToNetworkException(e);
		}
	}

	public PingMessage sendWithFlags(SimpleAddress target, int retries, int timeout_ms, int myPortForPong, final boolean send_sp, final boolean send_hp)
	{
		// send_sp wins over send_hp; with neither flag the request goes direct with no relay.
		return sendRequest(target, retries, timeout_ms, myPortForPong, send_sp ? lookupFrontend(EServerType.PING_SUPER) : (send_hp ? lookupFrontend(EServerType.PING_HP) : null));
	}

	public PingMessage sendRequest(SimpleAddress target, int retries, int timeout_ms, int myPortForPong, SimpleAddress relay)
	{
		try
		{
			assert !PacketReceiver.isReceiverThread();
			assert target != null;
			
			final int id = rand.nextInt();
			final PendingRequest pending = new PendingRequest(this);
			
			synchronized (pendingRequests)
			{
				// Registered before the first send so that a fast reply finds its entry.
				pendingRequests.put(id, pending);
			}
			
			// With retries 3 and timeout 500 there are up to three sends, each waited on for up to
			// 500 ms, stopping once a reply arrives; retries 0 sends nothing and returns null.
			for (int cnt = 0; cnt < retries && pending.response == null; cnt++)
			{
				final ConnectionAnswer answer = new ConnectionAnswer(target);
				answer.setId(id);
				answer.setAnswerTargetPort(myPortForPong);
				answer.setRelay(relay);

				transport.send(new DefaultRequest(target, answer));

				synchronized (pendingRequests)
				{
					int remaining_ms = timeout_ms;
					
					// notifyAll for any reply wakes every sender, so elapsed time is subtracted
					// and waiting resumes: woken after 120 of 500 ms leaves 380.
					while (pending.response == null && remaining_ms > 0)
					{
						long timeBeforeWait = Clock.now();
						pendingRequests.wait(remaining_ms);
						long delta = Clock.now() - timeBeforeWait;
						remaining_ms -= delta;
					}
				}
			}
			
			synchronized (pendingRequests)
			{
				// Once removed, a late reply finds no entry and handleResponse drops it.
				pendingRequests.remove(id);
			}
			
			if (pending.response != null)
			{ 
				long t1 = Clock.now();
				int distance = (int) (t1 - pending.sentTime);
				
				if (distance < 0)
				{
					distance = 50;
					log.warn("rtt < 0, t0=" + pending.sentTime + ", t1=" + t1);
				}
				pending.response.setDistance(distance);
			}
			
			return pending.response;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}	
	
	/**
	 * Sends one request per target without retries and waits until requiredResponses replies
	 * arrive or timeout_ms runs out; the result is parallel to targets, null where no reply came,
	 * and zero or fewer required replies returns right after sending.
	 */
	public PingMessage[] sendToAll(SimpleAddress[] targets, int timeout_ms, int requiredResponses)
	{
		try
		{
			assert !Thread.currentThread().getName().startsWith("Receiver");
			
			final int[] ids = new int[targets.length];
			final PendingRequest[] pending = new PendingRequest[targets.length];
			
			synchronized (pendingRequests)
			{
				for (int i = 0; i < ids.length; i++)
				{
					ids[i] = rand.nextInt();
					pending[i] = new PendingRequest(this);
					pendingRequests.put(ids[i], pending[i]);
				}
			}

			for (int id = 0; id < ids.length; id++)
			{
				final ConnectionAnswer answer = new ConnectionAnswer(targets[id]);
				answer.setId(ids[id]);
				answer.setAnswerTargetPort(0);

				transport.send(new DefaultRequest(answer.getTarget(), answer));
			}
			
			synchronized (pendingRequests)
			{
				try
				{
					while (timeout_ms > 0)
					{
						int numActualResponses = 0;
						for (PendingRequest request : pending)
						{
							if (request.response != null)
							{
								numActualResponses++;
							}
						}
						
						if (numActualResponses >= requiredResponses)
							break; // enough replies received
						
						long timeBeforeWait = Clock.now();
						pendingRequests.wait(timeout_ms);
						long delta = Clock.now() - timeBeforeWait;
										
						timeout_ms -= delta;
					}
				}
				finally
				{
					// Runs even if the wait is interrupted, so no entries outlive the call.
					for (int i = 0; i < ids.length; i++)
					{
						pendingRequests.remove(ids[i]);
					}
				}
			}
			
			final PingMessage[] result = new PingMessage[targets.length];
			
			// Distances for every reply are measured at this single instant after waiting, not
			// when each reply arrived.
			long t1 = Clock.now();
			
			for (int i = 0; i < result.length; i++)
			{
				if (pending[i].response != null)
				{
					result[i] = pending[i].response;
					int distance = (int) (t1 - pending[i].sentTime);
					
					if (distance < 0)
					{
						distance = 50;
						log.warn("rtt < 0, t0=" + pending[i].sentTime + ", t1=" + t1);
					}
					result[i].setDistance(distance);
				}				
			}
			
			return result;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Sends count fire-and-forget requests spaced by delay_ms through a wait on this object; zero
	 * or less sends them back to back.
	 */
	public void sendPings(SimpleAddress target, int count, int delay_ms) 
	{			
		try
		{
			for (int i = 0; i < count; i++)
			{
				transport.send(new DefaultRequest(target, (byte) 64));
				synchronized (this)
				{
					if (delay_ms > 0)
						wait(delay_ms);
				}
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}
	
	public void dispatchRequest(ConnectionAnswer answer) 
	{
		final SimpleAddress target;
		final TaggedRecord2 outgoing;
		
		// A relayed request goes on to the relay with its relay cleared, so if the relay handles
		// it with this method it answers instead of forwarding again; otherwise a pong goes to the
		// request's pong target.
		if (answer.getRelay() != null)
		{
			target = answer.getRelay();
			answer.setRelay(null);
			outgoing = answer;
		}
		else
		{
			final PingMessage pong = new PingMessage(answer);
			target = pong.getPongTarget();
			outgoing = pong;
		}
		
		if (listener != null)
			listener.onRequest(target, answer);
		
		transport.send(new DefaultRequest(target, outgoing));
	}
	
	public void handleResponse(PingMessage pong) 
	{
		final int id = pong.getId();
		PendingRequest pending;
		synchronized (pendingRequests)
		{
			pending = (PendingRequest)pendingRequests.get(id);
			// Unknown or already removed ids are ignored; waking all waiters makes each one
			// recheck its own entry.
			if (pending != null)
			{
				pending.response = pong;
				pendingRequests.notifyAll();
			}
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
