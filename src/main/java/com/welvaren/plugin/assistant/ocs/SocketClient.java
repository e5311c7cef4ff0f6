/*
 * Keeps one TCP connection that exchanges frames made of a 4-byte big-endian length and that many
 * body bytes. connect stores the target and listeners and starts a connect thread. On success that
 * thread starts a send thread, which drains a queue, and a receive thread, which hands each body
 * to the DataListener. All threads share one int state: reconnect sets 1, connecting 2, connected
 * 3, failed 4, an ended I/O thread 5 and close 6. States 2 to 5 are reported to the StateListener.
 */
package com.welvaren.plugin.assistant.ocs;

import com.welvaren.utils.Ut;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;

public class SocketClient {
	private String host = "";
	private int port = 80;
	private DataListener dataListener;
	private StateListener stateListener;

	/**
	 * The I/O thread loops read it without locking; close, reconnect and ConnectThread change it
	 * under the instance lock.
	 */
	private int state = 2;
	private Socket socket = null;
	private OutputStream outputStream = null;
	private InputStream inputStream = null;
	private Thread connectThread = null;
	private Thread sendThread = null;
	private Thread receiveThread = null;
	/**
	 * Frames queued before the connection is up wait here for a send thread; close clears the
	 * queue, which drops anything unsent.
	 */
	private LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<byte[]>();
	/**
	 * send notifies on it after queueing, and the send thread waits on it while the queue is
	 * empty.
	 */
	private final Object sendLock = new Object();

	public interface DataListener {
		public void onData(byte[] data, int offset, int length);
	}

	public interface StateListener {
		public void onStateChanged(int state, String msg);
	}

	public void connect(String host, int port, StateListener stateListener,
						DataListener dataListener) {
		this.host = host;
		this.port = port;
		this.dataListener = dataListener;
		this.stateListener = stateListener;

		begin();
	}

	private void begin() {
		reconnect();
	}

