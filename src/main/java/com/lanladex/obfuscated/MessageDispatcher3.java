/*
 * Routes one incoming network message. It peeks at the first byte to choose a parser for the
 * message type, then looks up the handler registered for the message's header or ref in the
 * HandlerTable. Each path checks that the handler accepts the sender and casts it to
 * ImportListener or NodeEventListener; messages that fail either check are dropped or logged. Data
 * with no handler triggers an AbortEvent back to the sender when it carries a header.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageDispatcher3 implements MessageHandler4 {

	private static final Logger log = LoggerFactory
			.getLogger(MessageDispatcher3.class);
	private HandlerTable handlerRegistry;

	public MessageDispatcher3(HandlerTable iReg) {
		handlerRegistry = iReg;
	}

	public void handle(final Message mgr, final NetworkAddress sender,
			final ByteBuffer nb) {
		final int prevPos = nb.position();
		// The absolute get leaves the position unchanged, so each parser starts where this method
		// started.
		final byte msgCode = nb.get(prevPos);
		switch (msgCode) {
		case -8:
			dispatchError(sender, new ErrorMessageElement(nb));
			break;
		case -7:
			dispatchTransferEnd(sender, nb);
			break;
		case -6:
			// Jumps go through dispatchAck, so JumpInstruction must be an ArrivalRecord.
			dispatchAck(sender, new JumpInstruction(nb));
			break;
		case -5:
			dispatchAck(sender, new ArrivalRecord(nb));
			break;
		case -1:
			dispatchData(mgr, sender, new DataChunk(nb));
			break;
		case -3:
			dispatchTransferCompleted(sender, new ControlMessage(nb));
			break;
		case -4:
			dispatchTransferJump(sender, nb);
			break;
		default:
			log.error("Unknown message type: " + msgCode + " from " + sender);
			break;
		}
	}

	/**
	 * Handlers that reject the sender or are not ImportListeners are dropped without logging.
	 */
	private void dispatchTransferJump(final NetworkAddress sender,
			final ByteBuffer nb) {
		final JumpInstruction2 jump = new JumpInstruction2(nb);
		final RangeCursor handler = handlerRegistry.lookup(jump
				.getHeader(), true, "handleTransferJump");
		if (handler != null && handler.accepts(sender)) {
			if (handler instanceof ImportListener) {
				((ImportListener) handler).handleChange(jump);
			}
		}
	}

	private void dispatchTransferEnd(final NetworkAddress sender,
			final ByteBuffer nb) {
		final AbortEvent end = new AbortEvent(nb);
		final RangeCursor handler = handlerRegistry.lookup(end.getHeader(),
				true, "handleTransferEnd");
		if (handler != null && handler.accepts(sender)) {
			if (handler instanceof ImportListener) {
				((ImportListener) handler).handleResult(end);
			} else {
				log.warn("{} cannot handle ends, {}", handler, end.getHeader());
			}
		} else {
			// With assertions on, a handler that exists but rejects the sender trips this;
			// otherwise the end is dropped.
			assert (handler == null);
		}
	}

	private void dispatchAck(final NetworkAddress sender,
			final ArrivalRecord ack) {
		final RangeCursor handler = handlerRegistry.lookup(ack
				.getHeader(), true, "handleAck");
		// A handler that rejects the sender or is not an ImportListener is logged, and the ack is
		// dropped.
		if (handler != null) {
			if (handler.accepts(sender) && handler instanceof ImportListener) {
				((ImportListener) handler).handleEvent(ack);
			} else {
				log.warn(handler + " cannot handle ack " + ack.getHeader()
						+ " from " + sender);
			}
		}
	}

	private void dispatchError(final NetworkAddress sender,
			final ErrorMessageElement error) {
		final RangeCursor handler = handlerRegistry.lookup(error
				.getHeader(), true, "handlerError");
		if (handler != null && handler.accepts(sender)) {
			if (handler instanceof ImportListener) {
				((ImportListener) handler).handleError(error.getMessage());
			}
		}
	}

	private void dispatchTransferCompleted(NetworkAddress sender,
			ControlMessage cm) {
		final RangeCursor handler = handlerRegistry.lookup(cm.getRef(),
				true, "handleTransferCompleted");
		if (handler != null && handler.accepts(sender)) {
			if (handler instanceof NodeEventListener) {
				((NodeEventListener) handler).handleNotification(cm, sender);
			}
		}
	}

	private void dispatchData(Message mgr, NetworkAddress sender,
			final DataChunk msd) {
		final RangeCursor handler = handlerRegistry.lookup(msd.getRef(),
				true, "handleData");
		if (handler != null) {
			// Data from a sender the handler rejects is dropped without a log.
			if (handler.accepts(sender)) {
				if (handler instanceof NodeEventListener) {
					((NodeEventListener) handler).handleMessage(msd, sender);
				} else {
					log
							.warn("unhandable data, handler: "
									+ handler.getClass().getSimpleName()
									+ " ref " + msd.getRef() + " tick "
									+ msd.getTick());
					// Both times are reduced modulo 60000 to milliseconds within a minute; e.g.
					// 125400 logs as 5400.
					log.warn("Time sent: " + msd.getSendingTime() % 60000
							+ ", received: " + Clock.now() % 60000L);
				}
			}
		} else {
			// Only data that carries a header gets an AbortEvent back; otherwise the miss is just
			// logged.
			if (msd.getHeader() != null) {
				mgr.sendEncoded(sender, new AbortEvent(msd.getHeader()));
			}
			log.info("No handler found for {}, {}, {}, {}", new Object[] {
					msd.getNum(), msd.getTick(), msd.getRef(), sender });
		}
	}
}
