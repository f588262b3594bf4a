package wificamera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Wi-Fi document camera, the device the app reaches at http://10.10.1.1 (commands)
 * and http://10.10.1.1:8196 (MJPEG stream). On 127.0.0.1 it serves the requests ADCommendFunction
 * sends, keeps what each one sets and answers the lists ADMenuFunction parses from that state:
 * CAM_LIST_FORMAT its sizes, CAM_LIST_CTRL=/dev/video0 its controls with their values, Setting its
 * KEY=value settings, SITE_SURVEY the access points in stubs/camera/wificamera/survey.txt (relative
 * to the working directory). The stream port sends multipart JPEG frames of the size last set by
 * formUVC?Resolution, each with its frame number drawn in.
 *
 * Run alone: java stubs/camera/wificamera/CameraStandIn.java [commandPort] [streamPort]
 * (defaults 18080 18196).
 *
 * setting(key) gives what the requests last set (a new camera's values before that, null if none):
 *   /KEY=value.SET.chipsipcmd                          key "KEY", the value URL-decoded
 *   /CAM_SET_CTRL=/dev/videoN.ITEM=i.VALUE=v.chipsipcmd  key "/dev/videoN.ITEM=i", value "v"
 *   /goform/formUVC?NAME=value                         key "NAME" (Resolution, UACOnOff, UVCPWRValue)
 *   /CONF_SAVING.chipsipcmd, /RE_INIT.chipsipcmd       key "CONF_SAVING", "RE_INIT": how many came
 */
public class CameraStandIn {
	private static final String[] SIZES = {"320x240", "640x480", "800x600", "1024x768", "1280x720", "1280x960", "1920x1080"};
	// /dev/video0 items: number, name as the control list gives it, min, max
	private static final Object[][] CONTROLS = {
		{0, "Brightness", -10, 20}, {1, "Contrast", 0, 20}, {2, "Saturation", 0, 10},
		{5, "White Balance Temperature", 2800, 6500}, {6, "White Balance Temperature, Auto", 0, 1},
		{7, "Sharpness", 0, 10}, {19, "Focus, Auto", 0, 1}, {20, "Zoom, Absolute", 0, 10}};
	// 3x5 dot digits, rows top to bottom
	private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
		"111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
		"111101111101111", "111101111001111"};

	private final int mCommandPort;
	private final int mStreamPort;
	private final Map<String, String> mConfig = new TreeMap<>();
	private final Map<String, String> mControls = new TreeMap<>();
	private final Map<String, String> mUvc = new TreeMap<>();
	private final Map<String, String> mCounts = new TreeMap<>();
	private final AtomicInteger mFrame = new AtomicInteger();
	private HttpServer mServer;
	private ServerSocket mStreamSocket;

	public CameraStandIn(int commandPort, int streamPort) {
		mCommandPort = commandPort;
		mStreamPort = streamPort;
		mConfig.put("OP_MODE", "0");
		mConfig.put("WLAN0_SSID", "S-Viewer 0001");
		mConfig.put("WLAN0_ENCRYPT", "0");
		mConfig.put("WLAN0_WPA_PSK", "");
		mConfig.put("WLAN0_WSC_PSK", "");
		mConfig.put("WLAN0_VAP4_WSC_SSID", "");
		mConfig.put("REPEATER_ENABLED1", "0");
		mUvc.put("Resolution", "640x480");
	}

	public static void main(String[] args) throws IOException {
		CameraStandIn camera = new CameraStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
				args.length > 1 ? Integer.parseInt(args[1]) : 18196);
		camera.start();
		System.out.println("Camera stand-in: commands http://127.0.0.1:" + camera.mCommandPort
				+ ", stream http://127.0.0.1:" + camera.mStreamPort);
	}

	public void start() throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		mServer = HttpServer.create(new InetSocketAddress(loopback, mCommandPort), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
		mStreamSocket = new ServerSocket(mStreamPort, 0, loopback);
		Thread accept = new Thread(() -> {
			while (!mStreamSocket.isClosed()) {
				try {
					Socket socket = mStreamSocket.accept();
					Thread stream = new Thread(() -> stream(socket));
					stream.setDaemon(true);
					stream.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public void stop() {
		mServer.stop(0);
		try {
			mStreamSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized String setting(String key) {
		for (Map<String, String> map : List.of(mConfig, mControls, mUvc, mCounts)) {
			if (map.containsKey(key))
				return map.get(key);
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer = answer(exchange.getRequestURI().toString());
		byte[] body = (answer == null ? "unknown request" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private synchronized String answer(String request) throws IOException {
		int query = request.indexOf("formUVC?");
		if (query >= 0) {
			for (String pair : request.substring(query + 8).split("&")) {
				int eq = pair.indexOf('=');
				mUvc.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
			}
			return "OK";
		}
		if (!request.endsWith(".chipsipcmd"))
			return null;
		String command = request.substring(1, request.length() - ".chipsipcmd".length());
		if (command.startsWith("CAM_SET_CTRL=")) {
			int value = command.lastIndexOf(".VALUE=");
			mControls.put(command.substring("CAM_SET_CTRL=".length(), value), command.substring(value + 7));
			return "OK";
		}
		if (command.endsWith(".SET")) {
			int eq = command.indexOf('=');
			mConfig.put(command.substring(0, eq), decode(command.substring(eq + 1, command.length() - 4)));
			return "OK";
		}
		switch (command) {
		case "CONF_SAVING":
		case "RE_INIT":
			mCounts.merge(command, "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
			return "OK";
		case "CAM_LIST_FORMAT":
			List<String> formats = new ArrayList<>();
			for (int i = 0; i < SIZES.length; i++)
				formats.add(SIZES[i] + " " + (i + 1));
			return String.join("<br>", formats);
		case "CAM_LIST_CTRL=/dev/video0":
			StringBuilder controls = new StringBuilder();
			for (Object[] c : CONTROLS) {
				String value = mControls.getOrDefault("/dev/video0.ITEM=" + c[0], String.valueOf(c[2]));
				controls.append("Control ").append(c[1]).append("\n<br>min:").append(c[2]).append("\n<br>max:")
						.append(c[3]).append("\n<br>step:1\n<br>value:").append(value).append("\n<br>");
			}
			return controls.toString();
		case "Setting":
			StringBuilder settings = new StringBuilder();
			for (Map.Entry<String, String> e : mConfig.entrySet()) {
				String v = e.getValue();
				settings.append(e.getKey()).append('=').append(v.matches("-?\\d+") ? v : "\"" + v + "\"").append("<br>\n");
			}
			return settings.toString();
		case "SITE_SURVEY":
			StringBuilder survey = new StringBuilder();
			String[] keys = {"ssid", "bssid", "mode", "channel", "encrypt", "signal", "ie61"};
			int index = 0;
			for (String line : Files.readAllLines(Paths.get("stubs/camera/wificamera/survey.txt"))) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				String[] fields = line.split("\\|");
				survey.append("#<br>\nindex=").append(++index).append("<br>\n");
				for (int i = 0; i < keys.length; i++)
					survey.append(keys[i]).append('=').append(fields[i]).append("<br>\n");
			}
			return survey.toString();
		}
		return null;
	}

	private static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	/**
	 * One client: after its request, frames until it hangs up.
	 */
	private void stream(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			// skip the request up to its blank line
			for (int c, newlines = 0; newlines < 2 && (c = in.read()) != -1; ) {
				if (c == '\n')
					newlines++;
				else if (c != '\r')
					newlines = 0;
			}
			s.setSoTimeout(100);
			OutputStream out = s.getOutputStream();
			out.write("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frame\r\n\r\n"
					.getBytes(StandardCharsets.US_ASCII));
			while (!mStreamSocket.isClosed()) {
				byte[] jpeg = frame(mFrame.incrementAndGet());
				out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				out.write(jpeg);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				// waits 100 ms for the next frame, or ends when the client hangs up
				try {
					if (in.read() == -1)
						break;
				} catch (SocketTimeoutException e) {
					// time for the next frame
				}
			}
		} catch (IOException e) {
			// the client hung up
		}
	}

	/**
	 * A frame of the current size: a colour that shifts with the number, the number drawn in
	 * white dots at the top left.
	 */
	private byte[] frame(int number) throws IOException {
		String[] size;
		synchronized (this) {
			size = mUvc.get("Resolution").split("x");
		}
		int w = Integer.parseInt(size[0]);
		int h = Integer.parseInt(size[1]);
		int[] pixels = new int[w * h];
		Arrays.fill(pixels, Color.HSBtoRGB((number % 36) / 36f, 0.6f, 0.8f));
		int dot = Math.max(2, h / 40);
		String digits = String.valueOf(number);
		for (int d = 0; d < digits.length(); d++) {
			String glyph = DIGITS[digits.charAt(d) - '0'];
			for (int i = 0; i < 15; i++) {
				if (glyph.charAt(i) != '1')
					continue;
				int x0 = dot * (1 + d * 4 + i % 3);
				int y0 = dot * (1 + i / 3);
				for (int y = y0; y < y0 + dot && y < h; y++)
					for (int x = x0; x < x0 + dot && x < w; x++)
						pixels[y * w + x] = 0xFFFFFF;
			}
		}
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, w, h, pixels, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
