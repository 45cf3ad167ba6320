/*
 * Opens a non-blocking TCP connection to one of several endpoints, then drives a FrameReader and
 * QueuedWriter through a Selector watching that one channel. The constructor shuffles the
 * endpoints, starts connections one by one and keeps the first to finish, closing the rest.
 * activate loops, letting the writer and reader move data when the key is ready and resetting read
 * and write interest. It stops when no interest is left, the thread is interrupted or the key is
 * cancelled. flushChannel wakes the selector, so new queued data need not wait for the 10 s select
 * timeout.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.NoAddressAvailableException;
import com.lanladex.rmi.exception.ProxyAuthenticationRequiredException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectorConnection {
   private static final Logger log = LoggerFactory.getLogger(SelectorConnection.class);
   private final FrameReader reader;
   private final QueuedWriter writer;
   private final Selector selector;
   private final SelectionKey key;
   private SocketChannel channel;

   protected ProxySettings2 proxy;

   public SelectorConnection(final FrameReader reader, QueuedWriter writer, Endpoint[] to) throws IOException, NoAddressAvailableException {
      this(reader, writer, null, to);
   }


   @SneakyThrows
   public SelectorConnection(final FrameReader reader, QueuedWriter writer, ProxySettings2 proxy, Endpoint[] to) throws IOException, NoAddressAvailableException {
      this.proxy = proxy;
      // An empty list fails at once instead of waiting on no channels.
      if (to.length == 0) {
         throw new NoAddressAvailableException();
      }
      // Shuffling spreads first attempts across the endpoints.
      to = ArrayUtils.shuffle(to);


      this.reader = reader;
      this.writer = writer;
      try {
         channel = connectToAny(to);
      } catch (ProxyAuthenticationRequiredException e) {
         throw new IOException("ProxyAuthenticationRequired without proxy...");
      }
      selector = Selector.open();
      // Interest starts with both read and write; activate narrows it.
      key = channel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
   }

   /**
    * Resolves all endpoints first, then for each endpoint opens one more channel and waits 300 ms
    * for any open channel, so a slow earlier attempt can still win. If every short wait fails, a
    * final 10 s wait covers all channels. The winner is returned and the rest closed; on failure
    * all are closed and the error is rethrown.
    */
   private SocketChannel connectToAny(Endpoint[] to) throws IOException, ProxyAuthenticationRequiredException {
      for (Endpoint ad : to) {
         ad.resolve();
      }


      final SocketChannel[] channels = new SocketChannel[to.length];
      try {
         int i = 0;
         for (; i < channels.length; i++) {
            try {
               final Endpoint address = to[i];
               channels[i] = openChannel(address.getInetAddress(), address.getPort());
               int established = awaitConnection(channels, 300);
               closeOthers(channels, established);
               return channels[established];
            } catch (IOException e) {
               // that didnt work
            }
         }
         // With 3 endpoints that never connect, the loop spends about 900 ms before this wait.
         int established = awaitConnection(channels, 10000);
         closeOthers(channels, established);
         return channels[established];
      } catch (IOException e2) {
         // -1 matches no index, so every opened channel is closed.
         closeOthers(channels, -1);
         throw e2;
      }
   }


   /**
    * Waits for at least one of the channels to be connected
    *
    * @return the index of channel that successfully got a connection
    */
   private int awaitConnection(SocketChannel[] channels, long ms) throws IOException {
      // Converts milliseconds to nanoseconds for Clock.nanoTime, so 300 becomes 300,000,000.
      ms *= 1000000;
      IOException lastError = null;
      final long started = Clock.nanoTime();
      try {
         do {
            // Polls every channel each 10 ms; a finishConnect error is kept and thrown only if no
            // channel connects in time.
            for (int i = 0; i < channels.length; i++) {
               try {
                  if (channels[i] != null && channels[i].finishConnect()) {
                     log.debug("Connection established to {} ({})", channels[i],  i);
                     return i;
                  }
               } catch (IOException e) {
                  lastError = e;
               }
            }
            Thread.sleep(10);
         } while (Clock.nanoTime() - started < ms);
         // no connection
         if (lastError == null)
            throw new IOException("Timout " + ms);
         throw lastError;
      } catch (InterruptedException e1) {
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

   protected SocketChannel openChannel(InetAddress address, int port) throws IOException {
      assert address.isLoopbackAddress() == false || AppFlags.hasTestFlag() : "Dont use loopback addresses in production! " + address;
      InetSocketAddress isa;
      isa = new InetSocketAddress(address, port);
      log.debug("trying to connect to {}:{}", address, port);
      SocketChannel channel;
      channel = SocketChannel.open();
      // In non-blocking mode connect returns at once, and finishConnect in awaitConnection
      // completes the connection.
      channel.configureBlocking(false);
      // Requests four times the socket's current receive buffer, e.g. 65,536 bytes becomes
      // 262,144.
      channel.socket().setReceiveBufferSize(channel.socket().getReceiveBufferSize() * 4);
      channel.connect(isa);
      return channel;
   }

   public SocketAddress getRemoteAddress() {
      return channel.socket().getRemoteSocketAddress();
   }

   @SneakyThrows
   public void activate() throws IOException, InterruptedException {
      try {
         do {
            updateWriteInterest(key);
            updateReadInterest(key);

            if (key.interestOps() == 0)
               return;
            selector.select(10000);
         } while (!Thread.interrupted());
         // Thread.interrupted clears the interrupt flag before this is thrown.
         throw new InterruptedException();
      } catch (CancelledKeyException canceledEx) {
         throw new IOException("Shutdown " + canceledEx.getMessage());
      }
   }

   public void flushChannel() {
      selector.wakeup();
   }

   public boolean isConnected() {
      if (!reader.isDone() && !writer.hasMoreData()) {
         return false;
      }
      return true;
   }

   /**
    * Writes only when data is queued and the key is writable, then flips OP_WRITE with XOR so it
    * is set exactly while data remains; e.g. READ|WRITE with nothing left becomes READ.
    */
   private void updateWriteInterest(final SelectionKey selectionKey) throws IOException {
      if (writer.hasMoreData()) {
         if (selectionKey.isWritable())
            writer.writeTo(channel);
      }
      final int ops = selectionKey.interestOps();
      if (writer.hasMoreData() != ((ops & SelectionKey.OP_WRITE) != 0)) {
         selectionKey.interestOps(ops ^ SelectionKey.OP_WRITE);
      }
   }

   /**
    * Keeps OP_READ set exactly while reader.isDone() returns true, in the same way.
    */
   private void updateReadInterest(final SelectionKey selectionKey) throws IOException {
      if (reader.isDone()) {
         if (selectionKey.isReadable())
            reader.readFrom(channel);
      }
      final int ops = selectionKey.interestOps();
      if (reader.isDone() != ((ops & SelectionKey.OP_READ) != 0)) {
         selectionKey.interestOps(ops ^ SelectionKey.OP_READ);
      }
   }

   public void close() throws IOException {
      selector.close();
      channel.close();
   }

}
