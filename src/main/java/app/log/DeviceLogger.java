/*
 * Appends encrypted, timestamped lines to a log file at the root of external storage, only while
 * the static debug flag is on. The constructor picks and creates the file once. writeLog passes
 * each line through formatLine, which adds the current time and encrypts it with the static key,
 * then appends it with CRLF. The flag must be set before construction: a logger built while it was
 * off keeps a null file and writes nothing.
 */
package app.log;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DeviceLogger {
    public static String secretKey="CHANGEME";
	public static boolean debugEnabled=false;
	public File logDir;
	public File logFile;

	public DeviceLogger() {
		if(!debugEnabled)
			return;
		logDir = Environment.getExternalStorageDirectory();
		// 判断SD是否准备好
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Without mounted storage logFile stays null, which turns writeLog into a no-op.
		if (sdcardExist) {
			logFile = new File(logDir.getAbsolutePath(), "exampleco_device.log");
			if (logFile.exists() == false) {
				try {
					logFile.createNewFile();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	public String formatLine(String log) {
		String out = null;
		try {
			String targetLine = log + "---------------" + TimeFormat.now();
			out = DesCipher.encrypt(targetLine, secretKey);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return out;
	}

	public void writeLog(String logLine) {
		if(!debugEnabled)
			return;
		if (logFile == null)
			return;
		String targetLine = formatLine(logLine) + "\r\n";
		RandomAccessFile raf;
		try {
			raf = new RandomAccessFile(logFile, "rw");
			try {
				// Seeking to the current length makes each write an append rather than an
				// overwrite of the file's start.
				raf.seek(logFile.length());
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			try {
				raf.write(targetLine.getBytes());
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			try {
				raf.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
}
