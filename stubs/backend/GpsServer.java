package backend;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * Stand-in for the app's backend server: the GPS socket (port 1334). The app sends the bytes 7E, the equipment
 * number (BCD, e.g. 0x01 0x23 ...) and 7E; the answer is a position frame written as an ASCII hex string, laid out
 * as fragment/GPS.java reads it (character indexes): 0 "7E", 2 "0200", 6 body length, 10..21 equipment number,
 * 22 serial, 26 alarm, 34 status, 42..49 latitude and 50..57 longitude (hex millionths of a degree), 58 altitude,
 * 62..65 speed (hex tenths of km/h), 66..69 direction (hex degrees), 70..81 time yyMMddHHmmss, 82 xor, 84 "7E".
 * A frame is queued for each request and for each watched vehicle by Backend.pushGps(), from table "vehicle".
 * Each connection writes its queued frames one at a time, 2 s apart, as devices report: the app reads the socket
 * once a second and takes one frame per read.
 */
class GpsServer {
	private final Store store;
	private final ServerSocket server;
	private final List<Conn> conns = new CopyOnWriteArrayList<>();
	private int serial;

	GpsServer(Store store, int port) throws IOException {
		this.store = store;
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::accept, "gps-accept");
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return server.getLocalPort();
	}

	void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		drop();
	}

	/** Closes every connection, as when the server restarts; it keeps listening. */
	void drop() {
		for (Conn c : conns) c.close();
	}

	int connections() {
		return conns.size();
	}

	void push() {
		for (Conn c : conns)
			for (String id : c.ids) c.send(id);
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Conn c = new Conn(server.accept());
				conns.add(c);
				Thread t = new Thread(c::read, "gps-conn");
				t.setDaemon(true);
				t.start();
				c.writer.setDaemon(true);
				c.writer.start();
			} catch (IOException e) {
			}
		}
	}

	private JSONObject vehicle(String equipment) {
		for (JSONObject v : store.table("vehicle"))
			if (v.optString("EquipmentNumber").replaceFirst("^0+", "").equals(equipment.replaceFirst("^0+", ""))) return v;
		return null;
	}

	/** The frame of a vehicle's current position. */
	static String frame(JSONObject v, int serial) {
		String eq = "000000000000" + v.optString("EquipmentNumber");
		String time = v.optString("GpsTime").replaceAll("\\D", "");
		if (time.length() < 14) time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String s = String.format("0200001C%s%04X0000000000000003%08X%08X0000%04X%04X%s", eq.substring(eq.length() - 12),
				serial & 0xFFFF, Math.round(v.optDouble("Latitude") * 1e6), Math.round(v.optDouble("Longitude") * 1e6),
				Math.round(v.optDouble("Speed", 0) * 10), v.optInt("Direction"), time.substring(2, 14));
		int x = 0;
		for (int i = 0; i < s.length(); i += 2) x ^= Integer.parseInt(s.substring(i, i + 2), 16);
		return "7E" + s + String.format("%02X", x) + "7E";
	}

	private class Conn {
		final Socket socket;
		final List<String> ids = new CopyOnWriteArrayList<>(); // 已请求的设备号
		final BlockingQueue<String> frames = new LinkedBlockingQueue<>(); // 待写的定位帧
		final Thread writer = new Thread(this::write, "gps-write");

		Conn(Socket socket) {
			this.socket = socket;
		}

		void read() {
			try {
				InputStream in = socket.getInputStream();
				StringBuilder id = null;
				for (int b; (b = in.read()) >= 0;) {
					if (b == 0x7E) {
						if (id != null && id.length() > 0) {
							if (!ids.contains(id.toString())) ids.add(id.toString());
							send(id.toString());
							id = null;
						} else {
							id = new StringBuilder();
						}
					} else if (id != null) {
						id.append(String.format("%02X", b));
					}
				}
			} catch (IOException e) {
			}
			close();
		}

		synchronized void send(String id) {
			JSONObject v = vehicle(id);
			if (v == null) return;
			frames.add(frame(v, serial++));
		}

		/** Writes the queued frames one at a time, 2 s apart. */
		void write() {
			try {
				while (true) {
					socket.getOutputStream().write(frames.take().getBytes("US-ASCII"));
					socket.getOutputStream().flush();
					Thread.sleep(2000);
				}
			} catch (IOException | InterruptedException e) {
			}
			close();
		}

		void close() {
			conns.remove(this);
			writer.interrupt();
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
