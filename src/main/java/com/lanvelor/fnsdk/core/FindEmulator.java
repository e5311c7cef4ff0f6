/*
 * Decides whether the app is running in an emulator by running a chain of probes and keeping one
 * boolean result. The probes look at CPU text, a TCP listening table, a system property read
 * through reflection, marker files, kernel driver text, build fields, telephony identifiers and
 * the operator name. Each probe returns true on its first match and records one key/value pair in
 * the shared evidence map. init chains them with short-circuit OR, so the order matters: after one
 * probe succeeds, the later ones never run and add no evidence. Callers use getInstance, call init
 * with a Context, then read isEmulator.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FindEmulator {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static FindEmulator instance;

	/**
	 * Maps a probe key to the value it matched. Only a probe that returns true writes here, so one
	 * init call adds at most one key. The map is never cleared, so keys from earlier init calls
	 * remain.
	 */
	private final Map<String, String> evidence = new HashMap<String, String>();
	/**
	 * Stays false until init assigns it; if a probe throws, the assignment is skipped and the
	 * previous value remains.
	 */
	private boolean emulator = false;

	/**
	 * These path lists are tested only with File.exists, and the search stops at the first path
	 * that exists.
	 */
	private String[] pipeFiles = { "/dev/socket/qemud", "/dev/qemu_pipe" };
	private String[] qemuFiles = { "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace" };
	private String[] genyFiles = { "/dev/socket/genyd", "/dev/socket/baseband_genyd" };
	/**
	 * These substrings are searched for in the first 1024 bytes of each file read by
	 * checkQemuDrivers.
	 */
	private String[] qemuDrivers = { "goldfish" };
	/**
	 * Compared case-insensitively with SsjjFNUtility.getDeviceId; a null id equals none of them.
	 */
	private String[] knownDeviceIds = { "000000000000000", "e21833235b6eef10", "012345678912345" };
	/**
	 * Compared case-insensitively with the subscriber id from TelephonyManager.
	 */
	private String[] knownImsis = { "310260000000000" };

	/**
	 * A property name paired with an expected value; checkQemuProps treats a null expected value
	 * as a request to match a present but empty property.
	 */
	private class PropEntry {
		public PropEntry(String n, String v) {
			name = n;
			expectedValue = v;
		}

		public String name;
		public String expectedValue;
	};

	private PropEntry[] qemuProps = new PropEntry[] { new PropEntry("ro.serialno", null), };

	/**
	 * One row of /proc/net/tcp; only the slot, local address and local port are parsed, all in
	 * base 16, and the other columns are accepted and dropped.
	 */
	private static class TcpEntry {
		/**
		 * A malformed hex field throws NumberFormatException; scanTcpTable catches it, so the scan
		 * ends with no match.
		 */
		public TcpEntry(String s, String la, String lp, String ra, String rp, String ta, String tx, String rx, String tr, String ti, String r, String u, String wq, String ua) {
			slot = Integer.parseInt(s, 16);
			localAddress = Long.parseLong(la, 16);
			localPort = Integer.parseInt(lp, 16);
		}

		/**
		 * Index 0 is skipped because splitting on \W+ yields an empty first token for rows with
		 * leading spaces. For example, "  0: 00000000:1388 ..." splits into ["", "0", "00000000",
		 * "1388", ...], giving slot 0, address 0 and port 5000. Rows with fewer than 15 tokens
		 * throw.
		 */
		public static TcpEntry parse(String[] entries) {
			return new TcpEntry(entries[1], entries[2], entries[3], entries[4], entries[5], entries[6], entries[7], entries[8], entries[9], entries[10], entries[11],
					entries[12], entries[13], entries[14]);
		}

		public long localAddress;
		public int localPort;
		public int slot;
	};

	private FindEmulator() {
	}

	/**
	 * Runs cat through ProcessBuilder and joins the output lines with no separator, so a match can
	 * span a line break. The joined text is lowercased and then searched; any exception makes the
	 * probe return false.
	 */
	private boolean checkCpuInfo() {
		try {
			String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
			ProcessBuilder cmd = new ProcessBuilder(args);

			java.lang.Process process = cmd.start();
			StringBuilder sb = new StringBuilder();
			String s = "";
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
			while ((s = reader.readLine()) != null) {
				sb.append(s);
			}
			reader.close();
			String res = sb.toString().toLowerCase();

			if (res == null)
				return false;

			// "intel" is tested first, so text that contains both strings is recorded as
			// emu_intel.
			if (res.contains("intel")) {
				evidence.put("cpu_info", "emu_intel");
				return true;
			} else if (res.contains("amd")) {
				evidence.put("cpu_info", "emu_amd");
				return true;
			}

			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Exact case-insensitive match against the device id list; returns on the first match.
	 */
	private boolean checkDeviceId(Context ctx) {
		String id = SsjjFNUtility.getDeviceId(ctx);
		for (String t : knownDeviceIds) {
			if (t.equalsIgnoreCase(id)) {
				evidence.put("known_dev_id", t);
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the last path segment is stored as evidence; for example, "/dev/qemu_pipe" is stored as
	 * "qemu_pipe".
	 */
	private boolean checkPipeFiles() {
		for (String pipe : pipeFiles) {
			File qemu_file = new File(pipe);
			if (qemu_file.exists()) {
				evidence.put("known_pipe_file", qemu_file.getName());
				return true;
			}
		}
		return false;
	}

	/**
	 * Any exception from the telephony lookup makes this return false rather than stopping init.
	 */
	private boolean checkImsi(Context ctx) {
		try {
			TelephonyManager mgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = mgr.getSubscriberId();
			for (String known : knownImsis) {
				if (known.equalsIgnoreCase(imsi)) {
					evidence.put("known_imsi", known);
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same first-match rule as checkPipeFiles, applied to qemuFiles.
	 */
	private boolean checkQemuFiles() {
		for (String pipe : qemuFiles) {
			File qemu_file = new File(pipe);
			if (qemu_file.exists()) {
				evidence.put("known_qemu_file", qemu_file.getName());
				return true;
			}
		}
		return false;
	}

	/**
	 * A single field that matches exactly (case-sensitive) is enough; all six fields come from
	 * Build and the Context is not read.
	 */
	private boolean checkBuildProps(Context ctx) {
		String board = Build.BOARD;
		String brand = Build.BRAND;
		String device = Build.DEVICE;
		String hardware = Build.HARDWARE;
		String model = Build.MODEL;
		String product = Build.PRODUCT;

		if (board.compareTo("unknown") == 0 || brand.compareTo("generic") == 0 || device.compareTo("generic") == 0 || model.compareTo("sdk") == 0
				|| product.compareTo("sdk") == 0 || hardware.compareTo("goldfish") == 0) {
			evidence.put("emu_build", "emu_build");
			return true;
		}
		return false;
	}

	/**
	 * Same first-match rule as checkPipeFiles, applied to genyFiles.
	 */
	private boolean checkGenyFiles() {
		for (String pipe : genyFiles) {
			File geny_file = new File(pipe);
			if (geny_file.exists()) {
				evidence.put("known_geny_file", geny_file.getName());
				return true;
			}
		}
		return false;
	}

	/**
	 * There is no try block here, so an exception, for example a null operator name, reaches
	 * init's catch and leaves emulator unassigned.
	 */
	private boolean checkOperatorName(Context ctx) {
		TelephonyManager operator = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		boolean res = operator.getNetworkOperatorName().equalsIgnoreCase("android");
		if (res)
			evidence.put("has_emu_op_name", "emu_op");

		return res;
	}

	/**
	 * Reads /proc/tty/drivers first and then /proc/cpuinfo, skipping any file that is missing or
	 * unreadable. Only one read of up to 1024 bytes is made, so text past that point is never
	 * searched.
	 */
	private boolean checkQemuDrivers() {
		for (File drivers_file : new File[] { new File("/proc/tty/drivers"), new File("/proc/cpuinfo") }) {
			if (drivers_file.exists() && drivers_file.canRead()) {

				byte[] data = new byte[1024];
				try {
					InputStream is = new FileInputStream(drivers_file);
					is.read(data);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Uses the default charset. If the read failed, the buffer is all zero bytes,
				// which contain none of the search strings.
				String driver_data = new String(data);
				for (String known_qemu_driver : qemuDrivers) {
					if (driver_data.indexOf(known_qemu_driver) != -1) {
						evidence.put("known_qemu_driver", known_qemu_driver);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * getProp exceptions are not caught here and propagate to init. Only entries with a null
	 * expected value are tested, and a property that exists but is empty counts as a match.
	 */
	private boolean checkQemuProps(Context ctx) {
		for (PropEntry entry : qemuProps) {
			String prop = getProp(ctx, entry.name);
			if (entry.expectedValue == null) {
				if (prop != null && prop.equals("")) {
					evidence.put("known_qemu_prop", prop);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Any exception from the TCP scan is printed and reported as no match.
	 */
	private boolean checkAdbPort() {
		try {
			return scanTcpTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Makes two passes over the table. The first pass takes the port of the first row whose local
	 * address is 0. The second flags any row on that port whose local address is nonzero. For
	 * example, rows 00000000:1388 and 0100007F:1388 give a port of 5000 and then a match.
	 */
	private boolean scanTcpTable() throws IOException {
		boolean res = false;
		BufferedReader streamTcp = null;

		try {
			File tcpFile = new File("/proc/net/tcp");
			if (!tcpFile.exists())
				return false;

			streamTcp = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/net/tcp")), 1000);
			// The first line holds column headings, not a connection.
			streamTcp.readLine(); // skip first line
			String line = "";
			ArrayList<TcpEntry> tcpTableEntry = new ArrayList<TcpEntry>();
			while ((line = streamTcp.readLine()) != null) {
				// A row that fails to parse throws out of the loop; the outer catch ends the scan
				// with res still false.
				String[] tcpInfo = line.split("\\W+");
				tcpTableEntry.add(TcpEntry.parse(tcpInfo));
			}

			streamTcp.close();

			int adbPort = -1;
			for (TcpEntry entry : tcpTableEntry) {
				// break keeps the first zero-address row, so later zero-address rows on other
				// ports are never compared.
				if (entry.localAddress == 0) {
					adbPort = entry.localPort;
					break;
				}
			}

			if (adbPort != -1) {
				for (TcpEntry entry : tcpTableEntry) {
					// The loop keeps going after a match; later matches only rewrite the same
					// evidence entry.
					if (entry.localAddress != 0 && entry.localPort == adbPort) {
						evidence.put("has_emu_adb", "true");
						res = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the reader when parsing throws; on success it is closed a second time, which
			// has no effect on a BufferedReader.
			if (streamTcp != null)
				streamTcp.close();
		}

		return res;
	}

	/**
	 * Creates the instance lazily on the first call.
	 */
	public static FindEmulator getInstance() {
		if (instance == null)
			instance = new FindEmulator();

		return instance;
	}

	/**
	 * Loads android.os.SystemProperties through the context's class loader and calls its static
	 * get(String) by reflection; the class object passed as receiver is ignored for a static
	 * method. An IllegalArgumentException is rethrown as it is, and any other failure becomes a
	 * NullPointerException from throw null.
	 */
	public String getProp(Context context, String property) {
		try {
			ClassLoader corld = context.getClassLoader();
			Class SystemProperties = corld.loadClass("android.os.SystemProperties");

			Class[] paramTypes = new Class[1];
			paramTypes[0] = String.class;
			Method get = SystemProperties.getMethod("get", paramTypes);

			Object[] params = new Object[1];
			params[0] = new String(property);
			return (String) get.invoke(SystemProperties, params);
		} catch (IllegalArgumentException iAE) {
			throw iAE;
		} catch (Exception e) {
			throw null;
		}

	}

	/**
	 * Times the probe chain and logs the result and duration; the evidence map is logged only when
	 * a probe matched. A Throwable from any probe is logged, and emulator keeps its earlier value.
	 */
	public void init(Context ctx) {
		final long nt = System.currentTimeMillis();
		try {
			emulator = checkCpuInfo() || checkAdbPort() || checkQemuProps(ctx) || checkQemuFiles() || checkQemuDrivers() || checkPipeFiles() || checkGenyFiles()
					|| checkBuildProps(ctx) || checkImsi(ctx) || checkDeviceId(ctx) || checkOperatorName(ctx);
		} catch (Throwable t) {
			LogUtil.i("check emu err: " + t.getMessage());
		}

		final long time = (System.currentTimeMillis() - nt);
		LogUtil.i("check emu: " + emulator + ", " + time + "ms");
		if(emulator){
			LogUtil.i("found: " + evidence.toString());
		}
	}

	/**
	 * Returns the result of the most recent init, or false if init has never run.
	 */
	public boolean isEmulator() {
		return emulator;
	}
}