	/**
	 * Closes the socket and streams, interrupts all three threads and sets state 6. A second call
	 * skips that work but still clears the queue. Closing the socket is what ends a blocking
	 * socket read, which an interrupt alone does not.
	 */
	public synchronized void close() {
		if (state != 6) {
			try {
				if (socket != null)
					socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				socket = null;
			}

			try {
				if (outputStream != null)
					outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				outputStream = null;
			}

			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				inputStream = null;
			}

			try {
				if (connectThread != null && connectThread.isAlive())
					connectThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				connectThread = null;
			}

			try {
				if (sendThread != null && sendThread.isAlive())
					sendThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sendThread = null;
			}

			try {
				if (receiveThread != null && receiveThread.isAlive())
					receiveThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				receiveThread = null;
			}

			state = 6;
		}
		sendQueue.clear();
	}

	/**
	 * Tears down first, so any older thread finds connectThread no longer equal to itself.
	 */
	public synchronized void reconnect() {
		close();

		state = 1;

		connectThread = new ConnectThread();
		connectThread.start();
	}

	/**
	 * Never blocks and always returns 0; the send thread adds the length prefix.
	 */
	public int send(byte[] data) {
		sendQueue.add(data);
		synchronized (sendLock) {
			sendLock.notifyAll();
		}
		return 0;
	}

	/**
	 * True unless state is 3 and both I/O threads are alive, so an I/O thread that has died counts
	 * as disconnected.
	 */
	public boolean isDisconnected() {
		return state != 3 || sendThread == null || !sendThread.isAlive()
				|| receiveThread == null || !receiveThread.isAlive();
	}

	/**
	 * Inverse of intToBytes: bytes 0,0,1,2 give 258. Fewer than 4 bytes yield 0.
	 */
	private static int bytesToInt(byte[] bytes) {
		if (bytes == null || bytes.length < 4)
			return 0;
		return (bytes[3] & 0xFF) + ((bytes[2] & 0xFF) << 8)
				+ ((bytes[1] & 0xFF) << 16) + ((bytes[0] & 0xFF) << 24);
	}

	/**
	 * Loops because one read may return fewer bytes than asked. Returns the full length, or -1 if
	 * the stream ends before the header is complete.
	 */
	private static int readHeader(InputStream in, byte[] b) throws IOException {
		int off = 0;
		while (off < b.length) {
			int n = in.read(b, off, b.length - off);
			if (n < 0)
				return -1;
			off += n;
		}
		return off;
	}

	/**
	 * Most significant byte first: 300 becomes 0,0,1,44.
	 */
	private static byte[] intToBytes(int n) {
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xFF);
		b[2] = (byte) (n >> 8 & 0xFF);
		b[1] = (byte) (n >> 16 & 0xFF);
		b[0] = (byte) (n >> 24 & 0xFF);
		return b;
	}

	private class ConnectThread extends Thread {
		@Override
		public void run() {
			if (state == 6)
				return;

			Ut.logAssistantI("sdk", "conn start " + host + ":" + port);

			try {
				Socket s = new Socket();
				// A reconnect or close since this thread started makes this check fail, and the
				// thread exits without touching shared fields.
				synchronized (SocketClient.this) {
					if (connectThread != this)
						return;
					state = 2;
					socket = s;
				}
				if (stateListener != null)
					stateListener.onStateChanged(2, "conn start");
				// Blocks up to 15 seconds; close can end it early by closing the socket stored
				// above.
				s.connect(new InetSocketAddress(host, port), 15000);
				synchronized (SocketClient.this) {
					if (connectThread != this)
						return;
					state = 3;
				}
			} catch (Exception e) {
				e.printStackTrace();
				synchronized (SocketClient.this) {
					if (connectThread != this)
						return;
					state = 4;
				}
				Ut.logAssistantI("sdk", "conn fail");

				if (stateListener != null)
					stateListener.onStateChanged(state, "conn fail: "
							+ e.getMessage());
			}

			if (state == 3) {
				synchronized (SocketClient.this) {
					if (connectThread != this)
						return;
					try {
						// Both I/O threads are created and started under the lock, so close cannot
						// run between publishing and starting them.
						outputStream = socket.getOutputStream();
						inputStream = socket.getInputStream();
						sendThread = new SendThread();
						receiveThread = new ReceiveThread();
						sendThread.start();
						receiveThread.start();

						Ut.logAssistantI("sdk", "conn ok");
					} catch (IOException e) {
						e.printStackTrace();

						Ut.logAssistantI("sdk", "conn err");
						state = 4;
					}
				}
				if (stateListener != null)
					stateListener.onStateChanged(state, "");
			}
		}
	}

	private class SendThread extends Thread {
		@Override
		public void run() {
			Ut.logAssistantI("sdk", "send start");

			try {
				// The loop ends when state leaves 3. The queue is re-checked under sendLock before
				// waiting, so a frame queued after draining is not missed.
				while (state != 6 && state == 3 && outputStream != null) {
					byte[] buffer;
					while ((buffer = sendQueue.poll()) != null) {
						Ut.logAssistantI("sdk", "send size: " + buffer.length);

						byte[] sizeBytes = intToBytes(buffer.length);
						outputStream.write(sizeBytes);
						outputStream.flush();

						outputStream.write(buffer);
						outputStream.flush();
					}

					// An interrupt from close lands here and is swallowed; the loop test then sees
					// state 6 and exits.
					try {
						synchronized (sendLock) {
							if (sendQueue.isEmpty())
								sendLock.wait();
						}
					} catch (Exception e) {
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
				Ut.logAssistantI("sdk", "conn off line");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Whichever I/O thread ends first sets 5 and reports it. This also replaces a 6 set by
			// close.
			if (stateListener != null && state != 5) {
				state = 5;
				stateListener.onStateChanged(state, "");
			}

			Ut.logAssistantI("sdk", "send end");
		}
	}

	private class ReceiveThread extends Thread {
		@Override
		public void run() {
			Ut.logAssistantI("sdk", "receive start");

			try {
				// A NullPointerException restarts reading after a 1-second pause. Any other
				// exception, or the end of the stream, leaves the loop.
				m: while (state != 6 && state == 3 && inputStream != null) {
					try {
						int len;
						byte[] sizeBuffer = new byte[4];
						// A negative size aborts with an IOException; a size of 0 gives an empty
						// body.
						while ((len = readHeader(inputStream, sizeBuffer)) > 0) {
							int size = bytesToInt(sizeBuffer);
							Ut.logAssistantI("sdk", "receive size: " + size);
							if (size < 0)
								throw new IOException("invalid frame size: " + size);

							// a frame body may arrive in several chunks
							ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(size, 8192));
							byte[] chunk = new byte[Math.min(size, 8192)];
							len = 0;
							// Reads in chunks of at most 8192 bytes, so the chunk buffer is never
							// sized to the whole frame.
							while (len < size) {
								int n = inputStream.read(chunk, 0, Math.min(chunk.length, size - len));
								// If the stream ends mid-body, the partial bytes are still
								// delivered with len below size, and the next header read then
								// returns -1.
								if (n < 0)
									break;
								body.write(chunk, 0, n);
								len += n;
							}
							byte[] byteArray = body.toByteArray();

							// onData runs on the receive thread, so a slow listener delays reading
							// the next frame.
							if (dataListener != null)
								dataListener.onData(byteArray, 0, len);
						}
						break m;
					} catch (NullPointerException e) {
						e.printStackTrace();

						try {
							Thread.sleep(1000);
						} catch (Exception e1) {
						}
						continue m;
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (stateListener != null && state != 5) {
				state = 5;
				stateListener.onStateChanged(state, "");
			}

			Ut.logAssistantI("sdk", "client receive end");
		}
	}
}
