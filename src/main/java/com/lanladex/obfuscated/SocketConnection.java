package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.NoAddressAvailableException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Non-blocking TCP connection of a session, driven by its own selector: the session's buffer is
 * written while it has something to send, and the reader is fed while it waits for replies.
 */
public class SocketConnection {
   private static final Logger log = LoggerFactory.getLogger(SocketConnection.class);

   private static IntValueListener sendProgressListener;

   private final SocketMessageReader reader;
   private final Session session;
   private final Selector selector;
   private final SelectionKey key;
   private final SocketChannel channel;
   private long lastActiveTime;

   public static void setSendProgressListener(IntValueListener listener) {
      sendProgressListener = listener;
   }

   public SocketConnection(SocketMessageReader reader, Session session, EndpointSource endpoints) throws IOException, NoAddressAvailableException {
      this(reader, session, null, endpoints);
   }

   public SocketConnection(SocketMessageReader reader, Session session, ProxySettings2 proxy, EndpointSource endpoints) throws IOException, NoAddressAvailableException {
      Endpoint[] to = endpoints.getEndpoints();
      if (to.length == 0) {
         throw new NoAddressAvailableException();
      }
      this.reader = reader;
      this.session = session;
      this.channel = connectToAny(proxy, ArrayUtils.shuffle(to));
      this.lastActiveTime = Clock.now();
      this.selector = Selector.open();
      this.key = channel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
   }

   /**
    * Staggered connect: each endpoint gets a 300 ms head start while earlier attempts stay open,
    * then any of them gets up to 10 s more. Every channel other than the winner is closed.
    */
   @SneakyThrows
   protected SocketChannel connectToAny(ProxySettings2 proxy, Endpoint[] to) {
      for (Endpoint ad : to) {
         ad.resolve();
      }
      final SocketChannel[] channels = new SocketChannel[to.length];
      try {
         for (int i = 0; i < channels.length; i++) {
            try {
               channels[i] = openChannel(proxy, to[i]);
               int established = awaitConnection(channels, 300);
               closeOthers(channels, established);
               return channels[established];
            } catch (IOException e) {
               // try the next endpoint
            }
         }
         int established = awaitConnection(channels, 10000);
         closeOthers(channels, established);
         return channels[established];
      } catch (IOException e) {
         closeOthers(channels, -1);
         throw e;
      }
   }

   protected SocketChannel openChannel(ProxySettings2 proxy, Endpoint endpoint) throws IOException {
      InetSocketAddress isa = new InetSocketAddress(endpoint.getInetAddress(), endpoint.getPort());
      log.debug("trying to connect to {}", isa);
      SocketChannel sc = SocketChannel.open();
      try {
         sc.configureBlocking(false);
         sc.socket().setReceiveBufferSize(sc.socket().getReceiveBufferSize() * 4);
         sc.connect(isa);
      } catch (IOException e) {
         sc.close();
         throw e;
      }
      return sc;
   }

   /**
    * @return the index of the channel that got connected first
    */
   private int awaitConnection(SocketChannel[] channels, long ms) throws IOException {
      final long nanos = ms * 1000000L;
      IOException lastError = null;
      final long started = Clock.nanoTime();
      try {
         do {
            for (int i = 0; i < channels.length; i++) {
               try {
                  if (channels[i] != null && channels[i].finishConnect()) {
                     log.debug("Connection established to {} ({})", channels[i], i);
                     return i;
                  }
               } catch (IOException e) {
                  lastError = e;
               }
            }
            Thread.sleep(10);
         } while (Clock.nanoTime() - started < nanos);
         if (lastError == null)
            throw new IOException("Timeout " + ms);
         throw lastError;
      } catch (InterruptedException e) {
         throw new InterruptedIOException();
      }
   }

   private void closeOthers(SocketChannel[] channels, int established) {
      for (int i = 0; i < channels.length; i++) {
         if (i != established && channels[i] != null) {
            try {
               channels[i].close();
            } catch (IOException ign) {
               // ignore
            }
         }
      }
   }

   public SocketAddress getRemoteAddress() {
      return channel.socket().getRemoteSocketAddress();
   }

   /**
    * Runs select rounds of at most 10 s each: the session's buffer is written while the channel
    * takes it, and whatever arrives is fed to the reader. Returns after the first round in which
    * the session has nothing more to send, so callers waiting for replies call it again.
    */
   public void processLoop() throws IOException {
      try {
         do {
            if (Thread.interrupted()) {
               throw new InterruptedIOException();
            }
            key.interestOps(SelectionKey.OP_READ | (session.shouldSend() ? SelectionKey.OP_WRITE : 0));
            selector.select(10000);
            selector.selectedKeys().clear();
            if (key.isWritable() && session.shouldSend()) {
               int written = channel.write(session.getBuffer());
               if (written > 0) {
                  session.markActivity();
                  if (sendProgressListener != null)
                     sendProgressListener.onValueCleared(written);
               }
            }
            if (key.isReadable()) {
               lastActiveTime = reader.readAvailable(channel, lastActiveTime);
            }
         } while (reader.hasPendingOutput());
      } catch (CancelledKeyException e) {
         throw new IOException("Shutdown " + e.getMessage());
      }
   }

   /**
    * Lets another thread break out of select, so interest is updated at once.
    */
   public void flush() {
      selector.wakeup();
   }

   public void close() throws IOException {
      selector.close();
      channel.close();
   }

   @Override
   public String toString() {
      return "SocketConnection to " + getRemoteAddress() + ", last active " + lastActiveTime;
   }
}
